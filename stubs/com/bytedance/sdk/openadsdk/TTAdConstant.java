/* Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): orientation constants. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    /** How an ad reacts to a tap: here always by opening a page. */
    public static final int INTERACTION_TYPE_BROWSER = 2;

    private TTAdConstant() {
    }
}
