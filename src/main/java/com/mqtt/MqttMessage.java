package com.mqtt;

/**
 * A message received from the broker (topic and JSON payload), posted on EventBus; the app also posts its own
 * local ones (a chat line, a "login" notice).
 */
public class MqttMessage {
    private String topic;
    private String payload;
    private String type;

    public MqttMessage() {
    }

    public MqttMessage(String topic, String payload) {
        this.topic = topic;
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getMessage() {
        return payload;
    }

    public String getContent() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
