package com.ti.ccstudio.grace.adapters;

/**
 * Receives the events of an {@link EventManager}.
 */
public interface IEventListener {

    void onEvent();
}
