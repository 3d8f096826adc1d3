/*
 * Acts as an observer subject for reported events: report stores the event name and parameters in
 * fields, then notifyObserver passes that pair to each registered observer in registration order.
 */
package com.belrevex.overseas.sdk.subject;

import com.belrevex.overseas.sdk.api.Observer;
import com.belrevex.overseas.sdk.api.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The subject the ad-reporting observers register with: report hands one event and its
 * parameters to every registered observer.
 */
public class EventReporter implements Subject {
    private final List<Observer> observers = new ArrayList<>();
    private String eventName;
    private TreeMap<String, String> params;

    @Override
    public void addObserver(Observer observer) {
        // A second add of the same observer is ignored, so each observer receives every event
        // once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver() {
        // Iterates over a copy so an observer may add or remove observers inside update without a
        // ConcurrentModificationException.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(eventName, params);
        }
    }

    public void report(String eventName, TreeMap<String, String> params) {
        // The fields are set before notifying because notifyObserver takes no arguments and reads
        // them.
        this.eventName = eventName;
        this.params = params;
        notifyObserver();
    }
}
