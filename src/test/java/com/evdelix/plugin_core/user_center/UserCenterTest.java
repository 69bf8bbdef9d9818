/*
 * Robolectric tests of the user-centre dialogs. They cover tourist tips opening the user centre,
 * the logout dialog, CheckableRelativeLayout and the static UserCenterCallback bridge to the
 * plugin. Before each test a StubServer starts and user 77 with token tok77 is logged in through
 * EvdelixSdkApi.onLoginRsp, so per-user preference keys and callback log lines carry that id.
 * DialogManger holds the dialogs it shows: a second user centre replaces the first, and a second
 * logout dialog is not shown while one is up.
 */
package com.evdelix.plugin_core.user_center;

import static com.evdelix.plugin_core.HostTests.logs;
import static com.evdelix.plugin_core.HostTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdelix.core.Url;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("77");
        user.setAccess_token("tok77");
        // The id 77 set here is what the "77user_canplay_time" key and the "logout 77" log line
        // depend on.
        EvdelixSdkApi.onLoginRsp(activity, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Resolves a view id from its resource name in the activity's package; getIdentifier returns 0
     * when the name is unknown.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Shows tourist tips and clicks its confirm view; the tips must close, and the user centre
     * dialog now held by DialogManger is returned.
     */
    private UserCenterDialog openFromTouristTips() {
        TouristTipsDialog tips = new TouristTipsDialog(activity);
        tips.show();
        tips.findViewById(id("evdelix_tv_prevent_sure")).performClick();
        // Runs the work the click posted to the main looper, so the tips are already dismissed
        // when isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(tips.isShowing());
        return DialogManger.getUserCenterDialog();
    }

    @Test
    public void touristTipsOpensTheUserCentreOnTheAddictionPageAndASecondReplacesIt() {
        UserCenterDialog first = openFromTouristTips();
        assertTrue(first.isShowing());
        // The user centre's content view is a WebView, and the page it loaded is the addiction
        // URL.
        assertEquals(Url.ADDICTION_URL, shadowOf((WebView) content(first)).getLastLoadedUrl());

        // A second open dismisses the first user centre and DialogManger holds a new instance.
        UserCenterDialog second = openFromTouristTips();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogManger.hideUserCenterDialog();
        assertFalse(second.isShowing());
    }

    @Test
    public void touristTipsSaysCloseOnlyWhenNoPlayTimeIsLeft() {
        TouristTipsDialog tips = new TouristTipsDialog(activity);
        tips.show();
        // With no play time stored for user 77, the button shows the close label.
        assertEquals("关闭", ((TextView) tips.findViewById(id("evdelix_tv_close_prevent"))).getText().toString());
        // The key is the user id followed by user_canplay_time; with 1800 stored, a newly built
        // dialog shows the continue-game label.
        PreferenceUtil.putInt(activity, "77user_canplay_time", 1800);
        tips = new TouristTipsDialog(activity);
        tips.show();
        assertEquals("继续游戏", ((TextView) tips.findViewById(id("evdelix_tv_close_prevent"))).getText().toString());
    }

    @Test
    public void logoutDialogShowsOnceAndItsConfirmLogsOutThroughThePlugin() {
        // A plugin init callback is installed first, and init must report true before the logout
        // path can reach the plugin.
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        assertTrue(EvdelixSdkApi.init(activity));
        List<String> seen = new ArrayList<>();
        // seen collects the logout callback's results, such as logout:ok.
        EvdelixSdkApi.setLogoutCallBack(recorder("logout", seen));
        LogoutDialog first = new LogoutDialog(activity);
        DialogManger.showLogoutDialog(first);
        LogoutDialog second = new LogoutDialog(activity);
        // Ignored while the first logout dialog is showing, so only the first one ends up visible.
        DialogManger.showLogoutDialog(second);
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        ViewGroup root = (ViewGroup) content(first);
        // Child 0 is the logo, visible under the default switch.
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
        // The root's third child is the confirm control; one click dismisses the dialog, fires the
        // logout callback once and logs "logout 77" for the logged-in user.
        root.getChildAt(2).performClick();
        assertFalse(first.isShowing());
        assertEquals(Arrays.asList("logout:ok"), seen);
        assertTrue(logs("UserCenterCallbackInner").contains("logout 77"));
    }

    /**
     * Returns the view the dialog placed inside android.R.id.content.
     */
    private static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void checkableLayoutChecksAndTogglesTextAndBoxTogether() {
        CheckableRelativeLayout item = new CheckableRelativeLayout(activity);
        // The checkbox is found right after construction, so the layout's children exist before it
        // is attached to any window.
        CheckBox box = item.findViewById(id("evdelix_uc_item_cb_triangle"));
        item.setChecked(true);
        assertTrue(item.isChecked() && box.isChecked());
        // toggle flips the layout, its checkbox and its text view together.
        item.toggle();
        assertFalse(item.isChecked());
        assertFalse(box.isChecked());
        item.toggle();
        assertTrue(item.isChecked() && box.isChecked() && item.getTextView().isChecked());
    }

    @Test
    public void userCenterCallbacksReachThePlugin() {
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        assertTrue(EvdelixSdkApi.init(activity));
        // Login is repeated after init with the user that setUp stored.
        EvdelixSdkApi.onLoginRsp(activity, EvdelixSdkApi.mUnionUserInfo);
        List<String> seen = new ArrayList<>();
        EvdelixSdkApi.setLogoutCallBack(recorder("logout", seen));

        // Exactly the id and the token are serialised, in this order.
        assertEquals("{\"union_user_id\":\"77\",\"access_token\":\"tok77\"}", UserCenterCallback.getUnionUserInfo());
        assertTrue(UserCenterCallback.getDeviceInfo().containsKey("model"));
        assertTrue(UserCenterCallback.getDebugInfo().startsWith("plugin="));
        // Opens the URL as the data of a started activity's intent.
        UserCenterCallback.jumpToBrowser(activity, "https://help.example/faq");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://help.example/faq", browse.getDataString());
        UserCenterCallback.resetLoop(3000);
        UserCenterCallback.invokeRealName(activity);
        UserCenterCallback.realNameCallback(activity, 2);
        // The four calls each log one line under UserCenterCallbackInner, in call order and ending
        // with a newline.
        assertEquals("jumpToBrowser https://help.example/faq\nresetLoop 3000\ninvokeRealName\nrealNameCallback 2\n", logs("UserCenterCallbackInner"));
        // backToLogin and logout each end in the game's logout callback, which gives two logout:ok
        // entries.
        UserCenterCallback.backToLogin(activity, "token expired");
        UserCenterCallback.logout(activity, "77");
        assertEquals(Arrays.asList("logout:ok", "logout:ok"), seen);
    }
}
