/*
 * Starts the demo's MainActivity against a stub server, taps its buttons, and waits on log text,
 * toasts, dialogs and recorded requests. One server runs for the whole class and its request list
 * is cleared before each test. started grants the permissions up front and waits for a successful
 * init; login builds on it with a casual login, and most tests begin from one of the two. The back
 * test swaps in a security manager so that the app's exit call can be observed without ending the
 * test run.
 */
package com.evdelix.dalanagentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.evdelix.union.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdelix.union.ChannelHarness;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The demo app as a user runs it: the manifest's application, MainActivity, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearRequests() {
        // Without this, counts such as size() == 1 would include requests from earlier tests.
        server.requests.clear();
    }

    @Test
    public void startAsksPermissionsThenInitsTheSdk() {
        // Nothing is granted beforehand, so the activity has to ask for its permissions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // init waits for each permission answer
        until(() -> {
            // Each poll answers the pending request, if there is one; the loop ends once init has
            // logged success.
            allow(activity);
            return logged("init retCode = 0");
        });
        assertEquals(1, server.requests("/v1/device/info").size());
    }

    @Test
    public void loginShowsToastReportsLoginAndGetsZeusId() {
        login();
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // The uid sent with the login log must equal the user_id sent to statistics, so both
        // requests name the same user.
        String uid = server.requests("/v1/leisure/log").get(0).param("uid");
        assertEquals(uid, server.requests("/v1/data/statistic").get(0).param("user_id"));
        until(() -> logged("reportLoginDataRetry end{\"data\":\"Z"));
    }

    @Test
    public void payAfterLoginGetsAnOrderAndIsUnpaid() {
        MainActivity activity = login();
        tap(activity, R.id.onPay);
        // Payment logs retCode 11 even after login, so the test checks only that an order was
        // requested with a user id.
        until(() -> logged("支付失败 retCode = 11"));
        StubServer.Request order = server.requests("/v1/payment/order").get(0);
        assertFalse(order.param("user_id").isEmpty());
        assertTrue(logged("pay SN"));
    }

    @Test
    public void payBeforeLoginIsRefusedByTheServer() {
        MainActivity activity = started();
        tap(activity, R.id.onPay);
        until(() -> logged("支付失败 retCode = 11"));
        assertTrue(logged("user_id 为空"));
        // Without a login the order request still reaches the server, with an empty user_id.
        assertEquals("", server.requests("/v1/payment/order").get(0).param("user_id"));
    }

    @Test
    public void logoutAnswers22() {
        MainActivity activity = login();
        tap(activity, R.id.onLogout);
        until(() -> logged("退出登录"));
    }

    @Test
    public void switchAccountLogsOutThenLogsInAgain() {
        MainActivity activity = login();
        // Counted before the tap so that the wait below needs exactly one new login request.
        int logins = server.requests("/v1/OauthNew/leisureLogin").size();
        tap(activity, R.id.onSwitchAccount);
        until(() -> server.requests("/v1/OauthNew/leisureLogin").size() == logins + 1);
        assertTrue(logged("先logout。 retCode: 22"));
    }

    @Test
    public void roleReportsReachTheServer() {
        MainActivity activity = login();
        String uid = server.requests("/v1/leisure/log").get(0).param("uid");
        tap(activity, R.id.onUploadUserInfo);
        tap(activity, R.id.onCreateRole);
        tap(activity, R.id.onLevelUpdate);
        // The three reports are collected as a set, since their order of arrival is not checked.
        until(() -> server.requests("/v1/data/statisticRoleInfo").size() == 3);
        Set<String> reports = new HashSet<>();
        for (StubServer.Request report : server.requests("/v1/data/statisticRoleInfo")) {
            // Each report becomes "type:role_id", e.g. "1:123" for the uploaded user info.
            reports.add(report.param("type") + ":" + report.param("role_id"));
        }
        // create role and level up name the role after the logged-in user
        assertEquals(new HashSet<>(Arrays.asList("1:123", "2:12##" + uid, "3:12##" + uid)), reports);
    }

    @Test
    public void bannerAndExpressAdsPutAViewIntoTheContainer() {
        MainActivity activity = started();
        ViewGroup contain = activity.findViewById(R.id.contain);
        tap(activity, R.id.showBannerAd);
        until(() -> contain.getChildCount() == 1);
        tap(activity, R.id.showNativeExpressAd);
        until(() -> logged("logStartPlayAd toutiao express"));
        // After the express ad starts playing, the layout still holds only one view.
        assertEquals(1, contain.getChildCount());
    }

    @Test
    public void rewardAdIsVerified() {
        MainActivity activity = started();
        tap(activity, R.id.showRewardAd);
        until(() -> logged("onRewardVerify: true1金币"));
    }

    @Test
    public void fullScreenAdLoads() {
        MainActivity activity = started();
        tap(activity, R.id.showFullScreenAd);
        until(() -> logged("ad_type:showFullScreenAd\tcode_id:945000003\tload_status:onLoad"));
    }

    @Test
    public void backAsksContinueKeepsTheAppQuitEndsTheProcess() {
        MainActivity activity = started();
        back(activity);
        clickDialogButton("继续游戏");
        until(() -> logged("continue game"));
        assertFalse(activity.isFinishing());

        back(activity);
        // The current manager is kept so that finally can put it back even if the click throws.
        SecurityManager before = System.getSecurityManager();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            clickDialogButton("退出游戏");
            // The exit may be called on this thread, where its SecurityException reaches the catch
            // below, or on another thread, so the recorded status is polled.
            until(() -> noExit.status != null);
        } catch (SecurityException expected) {
            // System.exit, refused here so that the test run goes on
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(activity.isFinishing());
    }

    private static final class NoExit extends SecurityManager {
        /**
         * Volatile because the exit may be requested on a thread other than the one polling this
         * field.
         */
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Records the status and throws, so the JVM keeps running instead of exiting.
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    private static MainActivity started() {
        // All three permissions are granted before the activity is built, so no request needs an
        // answer before init.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> logged("init retCode = 0"));
        return activity;
    }

    private static MainActivity login() {
        MainActivity activity = started();
        tap(activity, R.id.casualGameLogin);
        // Waits for the login data report so that later checks find the login requests on the
        // server.
        until(() -> logged("reportLoginData end"));
        return activity;
    }

    private static void tap(Activity activity, int id) {
        Button button = activity.findViewById(id);
        // performClick runs the button's listener at once on this thread.
        button.performClick();
    }

    private static void back(Activity activity) {
        // Sends down then up, as a real key press does; the dialog is awaited before any of its
        // buttons is clicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void clickDialogButton(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is tried before the negative one; the test fails if neither carries
        // the text.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    /** Answers a pending permission request as a user who allows it. */
    private static void allow(Activity activity) {
        // Only the last request is looked at. It is answered only while its first permission is
        // still denied, so repeated polls do not answer the same request twice.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && activity.checkSelfPermission(request.requestedPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            ChannelHarness.answer(activity, true);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
