// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): no push server is reached.
// initialize() and registerPushIntentService() remember the classes; the client id is made once
// per install and kept in prefs. deliver() is the SDK's part for a test or the start command: it
// hands a pass-through payload to the registered intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        // Only the class is recorded in this stub, whereas the real SDK's initialize starts its
        // push service and connects to the push server.
        pushService = userServiceClass;
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentServiceClass) {
        intentService = intentServiceClass;
    }

    /**
     * The client id of this install, or null before initialize().
     */
    public String getClientid(Context context) {
        if (pushService == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            // The id is a random UUID without dashes, kept in prefs, not one assigned by a push
            // server as in the real SDK.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        return clientId;
    }

    /**
     * For tests and the start command: sends a pass-through payload to the registered intent
     * service as the SDK would. Returns the intent started, or null when no service is registered.
     */
    public Intent deliver(Context context, byte[] payload) {
        if (intentService == null) {
            return null;
        }
        GTTransmitMessage message = new GTTransmitMessage("", UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), payload, context.getPackageName(), getClientid(context));
        Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_TRANSMIT_MESSAGE, message);
        context.startService(intent);
        return intent;
    }
}
