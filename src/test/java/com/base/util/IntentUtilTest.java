/*
 * Tests IntentUtil against activities registered on Robolectric's package manager shadow, with
 * started activities and broadcasts read back from ShadowApplication. addActivity is static so
 * that MarketUtilTest can reuse it to fake app stores. Each case installs only the handlers it
 * needs, starting from a package manager with no store.
 */
package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentUtilTest {

    /**
     * A store details link; it matches only the activities that addActivity registers with market
     * set to true.
     */
    static final String DETAILS = "market://details?id=com.game.x";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /** Installs an activity of pkg that handles market:// links, or launches pkg when market is false. */
    static ComponentName addActivity(Application app, String pkg, boolean market) throws Exception {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        // Registers the component first, because an intent filter can only be attached to a known
        // activity.
        spm.addActivityIfNotPresent(c);
        // VIEW with the market scheme matches DETAILS; MAIN with LAUNCHER makes the activity the
        // package's launch entry.
        IntentFilter filter = new IntentFilter(market ? Intent.ACTION_VIEW : Intent.ACTION_MAIN);
        if (market) {
            filter.addDataScheme("market");
        } else {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        spm.addIntentFilterForActivity(c, filter);
        return c;
    }

    @Test
    public void startsByUriAndByPackage() throws Exception {
        // Nothing handles the link or the package yet, so both calls return false instead of
        // throwing.
        assertFalse(IntentUtil.startActivityByUri(app, DETAILS, 0));
        assertFalse(IntentUtil.startActivityByPackageName(app, "com.store.a"));
        // no store on the device: refused, nothing started
        assertEquals(1, IntentUtil.gotoPrefMarket(app, "com.game.x", null));
        assertNull(shadowApp.getNextStartedActivity());

        addActivity(app, "com.store.a", true);
        // Once a store exists, the link resolves and an activity is started.
        assertTrue(IntentUtil.startActivityByUri(app, DETAILS, 0));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(DETAILS, started.getDataString());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName launcher = addActivity(app, "com.other.app", false);
        assertTrue(IntentUtil.startActivityByPackageName(app, "com.other.app"));
        // Starting by package name opens the LAUNCHER activity that addActivity registered.
        assertEquals(launcher, shadowApp.getNextStartedActivity().getComponent());
        // The extra flag is added next to NEW_TASK; the mask ignores any other flags set on the
        // intent.
        assertTrue(IntentUtil.startActivityByPackageName(app, "com.other.app", Intent.FLAG_ACTIVITY_CLEAR_TOP));
        int flags = shadowApp.getNextStartedActivity().getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void intentListPutsThisAppFirst() throws Exception {
        addActivity(app, "com.store.a", true);
        // This app also claims market links; getIntentList must still list it, and list it first.
        addActivity(app, app.getPackageName(), true);
        List<Intent> list = IntentUtil.getIntentList(app, DETAILS);
        // One explicit intent for each handler: this app first, then com.store.a.
        assertEquals(2, list.size());
        assertEquals(app.getPackageName(), list.get(0).getComponent().getPackageName());
        assertEquals("com.store.a", list.get(1).getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, list.get(1).getAction());
        assertEquals(DETAILS, list.get(1).getDataString());
    }

    @Test
    public void sendsBroadcastByUri() {
        // A well-formed intent URI ending in ";end" is parsed and broadcast with its action.
        assertTrue(IntentUtil.sendBroadcastByUri(app, "intent:#Intent;action=com.game.PING;end", 0, null));
        assertEquals("com.game.PING", shadowApp.getBroadcastIntents().get(0).getAction());
        // Without ";end" the URI does not parse, so the call returns false.
        assertFalse(IntentUtil.sendBroadcastByUri(app, "intent:#Intent;action=x", 0, null));
    }

    @Test
    public void shortcutIntents() {
        String uri = "intent:#Intent;action=com.game.OPEN;end";
        // With a null icon no install broadcast is sent.
        IntentUtil.addShortcut(app, uri, (Bitmap) null, "Game");
        assertTrue(shadowApp.getBroadcastIntents().isEmpty());

        IntentUtil.addShortcut(app, uri, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "Game");
        Intent add = shadowApp.getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        assertEquals("Game", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.game.OPEN", ((Intent) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());
        // The icon is scaled to 48 dp, so its side is 48 × density; at density 1.0 that is 48 px.
        int side = (int) (48 * app.getResources().getDisplayMetrics().density);
        assertEquals(side, ((Bitmap) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());

        IntentUtil.removeShortcut(app, uri, "Game");
        // The removal is not sent at once: right after the call only the install broadcast is
        // there.
        assertEquals(1, shadowApp.getBroadcastIntents().size());
        // Running the main looper for 500 ms delivers the posted removal broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent remove = shadowApp.getBroadcastIntents().get(1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", remove.getAction());
        assertEquals("Game", remove.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The removal carries only the name and the intent, no icon.
        assertNull(remove.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }
}
