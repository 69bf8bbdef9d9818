/*
 * Provides a template for plugging one game channel SDK into the union layer.
 * SingleSDKInstantializer wraps one SingleSDK, hands that same object to the inherited user, pay
 * and ad API fields, and forwards init, application events and exit to it. SingleSDK supplies
 * default hooks. It loads app settings from a bundled JSON asset and keeps the logged-in user
 * built from the server login response. It reports login and role data through DataReportManager
 * and emulates account switching by logging out and then in. Subclasses override only the hooks
 * their channel needs.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IChannelAdAPI;
import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道基础对接-模板API
 * <p>
 * 这个类，设计了很多钩子。但自定义渠道SDK的集成过程中，可以都忽略他们。
 * <p>
 * 对应的接口，注释是“do nothing”，代表什么都不做。如需实现，请重写。
 */
public class SingleSDKChannelAPI {
    /**
     * 这个类专门用于实例化 SingleSDK
     */
    public static abstract class SingleSDKInstantializer<T extends SingleSDK> extends ChannelAPI {
        /**
         * Set once in the constructor and never replaced; every forwarded call below goes to this
         * instance.
         */
        protected T mChannelImp;

        public SingleSDKInstantializer(T imp) {
            mChannelImp = imp;
            // One object fills all three API roles, so a channel implements user, pay and ad calls
            // in one subclass. initCfg then runs inside the constructor, so config is loaded
            // before init can be called. The channel ids are copied from UnionSdkInfo at
            // construction time, so later changes there are not seen.
            mUserAPI = mChannelImp;
            mPayAPI = mChannelImp;
            mAdAPI = mChannelImp;

            // 初始化 sdk 所需参数
            mChannelImp.initCfg();

            // 设置 通道id
            imp.setChannelId(UnionSdkInfo.getInstance().getChannelId());
            // 设置 游戏内部通道 id
            imp.setGameChannelId(UnionSdkInfo.getInstance().getGameChannelId());
        }

        /**
         * The three overrides here only forward; other calls reach the SDK through the three API
         * fields set in the constructor.
         */
        @Override
        public void init(Activity activity, boolean isDebug, IDispatcherCb callback) {
            mChannelImp.init(activity, isDebug, callback);
        }

        @Override
        public void onApplicationEvent(int type, Object... args) {
            mChannelImp.onApplicationEvent(type, args);
        }

        @Override
        public void exit(Activity activity, IDispatcherCb callback) {
            mChannelImp.exit(activity, callback);
        }
    }

    /**
     * 只支持单渠道。也就是正常的游戏渠道
     */
    public static abstract class SingleSDK implements IChannelAdAPI, IChannelPayAPI, IChannelUserAPI {

        /**
         * 配置文件名字，在 evdelix_chameleon 目录下
         */
        private final static String CONFIG_FILE_NAME = "channel_config.json";
        /**
         * Relative asset path, resolved by getConfigJson against the common context's
         * AssetManager.
         */
        private final static String JSON_CONFIG_PATH = "evdelix_chameleon" + File.separator + CONFIG_FILE_NAME;
        /**
         * Null until initCfg runs; after a failed read it can hold a ChannelConfig whose fields
         * were never set.
         */
        protected ChannelConfig config;
        /**
         * Null until onLoginRsp first runs; the user getters below return null or false while it
         * is null, and later logins reuse the same object.
         */
        protected DLUserInfo dLUserInfo;
        protected String mChannelId;
        protected String mGameChannelId;
        /**
         * Stored by each login call and reused by switchAccount; it stays null if login was never
         * called.
         */
        protected IAccountActionListener accountActionListener;


        @Override
        public void initCfg() {
            LogUtil.i(getClass().getSimpleName() + ", iniCfg: ");
            JSONObject json;
            try {
                // 读取配置文件
                json = getConfigJson();
                // If getConfigJson returned null, config is already a new ChannelConfig when
                // getString throws, so the exception is logged and config keeps unset fields; a
                // missing key ends the same way, keeping any fields set before it.
                config = new ChannelConfig();
                config.appID = json.getString("APP_ID");
                config.appKey = json.getString("APP_KEY");
                config.appName = json.getString("APP_NAME");

                LogUtil.i(getClass().getSimpleName() + ", iniCfg: " + config);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName() + ", initCfg exception, error: " + e.getMessage());
            }
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setGameChannelId(String gameChannelId) {
            mGameChannelId = gameChannelId;
        }

        @Override
        public String hasUserCenter() {
            return "";
        }

        @Override
        public boolean registGuest(Activity activity, String tips, IDispatcherCb cb) {
            // do nothing
            return false;
        }

        @Override
        public void charge(Activity activity, String orderId, String roleId, String roleName,
                           String serverId, String currencyName, String payInfo, int rate, int realPayMoney,
                           boolean allowUserChange, String notifyUrl, IDispatcherCb cb) {

        }

