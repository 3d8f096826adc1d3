package com.belrevex.overseas.sdk.model;

/**
 * Role and server actions a game reports with setUserExtData (its ACTION value), and the pay
 * action the SDK reports itself.
 */
public enum ActionType {
    ENTER_SERVER("1"),
    LEVEL_UP("2"),
    CREATE_ROLE("3"),
    CHOOSE_SERVER("4"),
    CHOOSE_ROLE("5"),
    TO_PURCHASE("6"),
    CUSTOM("custom");

    private final String type;

    ActionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
