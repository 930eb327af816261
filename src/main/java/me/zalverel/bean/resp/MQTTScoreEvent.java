/*
 * Carries one score update: home, away and half scores, elapsed time, process status and
 * description, and status_info, all Strings read through getters. No field is numeric, so score
 * arithmetic needs parsing, and absent fields come back as null.
 */
package me.zalverel.bean.resp;

public class MQTTScoreEvent {

    private String home_score;
    private String away_score;
    private String half_score;
    private String event_elapsed_time;
    private String event_process_status;
    private String event_process_description;
    private String status_info;

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getHalf_score() {
        return half_score;
    }

    public String getEvent_elapsed_time() {
        return event_elapsed_time;
    }

    public String getEvent_process_status() {
        return event_process_status;
    }

    public String getEvent_process_description() {
        return event_process_description;
    }

    public String getStatus_info() {
        return status_info;
    }
}
