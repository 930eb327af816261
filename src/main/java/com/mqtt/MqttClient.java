/*
 * Keeps one Paho MqttAsyncClient for the configured broker address and a map of wanted topic
 * filters to QoS, so subscriptions outlive drops of the underlying connection. connect() builds or
 * reuses the client and starts an asynchronous connect. subscribe and unsubscribe update the map
 * at once and talk to the broker only while connected. When Paho reports a connection, first or
 * automatic, Callback.connectComplete runs subscribeAll, which sends queued requests and then
 * every remaining topic. Shared state is guarded by the instance's monitor, since Paho calls back
 * on its own threads.
 */
package com.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.zalverel.hci.HciApplication;

/**
 * The app's MQTT session over Eclipse Paho. The broker is the one the server configures ({@code mqtt_dns}, kept in
 * {@link HciApplication#cachedExtra}, e.g. tcp://127.0.0.1:18883). Subscriptions made before the connection is up
 * are kept and made once it is; every subscription is made again after an automatic reconnect. Each message that
 * arrives is posted on EventBus, on the main thread, as a {@link MqttMessage}.
 */
public class MqttClient {
    private static final String TAG = "MqttClient";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static MqttClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every wanted topic with its QoS, in first-subscribe order; subscribeAll rebuilds the
     * broker's subscriptions from it after each connect.
     */
    private final Map<String, Integer> topics = new LinkedHashMap<>();
    /**
     * Subscribe calls made while offline, kept with their own listener so that listener still
     * hears the result once connected.
     */
    private final List<PendingSubscription> pending = new ArrayList<>();
    private MqttAsyncClient client;
    /**
     * True from the connect request until Paho answers, so a second connect() does not start a
     * parallel attempt.
     */
    private boolean connecting;

    private MqttClient() {
    }

    /**
     * The context is ignored; one instance serves the whole process.
     */
    public static synchronized MqttClient getInstance(Context context) {
        if (instance == null) {
            instance = new MqttClient();
        }
        return instance;
    }

