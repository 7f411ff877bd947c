/*
 * Stand-in for the analytics library's hit builder (the analytics service is not rebuilt).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are plain names, not the library's field keys; a null value is stored as "null".
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.map.put("category", category);
        builder.map.put("action", action);
        builder.map.put("label", label);
        builder.map.put("value", String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
