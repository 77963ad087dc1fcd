// Stand-in for the Fabric crash-report and analytics kits, which cannot be had here.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public final class CustomEvent {
    final String name;
    final Map<String, String> attributes = new HashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }
    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
