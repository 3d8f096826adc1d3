package com.belrevex.overseas.sdk.api;

import java.util.TreeMap;

/**
 * Login observer.
 */
public interface Observer {

    /**
     * Observer method
     */
    void update(String message, TreeMap<String, String> data);
}
