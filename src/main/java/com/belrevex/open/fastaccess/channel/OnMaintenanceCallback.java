package com.belrevex.open.fastaccess.channel;

/**
 * Handed to login by games that want to hear about server maintenance.
 */
public interface OnMaintenanceCallback {
}
