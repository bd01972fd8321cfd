// Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves at the
// app's version: only the members this app calls. A plain Service; nothing here receives pushes,
// so a message reaches the app only when onMessageReceived is called with one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
