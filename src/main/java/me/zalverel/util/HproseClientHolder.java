/*
 * Lazily builds one shared Hprose client for AppConfig2.apiUrl; reset closes it so the next
 * getClient builds a new one.
 */
package me.zalverel.util;

import hprose.client.HproseClient;

import java.io.IOException;
import java.net.URISyntaxException;

public class HproseClientHolder {

    private static HproseClient client;
    private static HproseClientHolder instance;

    public synchronized static HproseClient getClient() {
        // If construction failed, client is still null, so each later call tries again.
        if (instance == null || client == null) {
            instance = new HproseClientHolder();
        }
        return client;
    }

    private HproseClientHolder() {
        try {
            client = HproseClient.create(AppConfig2.apiUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void reset(){

        client.close();
        client = null;
        instance = null;
    }
}
