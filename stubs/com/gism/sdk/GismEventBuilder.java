/* Stand-in for the UC Gism attribution SDK's events (com.gism.sdk.GismEventBuilder): not served; each builder
 * collects its fields into an event that GismSDK.onEvent records. */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GismEventBuilder {

    private GismEventBuilder() {
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    /** One event as handed to GismSDK.onEvent. */
    public static class GismEvent {
        private final String name;
        private final Map<String, Object> values;

        GismEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    abstract static class Base {
        final Map<String, Object> values = new LinkedHashMap<>();

        abstract String name();

        public GismEvent build() {
            return new GismEvent(name(), values);
        }
    }

    public static final class RegisterEventBuilder extends Base {
        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            values.put("success", success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            values.put("type", type);
            return this;
        }

        String name() {
            return "register";
        }
    }

    public static final class PayEventBuilder extends Base {
        public PayEventBuilder isPaySuccess(boolean success) {
            values.put("success", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            values.put("amount", amount);
            return this;
        }

        public PayEventBuilder contentName(String name) {
            values.put("content", name);
            return this;
        }

        String name() {
            return "pay";
        }
    }

    public static final class RoleEventBuilder extends Base {
        String name() {
            return "role";
        }
    }

    public static final class UpgradeEventBuilder extends Base {
        public UpgradeEventBuilder level(int level) {
            values.put("level", level);
            return this;
        }

        String name() {
            return "upgrade";
        }
    }
}
