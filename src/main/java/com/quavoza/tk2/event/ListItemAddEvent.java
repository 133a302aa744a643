/*
 * Declares a single no-argument callback, onListItemNext, for implementers.
 */
package com.quavoza.tk2.event;

public interface ListItemAddEvent {
    public void onListItemNext();
}
