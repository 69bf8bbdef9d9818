/* Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the "not interested" choice of an express ad. */
package com.bytedance.sdk.openadsdk;

public final class TTAdDislike {

    private TTAdDislike() {
    }

    public interface DislikeInteractionCallback {
        void onCancel();

        void onSelected(int position, String value);
    }
}
