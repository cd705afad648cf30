/*
 * Keeps achievements keyed by title id in the order they were added, passes progress checks on to
 * them and hands each one's first finish to a single listener. Each achievement's state is saved
 * and loaded under three preference keys built from its title id. Loading only fills achievements
 * that already exist, so every addAchievement call has to come before loadFromPreference.
 */
package com.solbelor.racingcarcross.app.achievement;

import java.util.LinkedHashMap;

import android.content.Context;

import com.solbelor.util.preference.DefaultPreferenceUtil;

/** Holds the achievements by title id and saves their state. */
public class AchievementManager {

    public interface AchievementListener {
        void finished(Achievement achievement);
    }

    /**
     * The map keeps insertion order for the loops below; adding the same title twice replaces the
     * earlier achievement.
     */
    private final LinkedHashMap<String, Achievement> _achievements = new LinkedHashMap<String, Achievement>();
    private AchievementListener _listener;

    public void addAchievement(String title, int goal, int rewards) {
        _achievements.put(title, new Achievement(this, title, goal, rewards));
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void registeAchievementFinishedListener(AchievementListener lis) {
        _listener = lis;
    }

    // Called by Achievement.check on the call that finishes it.
    void onFinished(Achievement ac) {
        if (_listener != null)
            _listener.finished(ac);
    }

    public void check(String title, int value) {
        // Titles that were never added are ignored without error.
        Achievement ac = _achievements.get(title);
        if (ac != null)
            ac.check(value);
    }

    public Achievement getAchievement(String title) {
        return _achievements.get(title);
    }

    /** True when some achievement is finished but its reward is not taken yet. */
    public boolean hasUngetRewards() {
        // This returns at the first finished but unrewarded entry, and returns false when no
        // achievements exist.
        for (Achievement ac : _achievements.values()) {
            if (ac.finished && !ac.rewarded)
                return true;
        }
        return false;
    }

    /** Updates the added achievements; ones loaded as finished never notify. */
    public void loadFromPreference(Context context) {
        for (Achievement ac : _achievements.values()) {
            String key = ac.resTitleId;
            // The keys are the title id plus _value, _finished or _rewarded; a missing key reads
            // as 0 or false.
            ac.currentValue = DefaultPreferenceUtil.getIntDecode(context, key + "_value", 0);
            ac.finished = DefaultPreferenceUtil.getBooleanDecode(context, key + "_finished", false);
            ac.rewarded = DefaultPreferenceUtil.getBooleanDecode(context, key + "_rewarded", false);
        }
    }

    public void saveAllToPreference(Context context) {
        // These writes must use the same three suffixes that loadFromPreference reads.
        for (Achievement ac : _achievements.values()) {
            String key = ac.resTitleId;
            DefaultPreferenceUtil.setIntEncode(context, key + "_value", ac.currentValue);
            DefaultPreferenceUtil.setBooleanEncode(context, key + "_finished", ac.finished);
            DefaultPreferenceUtil.setBooleanEncode(context, key + "_rewarded", ac.rewarded);
        }
    }
}
