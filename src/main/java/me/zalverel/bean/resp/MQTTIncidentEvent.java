/*
 * Plain holder of one event: an int event_id plus four String fields. The getters and setters are
 * named after the underscored field names.
 */
package me.zalverel.bean.resp;

public class MQTTIncidentEvent {
    private int event_id;

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public String getSource_key() {
        return source_key;
    }

    public void setSource_key(String source_key) {
        this.source_key = source_key;
    }

    private String source_key;
    /**
     * elapsed_time is held as a String, so any numeric use needs parsing and must expect null.
     */
    private String elapsed_time;
    private String incident;
    private String content;

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
