/*
 * Keeps at most one user center dialog and one logout dialog in static fields, so a new dialog
 * either replaces the stored one or is ignored.
 */
package com.evdelix.plugin_core.user_center;

public class DialogManger {
    private static UserCenterDialog userCenterDialog;
    private static LogoutDialog logoutDialog;

    public static void setUserCenterDialog(UserCenterDialog dialog) {
        if (userCenterDialog != null) {
            // The listener is cleared before dismissing, so the replaced dialog's dismiss handler
            // does not run.
            userCenterDialog.setOnDismissListener(null);
            userCenterDialog.dismiss();
        }
        userCenterDialog = dialog;
    }

    /**
     * The field is not cleared here, so getUserCenterDialog still returns the dismissed dialog.
     */
    public static void hideUserCenterDialog() {
        if (userCenterDialog != null) {
            userCenterDialog.setOnDismissListener(null);
            userCenterDialog.dismiss();
        }
    }

    public static void showLogoutDialog(LogoutDialog dialog) {
        // A new logout dialog is ignored while the previous one is showing.
        if (logoutDialog == null || !logoutDialog.isShowing()) {
            logoutDialog = dialog;
            logoutDialog.show();
        }
    }

    public static UserCenterDialog getUserCenterDialog() {
        return userCenterDialog;
    }
}
