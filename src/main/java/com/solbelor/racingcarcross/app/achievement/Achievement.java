package com.solbelor.racingcarcross.app.achievement;

/**
 * One lifetime goal. Progress comes in through check; the manager's listener hears the call that
 * first reaches the goal.
 */
public class Achievement {
    /** Title id, also the UI region name of the title. */
    public final String resTitleId;
    /** Coin reward. */
    public final int rewards;
    final int goal;
    int currentValue;
    boolean finished;
    boolean rewarded;
    private final AchievementManager _manager;

    Achievement(AchievementManager manager, String title, int goal, int rewards) {
        _manager = manager;
        resTitleId = title;
        this.goal = goal;
        this.rewards = rewards;
    }

    /** Records value as the progress; finishes (and notifies once) when it reaches the goal. */
    public void check(int value) {
        if (finished)
            return;
        currentValue = value;
        if (value >= goal) {
            finished = true;
            _manager.onFinished(this);
        }
    }

    public void setRewards(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public int getCurrentValue() {
        return currentValue;
    }
}