    public static MqttClient create(Context context) {
        return getInstance(context);
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /** Connects to the configured broker unless connected or connecting already. */
    public synchronized void connect() {
        String broker = HciApplication.cachedExtra;
        if (TextUtils.isEmpty(broker)) {
            Log.w(TAG, "no broker address (mqtt_dns) yet");
            return;
        }
        if (connecting || isConnected()) {
            return;
        }
        try {
            // A client is reused only while its server URI equals the configured address; a
            // changed address closes the old client and builds a new one.
            if (client == null || !broker.equals(client.getServerURI())) {
                closeClient();
                // Each new client gets a random client id, and MemoryPersistence keeps in-flight
                // state in memory only.
                client = new MqttAsyncClient(broker, "events-" + UUID.randomUUID(), new MemoryPersistence());
                client.setCallback(new Callback());
            }
            MqttConnectOptions options = new MqttConnectOptions();
            // With clean sessions the broker forgets subscriptions between sessions, which is why
            // subscribeAll sends them again on every connect; automatic reconnect makes Paho retry
            // by itself after a loss. The timeout is 10 s and the keep-alive 30 s.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(30);
            connecting = true;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    synchronized (MqttClient.this) {
                        connecting = false;
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    synchronized (MqttClient.this) {
                        connecting = false;
                    }
                    Log.w(TAG, "connect to " + HciApplication.cachedExtra + " failed", exception);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            // Resetting the flag lets a later connect() try again.
            connecting = false;
            Log.w(TAG, "connect failed", e);
        }
    }

    public void subscribe(String topic, int qos) {
        subscribe(new String[]{topic}, new int[]{qos}, null, null);
    }

    public void subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        subscribe(new String[]{topic}, new int[]{qos}, userContext, callback);
    }

    /**
     * Every overload ends in the four-argument subscribe below.
     */
    public void subscribe(String[] topicFilters, int[] qos) {
        subscribe(topicFilters, qos, null, null);
    }

    public synchronized void subscribe(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback) {
        if (topicFilters == null || topicFilters.length == 0) {
            return;
        }
        for (int i = 0; i < topicFilters.length; i++) {
            // Recorded before the connection check so the topic survives being offline. qos needs
            // one entry per filter, and a repeated filter keeps its place but takes the new QoS.
            topics.put(topicFilters[i], qos[i]);
        }
        if (!isConnected()) {
            // Stored with the caller's arrays and sent later by subscribeAll.
            pending.add(new PendingSubscription(topicFilters, qos, userContext, callback));
            return;
        }
        try {
            client.subscribe(topicFilters, qos, userContext, callback);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe failed", e);
        }
    }

    public void subscribeTopics(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback) {
        subscribe(topicFilters, qos, userContext, callback);
    }

    public void unsubscribe(String topic) {
        unsubscribe(new String[]{topic});
    }

    public synchronized void unsubscribe(String[] topicFilters) {
        if (topicFilters == null || topicFilters.length == 0) {
            return;
        }
        for (String topic : topicFilters) {
            // A pending request that includes a removed topic is later skipped whole by
            // subscribeAll, so it is never sent and its listener is not called.
            topics.remove(topic);
        }
        if (isConnected()) {
            try {
                client.unsubscribe(topicFilters);
            } catch (MqttException e) {
                Log.w(TAG, "unsubscribe failed", e);
            }
        }
    }

    /** Ends the session and forgets the subscriptions. */
    public synchronized void disconnect() {
        // Clearing the map and the queue first means a later connect() starts with no
        // subscriptions.
        topics.clear();
        pending.clear();
        closeClient();
    }

    private void closeClient() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // Disconnects without a quiesce delay and waits at most 1 s; an exception is
                // logged, and the client is still dropped below.
                client.disconnect(0).waitForCompletion(1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "disconnect failed", e);
        }
        // Cleared even when disconnect or close threw, so the next connect() builds a new client.
        client = null;
        connecting = false;
    }

    private synchronized void subscribeAll() {
        if (client == null) {
            return;
        }
        try {
            // Example: with topics {a:1, b:0, c:2} and one pending [a, b], [a, b] is sent with its
            // own listener, then [c] with QoS [2] and no listener. On a later reconnect the queue
            // is empty and all three go in one call.
            Set<String> done = new HashSet<>();
            for (PendingSubscription p : pending) {
                if (!topics.keySet().containsAll(Arrays.asList(p.topics))) {
                    continue;
                }
                client.subscribe(p.topics, p.qos, p.userContext, p.callback);
                done.addAll(Arrays.asList(p.topics));
            }
            // Queued requests are sent only once; after a reconnect only the map is sent again.
            pending.clear();
            List<String> rest = new ArrayList<>();
            for (String topic : topics.keySet()) {
                if (!done.contains(topic)) {
                    rest.add(topic);
                }
            }
            if (!rest.isEmpty()) {
                int[] qos = new int[rest.size()];
                for (int i = 0; i < qos.length; i++) {
                    // QoS comes from the map, so the latest value per topic wins.
                    qos[i] = topics.get(rest.get(i));
                }
                client.subscribe(rest.toArray(new String[0]), qos);
            }
        } catch (MqttException e) {
            Log.w(TAG, "subscribe failed", e);
        }
    }

    private class Callback implements MqttCallbackExtended {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // Runs on Paho's thread for the first connect and for every automatic reconnect.
            subscribeAll();
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.w(TAG, "connection lost", cause);
        }

        @Override
        public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
            // The payload is decoded as UTF-8 and posted from the main thread, so EventBus
            // subscribers using the posting thread mode run on the UI thread.
            final MqttMessage event = new MqttMessage(topic, new String(message.getPayload(), UTF_8));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    private static class PendingSubscription {
        final String[] topics;
        final int[] qos;
        final Object userContext;
        final IMqttActionListener callback;

        PendingSubscription(String[] topics, int[] qos, Object userContext, IMqttActionListener callback) {
            this.topics = topics;
            this.qos = qos;
            this.userContext = userContext;
            this.callback = callback;
        }
    }
}
