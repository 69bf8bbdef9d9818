/*
 * Works as a one-shot latch for the plugin load result: the first onSuccess or onFailure records
 * it, and any later one is ignored. Waiting callbacks are copied and cleared under the lock, then
 * each is called outside it on the reporting thread; one added after the result runs at once on
 * the adding thread. Success hands each callback null.
 */
package com.evdelix.plugin_core.callback;

import com.evdelix.core.interfaces.UnionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件加载结果：保存每个加入的回调，结果到来时按加入顺序各调用一次；结果已知时新加入的立即调用。
 */
public class PluginInitCallback implements UnionCallBack {
    private final List<UnionCallBack> callBacks = new ArrayList<>();
    private boolean done;
    private boolean success;
    private String message;

    public void addUnionCallBack(UnionCallBack callBack) {
        synchronized (this) {
            if (!done) {
                callBacks.add(callBack);
                return;
            }
        }
        fire(callBack);
    }

    @Override
    public void onSuccess(Object o) {
        report(true, null);
    }

    @Override
    public void onFailure(String msg) {
        report(false, msg);
    }

    private void report(boolean ok, String msg) {
        List<UnionCallBack> pending;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            success = ok;
            message = msg;
            pending = new ArrayList<>(callBacks);
            callBacks.clear();
        }
        for (UnionCallBack callBack : pending) {
            fire(callBack);
        }
    }

    private void fire(UnionCallBack callBack) {
        if (success) {
            callBack.onSuccess(null);
        } else {
            callBack.onFailure(message);
        }
    }
}
