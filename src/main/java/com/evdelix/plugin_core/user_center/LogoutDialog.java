package com.evdelix.plugin_core.user_center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;

/**
 * 退出登录确认：确定时经 UserCenterCallback.logout 交给插件
 */
public class LogoutDialog extends android.app.Dialog {
    private final Context mContext;

    public LogoutDialog(Context context) {
        super(context, context.getResources().getIdentifier("logoutDialog", "style", context.getPackageName()));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView logo = new ImageView(mContext);
        logo.setImageResource(mContext.getApplicationInfo().icon);
        root.addView(logo);
        HostSdkSwitchManager.getSdkSwitchInstance(mContext).showLogoInLogoutPage(logo);
        TextView message = new TextView(mContext);
        message.setText("确定退出登录？");
        root.addView(message);
        Button sure = new Button(mContext);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String uid = EvdelixSdkApi.mUnionUserInfo == null ? "" : EvdelixSdkApi.mUnionUserInfo.getUnion_user_id();
                UserCenterCallback.logout(mContext, uid);
            }
        });
        root.addView(sure);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
