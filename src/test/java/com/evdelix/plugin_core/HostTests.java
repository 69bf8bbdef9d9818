/*
 * Gives the host tests ways to observe and reset SDK state. Logged messages and callback outcomes
 * become plain strings for substring and list assertions. Private static fields are read or
 * written by reflection so singletons can be reset between tests.
 */
package com.evdelix.plugin_core;



import com.evdelix.core.interfaces.UnionCallBack;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Helpers shared by the plug-in host tests. */
public final class HostTests {

    private HostTests() {
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.evdelix.union.Waits.until(condition);
    }

    /**
     * Joins every message logged under the tag, each followed by a newline. A tag with no logs
     * gives an empty string, and one message can be matched with contains.
     */
    public static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * Adds each outcome to the shared list in call order, as name:ok or name:fail:msg. An empty
     * failure message still leaves the trailing colon, as in "again:fail:".
     */
    public static UnionCallBack<Object> recorder(final String name, final List<String> seen) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                seen.add(name + ":ok");
            }

            @Override
            public void onFailure(String msg) {
                seen.add(name + ":fail:" + msg);
            }
        };
    }

    /** Sets a private static field. */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    /**
     * getDeclaredField finds only fields declared on the class itself, not inherited ones.
     * setAccessible lifts the private check, so set and get with a null target reach the static
     * value.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
