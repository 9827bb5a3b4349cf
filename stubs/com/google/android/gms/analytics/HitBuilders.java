// Stand-in for Google Analytics' HitBuilders: each builder gathers a hit's fields into a map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> fields = new LinkedHashMap<>();

        HitBuilder(String type) {
            // Plain key names here; the library's builders use measurement protocol keys such as
            // "&t".
            fields.put("type", type);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder {
        public TimingBuilder(String category, String variable, long value) {
            super("timing");
            fields.put("category", category);
            fields.put("variable", variable);
            fields.put("value", String.valueOf(value));
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }
    }
}
