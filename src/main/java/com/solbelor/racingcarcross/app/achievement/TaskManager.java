/*
 * Pairs car keys with task groups by index, so the two arrays must match in length and order.
 * selectTask must run before getTask, isCurrentTaskGroundFinished, finishTask or showTask, because
 * those read the group and task it sets. finishTask raises the current task's level and then picks
 * the group's current task again. Each task's level is saved per car key and task index.
 */
package com.solbelor.racingcarcross.app.achievement;

import android.content.Context;

import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.util.preference.DefaultPreferenceUtil;

/** One task group per car key; tracks the group and task of the current run. */
public class TaskManager {
    private final String[] _carKeys;
    private final TaskGroup[] _groups;
    private TaskGroup _group;
    private Task _task;

    public TaskManager(String[] carKeys, TaskGroup[] groups) {
        _carKeys = carKeys;
        _groups = groups;
    }

    public TaskGroup getTaskGroup(String carKey) {
        // This is a linear search using equals, and it returns null for an unknown key. selectTask
        // then calls current() on that null and throws, so carKey must be one of the keys.
        for (int i = 0; i < _carKeys.length; i++) {
            if (_carKeys[i].equals(carKey))
                return _groups[i];
        }
        return null;
    }

    public void selectTask(String carKey) {
        _group = getTaskGroup(carKey);
        _task = _group.current();
    }

    public Task getTask() {
        return _task;
    }

    public boolean isCurrentTaskGroundFinished() {
        return _group.isFinished();
    }

    /** Completes the current level; the group moves on once the task has no level left. */
    public void finishTask() {
        // The guard keeps level at most goals.length. With 3 goals and level 2, the level becomes
        // 3, the task is done, and current() moves on to the next task. In a finished group,
        // current() returns the last task again.
        if (!_task.isDone())
            _task.level++;
        _task = _group.current();
    }

    /** Shows the task title and goal over parent; a tap closes it and runs onClosed. */
    public void showTask(GameNode2D parent, final Runnable onClosed) {
        final Sprite2D panel = new Sprite2D(App.resources.get("task_bg"));
        Sprite2D title = new Sprite2D(App.resources.get(_task.title));
        panel.addChild(title);
        title.move(0, 40);
        // The ten digit images map in order to the characters of "0123456789".
        TextSprite goal = new TextSprite(App.resources.getArray("num0", "num1", "num2", "num3", "num4",
                "num5", "num6", "num7", "num8", "num9"), "0123456789");
        // The index is clamped to the last goal, because a done task has level equal to
        // goals.length. With 3 goals and level 3, goals[2] is shown.
        goal.setText(_task.goals[Math.min(_task.level, _task.goals.length - 1)] + "");
        panel.addChild(goal);
        goal.move(0, -30);
        parent.addChild(panel);
        panel.moveTo(240, 427);
        panel.setIntercept(true);
        panel.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
                // The panel is removed before onClosed runs, so the callback already sees it gone.
                panel.removeSelf();
                onClosed.run();
            }
        });
    }

    public void loadAllPreference(Context context) {
        for (int i = 0; i < _groups.length; i++) {
            Task[] tasks = _groups[i].tasks;
            for (int j = 0; j < tasks.length; j++) {
                // For car key "a" and task index 2, the key is task_a_2.
                int level = DefaultPreferenceUtil.getIntDecode(context, "task_" + _carKeys[i] + "_" + j, 0);
                // The saved value is clamped to 0..goals.length, so an out-of-range value can't
                // make check index past the goals.
                tasks[j].level = Math.max(0, Math.min(level, tasks[j].goals.length));
            }
        }
    }

    public void saveAllToPreference(Context context) {
        for (int i = 0; i < _groups.length; i++) {
            Task[] tasks = _groups[i].tasks;
            for (int j = 0; j < tasks.length; j++)
                DefaultPreferenceUtil.setIntEncode(context, "task_" + _carKeys[i] + "_" + j, tasks[j].level);
        }
    }
}
