package com.priretra.jsq.adUtils.bus;

/**
 * An event handed to an IBusListener.
 */
public class BusEvent {
}
