// Stand-in for com.google.android.gms.analytics.HitBuilders (the analytics classes are not
// served): a plain stand-in whose screen-view builder gives the hit as a map for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
