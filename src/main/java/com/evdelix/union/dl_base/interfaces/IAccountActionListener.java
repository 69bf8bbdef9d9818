/*
 * Single callback, onAccountLogout, handed to the login calls of IChannelUserAPI.
 */
package com.evdelix.union.dl_base.interfaces;

/**
 * 账号动作监听（渠道侧登出等）。
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
