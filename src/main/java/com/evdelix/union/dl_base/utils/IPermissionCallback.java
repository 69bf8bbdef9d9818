/*
 * PermissionTools calls at most one of these two per request.
 */
package com.evdelix.union.dl_base.utils;

public interface IPermissionCallback {
    void onPermissionSuccess();

    void onPermissionFail();
}
