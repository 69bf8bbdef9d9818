/*
 * Demo screen that drives the channel SDK through ChannelInterface. onCreate hands the activity to
 * the SDK and then initializes it, and every lifecycle, result and permission callback is
 * forwarded to the matching ChannelInterface method after the superclass call. Public handlers
 * taking a View trigger login, payment, role-data reports, account switching and ads. userId is
 * set only by a successful casualGameLogin, so role reports sent before that concatenate the text
 * "null". Back presses go through ChannelInterface.exit, whose return code decides whether the
 * channel, a local dialog or nobody asks the user before destroyGame ends the process.
 */
package com.evdelix.dalanagentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.EncryptUtil;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.MapUtil;
import com.evdelix.union.dl_common.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getName();

    /**
     * Placeholder order and role values. onPay and onUploadUserInfo overwrite several of them
     * before passing them to the SDK.
     */
    private String orderId = "test_order_id";
    private String roleID = "test_uid_in_game";
    private String roleName = "test_user_name_in_game";
    private String serverId = "test_server_id";
    private String productName = "test_product_name";
    private String productID = "test_product_id";
    private String payInfo = "test pay info";
    /**
     * onPay replaces these with a count of 1 and an amount of 100 before buying.
     */
    private int productCount = 22;
    private int realPayMoney = 20;

    /**
     * Shared by the banner and native express ads as the view their ad is placed into.
     */
    private ViewGroup mAdContainer;
    /**
     * Stays null until casualGameLogin succeeds; onCreateRole and onLevelUpdate build their IDs
     * and names from it.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run after setContentView, because before the layout is inflated findViewById finds
        // no view.
        mAdContainer = findViewById(R.id.contain);

        // 初始化
        ChannelInterface.onCreate(this);
        // Runs after the SDK has received the activity through ChannelInterface.onCreate. The init
        // result is only logged, so no other handler waits for initialization.
        init();
    }

    private void init() {
        // BuildConfig.DEBUG is true in this build and is passed straight through as the second
        // argument.
        ChannelInterface.init(this, BuildConfig.DEBUG, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d(TAG, "init retCode = " + retCode + ", data = " + data);
            }
        });
    }

    /**
     * Sorts the entries with MapUtil.sortMapByKey and joins them as key=value pairs separated by
     * '&'. It then appends key with no separator and returns the MD5 of the whole string. With an
     * ascending sort, {b=2, a=1} and key "K" give the string "a=1&b=2K".
     */
    public static String getSign(Map<String, Object> m, String key) {
        Map<String, Object> sortedM = MapUtil.sortMapByKey(m);
        StringBuilder sb=new StringBuilder("");
        for (Map.Entry<String,Object> entry : sortedM.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Removes the trailing '&'. On an empty map the builder is empty, so this index is -1 and
        // the call throws.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(key);
        LogUtil.e("original_sign = " + sb);
        return EncryptUtil.md5(sb.toString());
    }

    public void onPay(View view) {
        // Appends TimeUtil.now() to a fixed prefix, so repeated taps produce different order IDs
        // as long as that value changes between taps.
        orderId = "123"+ TimeUtil.now();
        productName = "钻石";
        productID = "201";
        payInfo = "1钻石";
        productCount = 1;
        realPayMoney = 100;
        String roleLevel = "1";
        String callBackUrl = "https://www.baidu.com+\"\"ff \\/ d!";
        String signcallBackUrl = "https://www.baidu.com";
        String serverName = "11";

        // Every argument is positional and most are Strings, so swapping two of them still
        // compiles while sending the wrong field.
        ChannelInterface.buy(MainActivity.this, orderId, roleID, roleName, roleLevel, serverId, serverName, productName, productID, payInfo,
                productCount, realPayMoney, callBackUrl, signcallBackUrl, new IDispatcherCb() {
                    @Override
                    public void onFinished(int state, JSONObject data) {
                        // State 0 is the only success; any other code is logged together with the
                        // returned data.
                        if (state == 0) {
                            LogUtil.e("支付成功");
                        } else {
                            LogUtil.e("支付失败 retCode = " + state + "msg = " + data);
                        }
                    }
                });
    }

    public void onLogout(View view) {
        logout();
    }

    private void logout() {
        ChannelInterface.logout(this, new IDispatcherCb() {
            @Override
            public void onFinished(int state, JSONObject data) {
                // Only state 22 counts as a successful logout here; every other code is logged as
                // a failure.
                if (state == 22)
                    LogUtil.e("退出登录");
                else
                    LogUtil.d("退出登录失败");
            }
        });
    }


    public void onUploadUserInfo(View view) {

        HashMap<String, Object> uploadDataMap = new HashMap<>();

        roleID = "123";
        roleName = "长安";
        serverId = "1001";

        // Fills the shared role fields first, so later payments use roleID "123" and roleName from
        // this report.
        uploadDataMap.put("action", 1); // 上报类型, 1 为登录上报
        // 这里的serverID请按照真实的填写
        uploadDataMap.put("serverID", serverId);
        // serverName receives the server ID, here "1001".
        uploadDataMap.put("serverName", serverId);
        uploadDataMap.put("roleID", roleID);
        uploadDataMap.put("roleName", roleName);
        uploadDataMap.put("roleLevel", 1);
        uploadDataMap.put("vipLevel", 1);
        uploadDataMap.put("balance", 1);
        // 这里partyName请按照真实的角色所在帮派填写
        uploadDataMap.put("partyName", "奇迹西游默认公会");
        // Each time field calls TimeUtil.unixTime() separately, so the two values can differ if a
        // clock tick falls between the calls.
        uploadDataMap.put("role_create_time", TimeUtil.unixTime());
        uploadDataMap.put("role_update_time", TimeUtil.unixTime());

        Log.d(TAG, "uploadUserInfo params: " + uploadDataMap);
        ChannelInterface.uploadUserData(this, uploadDataMap);
    }

    public void onCreateRole(View view) {
        HashMap<String, Object> uploadDataMap = new HashMap<>();

        // Before login userId is null, so this becomes "1null".
        uploadDataMap.put("serverID", "1" + userId);
        uploadDataMap.put("serverName", "奇迹西游默认区服" + userId);
        uploadDataMap.put("roleID", "12##" + userId);
        uploadDataMap.put("roleName", "奇迹西游默认用户名" + userId);
        // The remainder gives a level from 0 to 19 for non-negative times; for example 1000000005
        // % 20 = 5.
        uploadDataMap.put("roleLevel", TimeUtil.unixTime() % 20);
        uploadDataMap.put("role_create_time", TimeUtil.unixTime());
        uploadDataMap.put("role_update_time", TimeUtil.unixTime());

        uploadDataMap.put("action", 2); // 上报类型，2 为创建角色

        Log.d(TAG, "uploadUserInfo params: " + uploadDataMap);
        ChannelInterface.uploadUserData(this, uploadDataMap);
    }

    public void onLevelUpdate(View view) {
        HashMap<String, Object> uploadDataMap = new HashMap<>();

        // Builds the same map as onCreateRole and differs only in the action code.
        uploadDataMap.put("serverID", "1" + userId);
        uploadDataMap.put("serverName", "奇迹西游默认区服" + userId);
        uploadDataMap.put("roleID", "12##" + userId);
        uploadDataMap.put("roleName", "奇迹西游默认用户名" + userId);
        uploadDataMap.put("roleLevel", TimeUtil.unixTime() % 20);
        uploadDataMap.put("role_create_time", TimeUtil.unixTime());
        uploadDataMap.put("role_update_time", TimeUtil.unixTime());

        uploadDataMap.put("action", 3); // 上报类型，3 为升级

        Log.d(TAG, "uploadUserInfo params: " + uploadDataMap);
        ChannelInterface.uploadUserData(this, uploadDataMap);
    }

    public void onSwitchAccount(View view) {
        // The result is ignored, so switching accounts has no visible effect in this screen.
        ChannelInterface.switchAccount(MainActivity.this, new IDispatcherCb() {
            @Override
            public void onFinished(int state, JSONObject json) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelInterface.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity never closes on its own; the SDK's
        // exit result decides.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject json) {
                Log.i(TAG, "exit, retCode: " + retCode + ", json: " + json);
                switch (retCode) {
                    case 25:
                        // 渠道自带退出界面，由 content 判断用户的选择
                        Log.d(TAG, "渠道有退出UI，游戏根据 content 的判断用户的选择");
                        // A missing content value defaults to 33, which is treated as "continue",
                        // so only an explicit other value quits.
                        int content = json.optInt("content", 33);
                        if (content == 33) {
                            // 继续游戏
                            Log.i(TAG, "continue game");
                        } else {
                            Log.i(TAG, "quit game");
                            destroyGame();
                        }
                        break;
                    case 26:
                        // 游戏自己实现的退出界面
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                destroyGame();
                            }
                        }).setMessage("这是Demo测试的退出UI，游戏需要自行实现。确定要退出游戏吗?").create().show();
                        break;
                    default:
                        // Any other code quits at once without asking the user.
                        destroyGame();
                        break;
                }
            }
        });
    }

    /**
     * finish() only schedules destruction, and System.exit(0) ends the process right away. The
     * lifecycle onDestroy forwarding would therefore not get to run, so ChannelInterface.onDestroy
     * is called here directly.
     */
    private void destroyGame() {
        Log.d(TAG, "destroyGame");
        ChannelInterface.onDestroy(this);
        finish();
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(this, hasFocus);
    }

    public void showBannerAd(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("codeId", "901121834");
        // The ad is placed into the layout's container, sized 640 by 320.
        params.put("contain", mAdContainer);
        params.put("width", 640);
        params.put("height", 320);
        params.put("closeIntervalTime", 30);
        // All three listener slots are null, so this screen gets no load, show or close callbacks
        // for the banner.
        ChannelInterface.showBannerAd(this, params, null, null, null);
    }

    public void showRewardAd(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("codeId", "901121593");
        params.put("orientation", 2);
        params.put("reward_name", "金币");
        params.put("reward_amount", 1);
        params.put("user_id", "user123");
        // Of these callbacks only the reward verification is logged; the others do nothing.
        AdShowListener interactionAdListener = new AdShowListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.e(TAG, "onRewardVerify: " + rewardVerify + rewardAmount + rewardName);
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdClicked(View view, int type) {

            }

        };
        // Load errors are silently ignored.
        AdLoadListener loadAdListener = new AdLoadListener() {
            @Override
            public void onError(int code, String message) {

            }
        };
        ChannelInterface.showRewardVideoAd(this, params, loadAdListener, interactionAdListener, null);
    }

    public void showFullScreenAd(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("codeId", "901121184");
        params.put("orientation", 1);
        ChannelInterface.showFullScreenAd(this, params, null, null, null);
    }

    public void showNativeExpressAd(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same container as the banner, so both ads target one view.
        params.put("nativeExpressContainer", mAdContainer);
        params.put("codeId", "901121253");
        params.put("adCount", 1);
        params.put("width", 1080);
        params.put("height", 1920);
        ChannelInterface.showNativeExpressAd(this, params, null, null, null);
    }

    public void reportAdPoint() {
        // Sends three fixed strings; this method takes no View, unlike the button handlers.
        ChannelInterface.reportAdPoint("1", "1", "901121895");
    }

    /**********************休闲游戏相关接口**********************/

    public void casualGameLogin(View view) {
        ChannelInterface.casualGameLogin(this, new IDispatcherCb() {
                    @Override
                    public void onFinished(int state, JSONObject data) {
                        if(state == 0){
                            // optString returns an empty string when user_id is absent, so userId
                            // becomes "" rather than null.
                            userId = data.optString("user_id");
                            LogUtil.d("登录成功");
                            Toast.makeText(MainActivity.this, "登录成功！", Toast.LENGTH_LONG).show();
                        }else{
                            LogUtil.d("登录失败");
                        }
                    }
                },
                // 切换账号时重新登录
                new ActionListenerAdapter() {
                    @Override
                    public void onAccountLogout() {
                        LogUtil.d("切换账号");
                        casualGameLogin(null);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the SDK see the results of permission requests it made through this activity.
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
