package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game that the player confirmed leaving the game.
 */
public interface ExitCallback {
    void onExitSuccess(String message);
}
