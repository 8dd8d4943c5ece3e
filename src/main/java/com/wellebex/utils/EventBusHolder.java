package com.wellebex.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The bus the player posts song changes on.
 */
public class EventBusHolder {
    private static final EventBus bus = EventBus.getDefault();

    public static EventBus getBus() {
        return bus;
    }
}
