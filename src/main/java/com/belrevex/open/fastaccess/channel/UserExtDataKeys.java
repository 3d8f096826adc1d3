package com.belrevex.open.fastaccess.channel;

/**
 * Names used in the channel layer's reports.
 */
public class UserExtDataKeys {
    /** Device (equipment) report actions. */
    public static class Action {
        /** The game was left in the background. */
        public static final String exit_stop = "exit_stop";
    }
}
