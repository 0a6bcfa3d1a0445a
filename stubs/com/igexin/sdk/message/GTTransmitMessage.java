// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): a pass-through message as the
// SDK hands it to GTIntentService.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTTransmitMessage implements Serializable {

    private final String appid;
    private final String taskId;
    private final String messageId;
    private final byte[] payload;
    private final String pkgName;
    private final String clientId;

    public GTTransmitMessage(String appid, String taskId, String messageId, byte[] payload, String pkgName, String clientId) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    /** getAppid() */
    public String a() {
        return appid;
    }

    /** getPkgName() */
    public String b() {
        return pkgName;
    }

    /** getClientId() */
    public String c() {
        return clientId;
    }

    /** getMessageId() */
    public String d() {
        return messageId;
    }

    /** getTaskId() */
    public String e() {
        return taskId;
    }

    /** getPayload() */
    public byte[] f() {
        return payload;
    }
}
