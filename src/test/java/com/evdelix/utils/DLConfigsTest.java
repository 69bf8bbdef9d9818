/*
 * Checks DLConfigs' per-name store of .so last-modified times: a name never set reads 0, and
 * setting one name leaves another's value as it was. It also checks that sPluginClassloader is
 * DLConfigs' own class loader.
 */
package com.evdelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLConfigsTest {

    @Test
    public void keepsSoTimesByName() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(DLConfigs.class.getClassLoader(), DLConfigs.sPluginClassloader);
        assertEquals(0, DLConfigs.getSoLastModifiedTime(app, "libgame.so"));
        DLConfigs.setSoLastModifiedTime(app, "libgame.so", 1700000000000L);
        // A second name is written in between, to show it does not overwrite libgame.so's value.
        DLConfigs.setSoLastModifiedTime(app, "libother.so", 5L);
        assertEquals(1700000000000L, DLConfigs.getSoLastModifiedTime(app, "libgame.so"));
    }
}