        @Override
        public String getGameChannelId() {
            return "";
        }

        @Override
        public String getUid() {
            if (dLUserInfo == null) {
                return null;
            }
            return dLUserInfo.uid;
        }

        /**
         * Returns the session ID from the login response, which getPayToken also hands out.
         */
        @Override
        public String getToken() {
            if (dLUserInfo == null) {
                return null;
            }
            return dLUserInfo.sessionID;
        }

        @Override
        public boolean isLogined() {
            if (dLUserInfo == null) {
                return false;
            }
            // Logged-in state is delegated to DLUserInfo, so this is false until a login response
            // has been loaded.
            return dLUserInfo.isLogined();
        }

        @Override
        public String getZeusUserId() {
            if (dLUserInfo == null) {
                return null;
            }
            return dLUserInfo.getZeusUserId();
        }

        @Override
        public DLUserInfo getUserInfo() {
            return dLUserInfo;
        }


        /**
         * Base login only stores the listener; it starts no channel login and does not call
         * loginCb.
         */
        @Override
        public void login(Activity activity, IDispatcherCb loginCb, IAccountActionListener lst) {
            accountActionListener = lst;
        }

        @Override
        public void loginGuest(Activity activity, IDispatcherCb loginCallback, IAccountActionListener lst) {
            // Guest login is plain login here, so a subclass that overrides only login also
            // changes guest login.
            login(activity, loginCallback, lst);
        }

        @Override
        public void login(Activity activity, String loginPlatform, IDispatcherCb loginCb, IAccountActionListener lst) {
            // Same as the other login: the platform argument is ignored here.
            accountActionListener = lst;
        }


