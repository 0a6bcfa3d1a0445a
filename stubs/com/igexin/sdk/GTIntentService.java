// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): the IntentService that the app
// subclasses to receive push messages. An intent sent by PushManager.deliver() carries a
// GTTransmitMessage, which is handed to a(Context, GTTransmitMessage).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String EXTRA_TRANSMIT_MESSAGE = "com.igexin.sdk.transmit_message";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_TRANSMIT_MESSAGE);
        // Only pass-through messages are dispatched in this stub, so the client-id, online-state,
        // pid and command-result callbacks are never called here, unlike the real SDK.
        if (message instanceof GTTransmitMessage) {
            a(this, (GTTransmitMessage) message);
        }
    }

    /** onReceiveMessageData */
    public abstract void a(Context context, GTTransmitMessage msg);

    /** onReceiveOnlineState */
    public abstract void a(Context context, boolean online);

    /** onReceiveClientId */
    public abstract void a(Context context, String clientid);

    /** onReceiveServicePid */
    public abstract void a(Context context, int pid);

    /** onReceiveCommandResult */
    public abstract void a(Context context, GTCmdMessage cmdMessage);
}
