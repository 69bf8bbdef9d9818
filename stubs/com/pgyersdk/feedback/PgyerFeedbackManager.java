/* Stand-in for the Pgyer feedback SDK (com.pgyersdk.feedback.PgyerFeedbackManager): not served; it records the
 * settings it is built with when registered. */
package com.pgyersdk.feedback;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PgyerFeedbackManager {
    private final String settings;

    public enum TYPE {
        ACTIVITY_TYPE
    }

    private PgyerFeedbackManager(String settings) {
        this.settings = settings;
    }

    /**
     * Registering only logs the settings here; the Pgyer SDK instead sets up its feedback screen,
     * which opens on a shake of the device when shake invoke is on.
     */
    public void register() {
        Log.d("PgyerFeedbackManager", "register " + settings);
    }

    public static class PgyerFeedbackBuilder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final Map<String, String> moreParams = new LinkedHashMap<>();

        public PgyerFeedbackBuilder setShakeInvoke(boolean shake) {
            values.put("shake", shake);
            return this;
        }

        public PgyerFeedbackBuilder setBarImmersive(boolean immersive) {
            values.put("immersive", immersive);
            return this;
        }

        public PgyerFeedbackBuilder setDisplayType(TYPE type) {
            values.put("type", type);
            return this;
        }

        public PgyerFeedbackBuilder setMoreParam(String key, String value) {
            moreParams.put(key, value);
            return this;
        }

        public PgyerFeedbackBuilder setShakingThreshold(int threshold) {
            values.put("threshold", threshold);
            return this;
        }

        public PgyerFeedbackManager builder() {
            return new PgyerFeedbackManager(values + " " + moreParams);
        }
    }
}
