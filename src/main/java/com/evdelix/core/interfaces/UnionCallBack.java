/*
 * Generic result: the typed value on success, a message on failure.
 */
package com.evdelix.core.interfaces;

/**
 * 结果回调
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
