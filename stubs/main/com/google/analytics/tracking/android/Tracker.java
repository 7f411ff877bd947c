/*
 * Stand-in for the analytics library's tracker (the analytics service is not rebuilt): it keeps
 * the fields it is given and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's, send here discards every hit.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
    }
}
