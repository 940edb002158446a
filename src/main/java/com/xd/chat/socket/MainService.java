/*
 * Keeps the socket connection in a started service rather than in one activity; the intent's
 * action extra picks whether ConnectionManager starts or the service stops.
 */
package com.xd.chat.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the socket connection: action "start" runs ConnectionManager, "stop" ends the service.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra("action");
        if ("start".equals(action)) {
            ConnectionManager.startAsync(this);
        } else if ("stop".equals(action)) {
            stopSelf();
        }
        // The system does not recreate the service after killing it; it runs again only when
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
