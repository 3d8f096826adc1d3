package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the channel layer's own screens, by key; an unknown key is answered with itself.
 */
public class RStrings {
    private static final Map<String, String> texts = new HashMap<>();

    static {
        texts.put("Key_Request_Network", "Connecting to the server...");
    }

    public static String get(String key) {
        String text = texts.get(key);
        return text == null ? key : text;
    }
}
