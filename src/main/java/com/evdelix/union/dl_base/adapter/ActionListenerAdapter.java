/*
 * Logout notices reaching an instance of this class are dropped unless a subclass overrides
 * onAccountLogout.
 */
package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

/**
 * IAccountActionListener 的空实现，按需重写。
 */
public class ActionListenerAdapter implements IAccountActionListener {

    @Override
    public void onAccountLogout() {
    }
}
