/*
 * Exercises the host-side EvdelixSdkApi calls against a StubServer once init has returned true:
 * login, pay, logout, the exit dialog, user data, lifecycle and permission forwarding. It also
 * checks what each call answers when no plug-in class loader is set. Each test gets a fresh
 * server, a fresh PluginInitCallback and a new activity. Outcomes go as strings into seen, so
 * asserting the whole list also checks their order and count.
 */
package com.evdelix.plugin_core;

import static com.evdelix.plugin_core.HostTests.logs;
import static com.evdelix.plugin_core.HostTests.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_core.callback.PluginInitCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCallsTest {
    private StubServer server;
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        // A new callback for each test, so a load result held by an earlier test's callback cannot
        // answer this test's callbacks.
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(EvdelixSdkApi.init(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGivesTheDeviceAccountAndPayAnswersUnpaid() {
        final List<LoginResponse> logins = new ArrayList<>();
        UnionCallBack<LoginResponse> login = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                logins.add(response);
            }

            @Override
            public void onFailure(String msg) {
                seen.add("login:fail");
            }
        };
        // Two logins from the same device: the first creates the account and the second finds it,
        // so only the first is new and both carry the same union user id.
        EvdelixSdkApi.login(activity, login);
        EvdelixSdkApi.login(activity, login);
        assertEquals(2, logins.size());
        assertTrue(logins.get(0).isNewUser());
        assertFalse(logins.get(1).isNewUser());
        assertEquals(logins.get(0).getUnionUserId(), logins.get(1).getUnionUserId());

        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("T1");
        payInfo.setTotal_charge(600);
        // The expected list holds exactly the pay failure. A failed login would have added
        // login:fail ahead of it, so this line also shows both logins succeeded.
        EvdelixSdkApi.pay(activity, payInfo, recorder("pay", seen));
        assertEquals(Arrays.asList("pay:fail:未支付"), seen);
    }

    @Test
    public void logoutFiresTheLogoutCallback() {
        // The outcome comes from the callback registered with setLogoutCallBack; the recorder
        // passed to logout itself never adds an entry.
        EvdelixSdkApi.setLogoutCallBack(recorder("logoutCb", seen));
        EvdelixSdkApi.logout(activity, recorder("logout", seen));
        assertEquals(Arrays.asList("logoutCb:ok"), seen);
    }

    @Test
    public void exitAsksContinueOrQuit() {
        ExitCallBack exit = new ExitCallBack() {
            @Override
            public void onExitGame() {
                seen.add("exit");
            }

            @Override
            public void onContinueGame() {
                seen.add("continue");
            }
        };
        EvdelixSdkApi.exit(activity, exit);
        // The negative button is the continue choice and the positive one is exit. Idling the main
        // looper after each click lets the click handling run, and the final order shows which
        // button reached which method.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        EvdelixSdkApi.exit(activity, exit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("continue", "exit"), seen);
    }

    @Test
    public void withoutThePluginEachCallStillAnswersItsCallback() {
        // Simulates a failed plug-in load. The initSdk recorder is held until onFailure delivers
        // "no plugin", then the class loader is cleared. Calls that need plug-in classes now fail
        // with ClassNotFoundException text in their message.
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        EvdelixSdkApi.initSdk(activity, recorder("init", seen));
        EvdelixSdkApi.pluginInitCallback.onFailure("no plugin");
        EvdelixSdkApi.setDexClassLoader(null);
        EvdelixSdkApi.login(activity, recorder("login", seen));
        EvdelixSdkApi.pay(activity, new PayInfo(), recorder("pay", seen));
        EvdelixSdkApi.exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                seen.add("exit");
            }

            @Override
            public void onContinueGame() {
                seen.add("continue");
            }
        });
        assertEquals("init:fail:no plugin", seen.get(0));
        assertTrue(seen.get(1).startsWith("login:fail:java.lang.ClassNotFoundException"));
        assertTrue(seen.get(2).startsWith("pay:fail:java.lang.ClassNotFoundException"));
        // Exit still reaches onExitGame with no plug-in, unlike login and pay.
        assertEquals("exit", seen.get(3));
    }

    @Test
    public void loginResponseKeepsTheUserAndRegistersFeedback() {
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("42");
        user.setAccess_token("tok");
        // onLoginRsp keeps the very same instance in both EvdelixSdkApi and UnionSdkInner and
        // passes the user id to the feedback logger.
        EvdelixSdkApi.onLoginRsp(activity, user);
        assertSame(user, EvdelixSdkApi.mUnionUserInfo);
        assertSame(user, UnionSdkInner.userInfo);
        assertTrue(logs("PgyerFeedbackManager").contains("用户uid=42"));
    }

    @Test
    public void userDataLifecycleAndPermissionResultsAreForwarded() throws Exception {
        // Each call is forwarded to UnionSdkInner, which logs it under its own tag. The expected
        // strings show the format: the -1 is Activity.RESULT_OK and arrays are printed in
        // brackets.
        EvdelixSdkApi.uploadUserData(activity, new JSONObject("{\"role_id\":\"r1\"}"));
        EvdelixSdkApi.onCreate(activity, new Bundle());
        EvdelixSdkApi.onStart(activity);
        EvdelixSdkApi.onResume(activity);
        EvdelixSdkApi.onPause(activity);
        EvdelixSdkApi.onStop(activity);
        EvdelixSdkApi.onRestart(activity);
        EvdelixSdkApi.onDestroy(activity);
        EvdelixSdkApi.onActivityResult(7, Activity.RESULT_OK, new Intent());
        EvdelixSdkApi.onRequestPermissionsResult(activity, 3, new String[]{"p"}, new int[]{0});
        String calls = logs("UnionSdkInner");
        for (String call : new String[]{"uploadUserData {\"role_id\":\"r1\"}", "onCreate", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onDestroy", "onActivityResult 7 -1", "onRequestPermissionsResult 3 [p] [0]"}) {
            // The call string is the assertion message, so a failure names the call that was
            // missing.
            assertTrue(call, calls.contains(call));
        }
    }
}
