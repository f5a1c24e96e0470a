/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.jalvavan.toast;

/**
 * Called back by DismissTimer when its time is up.
 */
public interface TimeoutListener {
    void onTimeout();
}
