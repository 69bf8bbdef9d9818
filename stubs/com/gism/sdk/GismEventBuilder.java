/* Stand-in for the UC Gism attribution SDK's events (com.gism.sdk.GismEventBuilder): not served; each builder
 * collects its fields into an event that GismSDK.onEvent records. */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GismEventBuilder {
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    private GismEventBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return put("type", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    public GismEventBuilder contentName(String name) {
        return put("content", name);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    /** The event as handed to GismSDK.onEvent. */
    public GismEventBuilder build() {
        return this;
    }

    @Override
    public String toString() {
        return name + " " + values;
    }
}
