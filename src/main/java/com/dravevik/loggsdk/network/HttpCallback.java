/*
 * Receives one post's response body, or the IOException that ended it.
 */
package com.dravevik.loggsdk.network;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(String body);

    void onFailure(IOException e);
}
