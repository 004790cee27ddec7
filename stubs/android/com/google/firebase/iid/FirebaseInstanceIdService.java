/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which is not on Maven Central: a service that
 * the push service calls with onTokenRefresh when it issues a token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
