package com.belrevex.overseas.sdk.model;

/**
 * The SMS pay product chosen on the agent pay page.
 */
public class SMSPayProductInfo {
}
