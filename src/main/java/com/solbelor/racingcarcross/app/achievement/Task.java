package com.solbelor.racingcarcross.app.achievement;

/** A run task with levels: goals[i] pays rewards[i]; level is the current one. */
public class Task {
    final String title;
    final int[] goals;
    final int[] rewards;
    int level;

    public Task(String title, int[] goals, int[] rewards) {
        this.title = title;
        this.goals = goals;
        this.rewards = rewards;
    }

    boolean isDone() {
        return level >= goals.length;
    }

    /** True once value reaches the current level's goal; false when no level is left. */
    public boolean check(int value) {
        return !isDone() && value >= goals[level];
    }

    public int getCurrentRewards() {
        return rewards[Math.min(level, rewards.length - 1)];
    }

    public String getDesId() {
        return title;
    }
}
