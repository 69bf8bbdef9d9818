/*
 * Checks which LogUtil calls reach the "sharesdk" tag at each level setting, read back through
 * ShadowLog. It also checks how getErrorDetail unwraps an InvocationTargetException into "Caused
 * By:" lines and frame lines.
 */
package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sharesdk")) {
            // item.type is the android.util.Log priority: 3 is debug, 4 is info and 6 is error.
            out.add(item.type + ":" + item.msg);
        }
        return out;
    }

    @Test
    public void levelsFilterOutput() {
        // Clears earlier logs so that only this case's output is compared.
        ShadowLog.clear();
        LogUtil.setLevel(LogUtil.Log_Level_Error);
        LogUtil.d("d1");
        LogUtil.w("w1");
        LogUtil.e("e1");
        LogUtil.e((String) null);
        LogUtil.setLevel(LogUtil.Log_Level_Debug);
        LogUtil.v("v2");
        LogUtil.d("d2");
        LogUtil.i("i2");
        LogUtil.setLevel(LogUtil.Log_Level_Info);
        LogUtil.i("i3");
        LogUtil.e("t", null);
        LogUtil.setLevel(LogUtil.Log_Level_Error);
        // Of the nine calls only five are logged: e1, the null message as "info null", d2, i3, and
        // the tagged error as "t: null".
        assertEquals(List.of("6:e1", "6:info null", "3:d2", "4:i3", "6:t: null"), logged());
    }

    @Test
    public void errorDetailFollowsInvocationTarget() {
        // A null exception gives the fixed text "Exception null".
        assertEquals("Exception null", LogUtil.getErrorDetail(null));
        Exception inner = new IllegalStateException("inner");
        String detail = LogUtil.getErrorDetail(new InvocationTargetException(inner));
        assertTrue(detail.startsWith("Caused By:java.lang.reflect.InvocationTargetException\n"));
        // The wrapped target exception gets its own "Caused By:" line after the wrapper's line.
        assertTrue(detail.contains("\nCaused By:java.lang.IllegalStateException: inner\n"));
        assertTrue(detail.contains("LogUtilTest.java("));
        // Frames are written as file(...):class:method, one per line.
        assertTrue(detail.contains(":com.base.util.LogUtilTest:errorDetailFollowsInvocationTarget\n"));
    }
}
