/*
 * RequestManager calls exactly one of these per request, on the main thread.
 */
package com.evdelix.union.dl_common.network.interfaces;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String error);
}
