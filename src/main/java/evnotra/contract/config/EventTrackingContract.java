/*
 * Tracking contract that sends an event with a parameter and an operator id. The event is passed
 * either typed, as EventParam, or raw, as a String. It also inherits Availabilityer.
 */
package evnotra.contract.config;

import evnotra.common.enums.EventParam;

public interface EventTrackingContract extends Availabilityer {
    void track(EventParam event, String parameter, String operatorId);

    void trackRaw(String event, String parameter, String operatorId);
}
