// Stand-in for the Getui push SDK (com.igexin.sdk, not to be had): the SDK's push service, here a
// plain Service that does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
