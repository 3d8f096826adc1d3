/*
 * Observer-registry contract: add, remove and notify Observer instances.
 */
package com.belrevex.overseas.sdk.api;

/**
 * Login subject.
 */
public interface Subject {

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    void notifyObserver();
}
