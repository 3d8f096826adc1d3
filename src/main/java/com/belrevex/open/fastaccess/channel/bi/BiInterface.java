package com.belrevex.open.fastaccess.channel.bi;

/**
 * A channel's own BI reporter, when it has one.
 */
public interface BiInterface {
}
