/*
 * Checks the launch counters that LauncherUtil keeps in preferences: total launches, distinct
 * launch days, the streak of consecutive days and the days since the last launch. lastLaunchedAgo
 * moves the stored last-launch time back by a given span, which fakes a gap between launches
 * without waiting.
 */
package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.util.io.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void lastLaunchedAgo(long millis) {
        // Overwrites only the last-launch time; the counters stay as they are.
        PreferencesUtil.putLong(app, LauncherUtil.PRE_NAME, LauncherUtil.KEY_LAST_LAUNCH_TIME,
                System.currentTimeMillis() - millis);
    }

    @Test
    public void countsDaysAndStreak() {
        assertTrue(LauncherUtil.isFirstLaunchApp(app));
        assertTrue(LauncherUtil.isFirstLaunchCurVersion(app));
        // Two launches on the same day add two launches but only one day.
        LauncherUtil.onLauncher(app);
        LauncherUtil.onLauncher(app);
        assertFalse(LauncherUtil.isFirstLaunchApp(app));
        assertFalse(LauncherUtil.isFirstLaunchCurVersion(app));
        assertEquals(2, LauncherUtil.getLauncherCount(app));
        assertEquals(1, LauncherUtil.getLauncherDayCount(app));
        assertEquals(1, LauncherUtil.getContinuLauncherDayCount(app));
        // The last launch was just now, so 0 days have passed.
        assertEquals(0, LauncherUtil.getNotLaunchDayCount(app));

        // launched yesterday: one more day, streak grows
        lastLaunchedAgo(LauncherUtil.TIME_ONEDAY);
        LauncherUtil.onLauncher(app);
        assertEquals(2, LauncherUtil.getLauncherDayCount(app));
        assertEquals(2, LauncherUtil.getContinuLauncherDayCount(app));

        // three days away: one more day, streak restarts
        lastLaunchedAgo(3 * LauncherUtil.TIME_ONEDAY);
        // Days away are read before onLauncher moves the stored time forward.
        assertEquals(3, LauncherUtil.getNotLaunchDayCount(app));
        LauncherUtil.onLauncher(app);
        // 2 + 1 + 1 launches, and one new day, so 3 days in total, while the streak falls back to
        // 1.
        assertEquals(4, LauncherUtil.getLauncherCount(app));
        assertEquals(3, LauncherUtil.getLauncherDayCount(app));
        assertEquals(1, LauncherUtil.getContinuLauncherDayCount(app));
    }
}