        @Override
        public void onCreate(Activity activity) {
            LogUtil.d("SingleSDKChannelAPI onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            LogUtil.i(this.getClass().getSimpleName() + ", onStart do nothing");
        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onResume(Activity activity, IDispatcherCb callback) {

            // do nothing
        }

        @Override
        public void onPause(Activity activity) {
            // do nothing
        }

        @Override
        public void onStop(Activity activity) {
            // do nothing
        }

        @Override
        public void onDestroy(Activity activity) {
            LogUtil.d("SingleSDKChannelAPI onDestroy");
            // do nothing
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            // do nothing
            LogUtil.i(this.getClass().getSimpleName() + ", onNewIntent do nothing");
        }

        @Override
        public void onBackPressed(Activity activity) {
            // do nothing
        }

        @Override
        public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb callback) {
            LogUtil.i(getClass().getSimpleName() + ", onWindowFocusChanged do nothing");
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // do nothing
        }

        @Override
        public void uploadUserData(Activity activity, JSONObject data) {
            try {
                // A missing or non-integer action throws JSONException; it and any missing field
                // below are caught at the end, and nothing is reported.
                int action = data.getInt("action");

                // Action 4 carries item consumption and fills the shared ItemInfo singleton,
                // overwriting earlier values; it builds no role data.
                if (action == 4) {
                    ItemInfo itemInfo = ItemInfo.getInstance();
                    itemInfo.setConsumeBindCoin(data.getInt("CONSUME_BIND_COIN"));
                    itemInfo.setConsumeCoin(data.getInt("CONSUME_COIN"));
                    itemInfo.setRemainBindCoin(data.getInt("REMAIN_BIND_COIN"));
                    itemInfo.setRemainCoin(data.getInt("REMAIN_COIN"));
                    itemInfo.setItemCount(data.getInt("ITEM_COUNT"));
                    itemInfo.setItemDesc(data.getString("ITEM_DESC"));
                    itemInfo.setItemName(data.getString("ITEM_NAME"));
                } else {
                    DLUserInfo info = new DLUserInfo();
                    info.setRoleName(data.getString("roleName"));
                    // roleLevel is read as an int and turned into a string, so 12 becomes "12"; a
                    // non-numeric value fails the whole call.
                    info.setRoleLevel(data.getInt("roleLevel") + "");
                    info.setRoleId(data.getString("roleID"));
                    info.setServerID(data.getString("serverID"));
                    info.setServerName(data.getString("serverName"));
                    // Uid and zeus user id come from the current login and are null before
                    // onLoginRsp has run.
                    info.setUid(getUid());
                    info.setZeusUserId(getZeusUserId());

                    // Only actions 1, 2, 3 and 5 are reported; for any other value, such as 0, the
                    // DLUserInfo is built and dropped.
                    if (action == 2
                            || action == 3
                            || action == 1
                            || action == 5) {
                        DataReportManager.reportRoleData(info, action);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("SingleSDKChannelAPI uploadUserData error: " + e.getMessage());
            }
        }

        @Override
        public String getPayToken() {
            return getToken();
        }

        @Override
        public void onApplicationEvent(int eventCode, Object... data) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LogUtil.d(this.getClass().getName() + " --> onActivityResult");
        }

        @Override
        public boolean onLoginRsp(String loginRsp) {
            LogUtil.i("SingleSDKChannelAPI onLoginRsp");
            // The same DLUserInfo is reused across logins, so loadFromRsp overwrites the fields of
            // the earlier session.
            if (dLUserInfo == null) {
                dLUserInfo = new DLUserInfo();
            }
            // This parse result is what the method returns; it does not wait for the report below,
            // and the report is scheduled even if parsing failed.
            boolean result = dLUserInfo.loadFromRsp(loginRsp);
            // Without a stored activity there is no UI thread to post to, so the login report is
            // skipped and the zeus user id is not updated.
            if (ChannelInterface.sActivity != null) {
                ChannelInterface.sActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 上报登录数据
                        DataReportManager.reportLoginDataRetry(dLUserInfo, new IDispatcherCb() {
                            public void onFinished(int retCode, JSONObject data) {

                                LogUtil.d("reportLoginDataRetry end" + data);

                                // Only a zero retCode with non-null data updates the zeus user id,
                                // taken from the response's data field; otherwise the user info
                                // keeps the value it had.
                                if (retCode == 0) {
                                    // 设置zeus_user_id
                                    if (data != null) {
                                        String zeus_user_id = data.optString("data");
                                        dLUserInfo.setZeusUserId(zeus_user_id);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                LogUtil.d("ChannelInterface.sActivity is empty");
            }
            return result;
        }


        @Override
        public boolean isSupportSwitchAccount() {
            return false;
        }


        /**
         * 未登录时直接登录；渠道不支持切换时，先登出再登录。
         */
        @Override
        public boolean switchAccount(final Activity activity, IDispatcherCb cb) {
            LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount");
            // When not logged in, login is called with the last stored listener and true is
            // returned without waiting.
            if (!isLogined()) {
                LogUtil.w("SingleSDKChannelAPI.SingleSDK 还没登录就调用切换账号，有可能会登录失败. 这里调用登录");
                login(activity, cb, accountActionListener);
                return true;
            }
            if (isSupportSwitchAccount()) {
                LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 渠道 有 切换API。直接调用");
                // 有切换API 渠道，则直接调用: such a channel overrides switchAccount with its own API,
                // so this base has none to call and starts nothing.
                return false;
            } else {
                LogUtil.d("SingleSDKChannelAPI.SingleSDK 没有 切换账号接口。调用退出-登录，实现切换账号");
                // The login runs inside the logout callback, so it starts only after logout
                // reports back.
                logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 先logout。 retCode: " + retCode + ", data: " + data);
                        LogUtil.d("SingleSDKChannelAPI.SingleSDK无论 logout 成功与否，都调用 login");
                        // retCode is not checked, so a failed logout is still followed by login.
                        login(activity, cb, accountActionListener);
                    }
                });
                // True means a logout-then-login sequence was started, not that the switch
                // succeeded.
                return true;
            }
        }

        /**
         * Reads assets/evdelix_chameleon/channel_config.json from the common context. It returns
         * null on any read or parse failure, so callers must handle null.
         */
        protected final JSONObject getConfigJson() {
            Context ctx = UnionSDKManager.getInstance().getCommonContext();
            try {
                InputStream inputstream = ctx.getAssets().open(JSON_CONFIG_PATH);
                LogUtil.d("JSON_CONFIG_PATH: " + JSON_CONFIG_PATH);
                // 读取json
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String temp;
                // Lines are joined without separators; JSON treats line breaks as whitespace, so
                // parsing is unaffected.
                while ((temp = bufferedReader.readLine()) != null) {
                    sb.append(temp);
                }
                bufferedReader.close();
                LogUtil.d("json from StringBuilder, json length: " + sb.length());
                // 通过json对象来解析
                return new JSONObject(sb.toString());
            } catch (JSONException e) {
                LogUtil.e("getConfigJson, JSONException. error=" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LogUtil.e("getConfigJson, IOException. error=" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.e("getConfigJson, Exception. error=" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }


        /**
         * 游戏编号 小于等于 6，就判定为老版本
         */
        protected boolean isOldVersionGame() {
            try {
                // Integer.valueOf throws on a null or non-numeric game id, which falls to the
                // catch and returns false.
                int game_id = Integer.valueOf(UnionSdkInfo.getInstance().getGameId());
                LogUtil.d("game_id: " + game_id);
                // For example, a game id of "6" gives true and "7" gives false.
                boolean result = game_id <= 6;
                LogUtil.i("isOldVersionGame: " + result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("isOldVersionGame, exception: " + e.getMessage());
            }
            return false;
        }

    }
}
