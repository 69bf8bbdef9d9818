/*
 * Keeps the first start-up result so a callback attached later still receives it, and forwards any
 * later result to the attached callback.
 */
package com.evdelix.evdelix_dsdk;

import com.evdelix.core.interfaces.UnionCallBack;

/**
 * 初始化回调
 */
public class InnerInitCallback implements UnionCallBack {
    /**
     * Set true by either result and never reset.
     */
    private boolean hasCallback = false;
    private boolean success = false;
    private UnionCallBack callBack = null;
    private String message;

    @Override
    public void onSuccess(Object obj) {
        hasCallback = true;
        success = true;
        if (callBack != null) {
            // obj is dropped and the real callback always receives null.
            callBack.onSuccess(null);
        }
    }

    @Override
    public void onFailure(String msg) {
        hasCallback = true;
        success = false;
        message = msg;
        if (callBack != null) {
            callBack.onFailure(msg);
        }
    }

    /**
     * If a result has already arrived it is replayed at once; otherwise onSuccess or onFailure
     * forwards it when it comes.
     */
    void setRealInitCallback(UnionCallBack callBack) {
        this.callBack = callBack;
        if (hasCallback) {
            if (success) {
                callBack.onSuccess(null);
            } else {
                callBack.onFailure(message);
            }
        }
    }
}
