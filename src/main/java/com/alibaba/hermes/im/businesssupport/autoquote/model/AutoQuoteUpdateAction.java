package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * Action types for updating auto quote status
 */
public enum AutoQuoteUpdateAction {
    /**
     * The constant name is the client-side action, and statusValue is what the server receives.
     * For example, PAUSE sends "PAUSED" and START sends "IN_PROCESS".
     */
    PAUSE("PAUSED"),
    START("IN_PROCESS");

    private final String statusValue;

    AutoQuoteUpdateAction(String statusValue) {
        this.statusValue = statusValue;
    }

    /**
     * Convert string value to AutoQuoteUpdateAction
     *
     * @param statusValue String value
     * @return AutoQuoteUpdateAction instance or null if not found
     */
    public static AutoQuoteUpdateAction fromStatusValue(String statusValue) {
        // Matching is exact and case-sensitive on the server status string. Null or unknown input
        // returns null instead of throwing, so callers must check for null.
        if (statusValue == null) {
            return null;
        }
        for (AutoQuoteUpdateAction action : AutoQuoteUpdateAction.values()) {
            if (statusValue.equals(action.statusValue)) {
                return action;
            }
        }
        return null;
    }

    public String getStatusValue() {
        return statusValue;
    }

    /**
     * Get status value from AutoQuoteUpdateAction enum
     *
     * @param action AutoQuoteUpdateAction enum
     * @return Status value string
     */
    public static String getStatusValue(AutoQuoteUpdateAction action) {
        // Null-safe static form of the instance getter: a null action gives a null status.
        return action != null ? action.getStatusValue() : null;
    }
}
