/*
 * Tests MarketUtil over app stores faked with IntentUtilTest.addActivity, with results read from
 * ShadowApplication. It covers how stores are listed, which store is chosen with or without a
 * preferred package, and how rating marks a store as rated in PreferencesUtil so that the next
 * rating picks another store.
 */
package com.base.util;

import static com.base.util.IntentUtilTest.addActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.util.io.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketUtilTest {

    private static final String GAME = "com.game.x";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private String started() {
        // Package of the next started activity; this throws if nothing was started.
        return shadowApp.getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void noStore() {
        assertTrue(MarketUtil.getMarkAppList(app, GAME).isEmpty());
        // A null context gives an empty list rather than an exception.
        assertTrue(MarketUtil.getMarkAppList(null, GAME).isEmpty());
        // Both entry points return 1 when no store is installed, even with a preferred package
        // named.
        assertEquals(1, MarketUtil.gotoPrefMarket(app, GAME, "com.android.vending"));
        assertEquals(1, MarketUtil.gotoMarket(app, GAME, null, false));
        MarketUtil.searchOnMarket(app, "game", null);
        assertNull(shadowApp.getNextStartedActivity());
        // A search with no store shows this toast instead of starting anything.
        assertEquals("对不起，没有在手机中发现电子市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsAndOrdersStores() throws Exception {
        addActivity(app, "com.some.store", true);
        addActivity(app, app.getPackageName(), true);
        addActivity(app, MarketUtil.MARKET_YYB, true);
        addActivity(app, MarketUtil.MARKET_VENDING, true);

        List<Intent> list = MarketUtil.getMarkAppList(app, GAME);
        // Every market handler is listed, this app included, and each one gets the same details
        // link.
        assertEquals(4, list.size());
        for (Intent i : list) {
            assertEquals("market://details?id=" + GAME, i.getDataString());
        }

        // With no preference, 0 is returned and the MARKET_VENDING package is chosen over the
        // other stores.
        assertEquals(0, MarketUtil.gotoMarket(app, GAME, null, false));
        assertEquals(MarketUtil.MARKET_VENDING, started());
        MarketUtil.gotoMarket(app, GAME, "com.some.store", false);
        assertEquals("com.some.store", started());
        // An explicit package opens that store, and since this is not a rating, nothing is marked.
        assertFalse(PreferencesUtil.isFeedbackedMarket(app, "com.some.store"));

        // The preferred store wins when it is installed.
        assertEquals(0, MarketUtil.gotoPrefMarket(app, GAME, MarketUtil.MARKET_YYB));
        assertEquals(MarketUtil.MARKET_YYB, started());
    }

    @Test
    public void ratingMovesToStoresNotYetRated() throws Exception {
        addActivity(app, app.getPackageName(), true);
        addActivity(app, MarketUtil.MARKET_YYB, true);
        addActivity(app, MarketUtil.MARKET_VENDING, true);

        MarketUtil.gotoMarket(app, GAME, null, true);
        assertEquals(MarketUtil.MARKET_VENDING, started());
        // Rating marks the chosen store in preferences.
        assertTrue(PreferencesUtil.isFeedbackedMarket(app, MarketUtil.MARKET_VENDING));
        MarketUtil.gotoMarket(app, GAME, null, true);
        // The next rating moves on to a store that has not been rated yet.
        assertEquals(MarketUtil.MARKET_YYB, started());
        MarketUtil.gotoRate(app);
        // The test expects gotoRate to open MARKET_VENDING even though both stores are now marked.
        assertEquals(MarketUtil.MARKET_VENDING, started());
    }
}
