// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): the obfuscated PushManager
// entry used for message feedback. There is no push server, so feedback is only logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class d {

    private static final d INSTANCE = new d();

    /** PushManager.getInstance() */
    public static d a() {
        return INSTANCE;
    }

    /** sendFeedbackMessage(context, taskId, messageId, actionId) */
    public boolean a(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "feedback " + actionId + " for task " + taskId + ", message " + messageId);
        // Always reports success here, although no feedback is sent anywhere.
        return true;
    }
}
