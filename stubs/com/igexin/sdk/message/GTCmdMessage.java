// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): a command result message.
package com.igexin.sdk.message;

/**
 * Has no fields or getters in this stub, unlike the SDK class.
 */
public class GTCmdMessage {
}
