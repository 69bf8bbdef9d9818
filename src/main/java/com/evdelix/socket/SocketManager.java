/*
 * Lazily created singleton guarded by the synchronized getter; releaseSocket only writes a debug
 * log and holds no connection.
 */
package com.evdelix.socket;

import android.util.Log;

/**
 * 长连接管理；宿主不打开连接，releaseSocket 在没有连接时只记录
 */
public class SocketManager {
    private static SocketManager mInstance;

    public static synchronized SocketManager getInstance() {
        if (mInstance == null) {
            mInstance = new SocketManager();
        }
        return mInstance;
    }

    public void releaseSocket() {
        Log.d("SocketManager", "releaseSocket: no socket open");
    }
}
