/*
 * Polls a test condition while pushing Robolectric's paused main looper forward, so callbacks
 * posted to it, delayed ones included, get to run. If the condition is not met in time, it prints
 * every captured log line and then fails.
 */
package com.evdelix.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, its clock 100 ms on per turn, until a condition holds (at most 10 s). */
public final class Waits {

    private Waits() {
    }

    /**
     * Each turn moves the looper clock 100 ms and then sleeps 20 ms of real time so work on other
     * threads, such as HTTP calls, can go on. The 10 s limit is wall-clock time, not looper time.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    System.out.println(item.tag + ": " + item.msg);
                }
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and until returns without the condition
                // having held.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs whatever is already due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
