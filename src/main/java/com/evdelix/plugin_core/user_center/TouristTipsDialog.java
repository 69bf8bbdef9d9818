/*
 * A tips dialog for tourist accounts with close and confirm buttons. The constructor picks and
 * inflates the layout, and onCreate attaches it and wires the clicks. Confirm opens a
 * UserCenterDialog on Url.ADDICTION_URL, registered through DialogManger.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.Url;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;

public class TouristTipsDialog extends AlertDialog {
    private final View view;
    private Context mContext;
    private TextView tv_sure;
    private TextView tv_close;
    private final String USER_CANPLAY_TIME = "user_canplay_time";


    public TouristTipsDialog(Context context) {
        // The theme is resolved by name, so a style named "logoutDialog" must exist in the
        // context's package.
        super(context, context.getResources().getIdentifier("logoutDialog", "style", context.getPackageName()));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When the switch check in ConfigUtils is true, an alternative layout is used; both
        // layouts need the two ids looked up below.
        if (ConfigUtils.isSdkSwitchXiyou(context)) {
            view = inflater.inflate(context.getResources().getIdentifier("xiyou_dialog_tourist_tips", "layout", context.getPackageName()), null);
        } else {
            view = inflater.inflate(context.getResources().getIdentifier("evdelix_dialog_tourist_tips", "layout", context.getPackageName()), null);
        }
        tv_sure = view.findViewById(context.getResources().getIdentifier("evdelix_tv_prevent_sure", "id", context.getPackageName()));
        tv_close = view.findViewById(context.getResources().getIdentifier("evdelix_tv_close_prevent", "id", context.getPackageName()));
        // The key is the user id followed by "user_canplay_time", e.g. id "123" reads
        // "123user_canplay_time". EvdelixSdkApi.mUnionUserInfo must be set before this dialog is
        // built, and a stored 0 replaces the close button's text.
        int canPlayTime = PreferenceUtil.getInt(context, EvdelixSdkApi.mUnionUserInfo.getUnion_user_id() + USER_CANPLAY_TIME);
        if (canPlayTime == 0) {
            tv_close.setText("关闭");
        }
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Outside taps do not dismiss the dialog; only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cast requires the constructor's context to be an Activity; this dialog is
                // dismissed first, then the user center opens.
                UserCenterDialog dialog = new UserCenterDialog((Activity) mContext, mContext.getResources().getIdentifier("inputDialog", "style", mContext.getPackageName()), Url.ADDICTION_URL);
                // Registered before show, so any earlier user center dialog is dismissed without
                // firing its dismiss listener.
                DialogManger.setUserCenterDialog(dialog);
                dialog.setUnionUserInfo(EvdelixSdkApi.mUnionUserInfo);
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
