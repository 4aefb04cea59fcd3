package evnotra.contract.config;

import evnotra.common.enums.EventParam;

/**
 * Event tracking by category and action, with an EventParam or a label.
 */
public interface EventTrackingContract {
    void track(EventParam param, String category, String action);

    void track(String category, String action, String label);
}
