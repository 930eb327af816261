package com.mqtt;

/**
 * A local notice posted on EventBus about the MQTT session (e.g. "login").
 */
public class MqttEvent {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
