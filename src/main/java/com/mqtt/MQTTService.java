package com.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's MQTT session up while the app runs: connects when started, disconnects when destroyed.
 */
public class MQTTService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MqttClient.getInstance(this).connect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MqttClient.getInstance(this).disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
