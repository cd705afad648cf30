package com.solbelor.racingcarcross.app.achievement;

/** The tasks of one car, done in order. */
public class TaskGroup {
    final Task[] tasks;

    public TaskGroup(Task[] tasks) {
        this.tasks = tasks;
    }

    /** The first task with levels left, or the last one when all are done. */
    Task current() {
        for (Task t : tasks) {
            if (!t.isDone())
                return t;
        }
        return tasks[tasks.length - 1];
    }

    boolean isFinished() {
        return current().isDone();
    }

    /** Levels done over all levels of the group, 0 to 100. */
    public int getPercent() {
        int done = 0, all = 0;
        for (Task t : tasks) {
            done += Math.min(t.level, t.goals.length);
            all += t.goals.length;
        }
        return all == 0 ? 100 : done * 100 / all;
    }
}
