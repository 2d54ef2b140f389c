/*
 * Callback contract: implementers receive BusEvent objects through onBusEvent.
 */
package com.priretra.jsq.adUtils.bus;

public interface IBusListener {
    void onBusEvent(BusEvent event);
}
