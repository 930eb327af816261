/*
 * Models an event-information response: status and message strings plus a DataBean describing one
 * event, its teams, scores, timing and state, with lists of PropertyListBean and SpListBean
 * entries. Every scalar is stored as a string, so numbers, times and flags reach the caller as raw
 * text that it must parse itself. The beans only hold values. No field is derived from another,
 * and nothing keeps related fields such as sp_count and sp_list in step.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class EventInfoResp extends BaseResp {

    /**
     * Status of the whole response as text; null until set.
     */
    private String status;
    private String msg;
    /**
     * Null until setData runs, so every read of event details must check it first.
     */
    private DataBean data;

    /**
     * Holds one event; because it is static, it can be built without an outer instance.
     */
    public static class DataBean {
        private String event_id;
        private String away_id;
        private String away_team;
        private String event_status;
        private String event_start_time;
        private String event_finish_time;
        private String league_name;
        /**
         * guess_status and follow_status are plain strings; their allowed values are not defined
         * here.
         */
        private String guess_status;
        private String follow_status;
        private String home_team;
        private String sp_count;
        private String sport_id;
        private String event_name;
        private String event_bo;
        private String league_type;
        private String home_id;
        /**
         * Scores are strings, so adding or comparing them needs parsing; as text, "10" sorts
         * before "9".
         */
        private String home_score;
        private String away_score;
        private String event_elapsed_time;
        private String event_process_status;
        private String event_process_description;
        private String event_status_str;
        private String half_score;
        /**
         * Held as text; nothing here schedules or interprets it.
         */
        private String next_update;

        /**
         * sport_fid and sport_id are separate fields; neither is derived from the other or checked
         * against it.
         */
        private String sport_fid;
        private String dimension;
        private List<PropertyListBean> property_list;

        /**
         * May be null when never set, so callers iterating it must check first.
         */
        private List<SpListBean> sp_list;


        public String getNext_update() {
            return next_update;
        }

        public void setNext_update(String next_update) {
            this.next_update = next_update;
        }

        public String getDimension() {
            return dimension;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        /**
         * Returns the stored list itself, so changes made through the result alter this bean.
         */
        public List<PropertyListBean> getProperty_list() {
            return property_list;
        }

        public void setProperty_list(List<PropertyListBean> property_list) {
            this.property_list = property_list;
        }

        public String getSport_id() {
            return sport_id;
        }

        public void setSport_id(String sport_id) {
            this.sport_id = sport_id;
        }

        public String getSport_fid() {
            return sport_fid;
        }

        public void setSport_fid(String sport_fid) {
            this.sport_fid = sport_fid;
        }

        public String getEvent_bo() {
            return event_bo;
        }

        public void setEvent_bo(String event_bo) {
            this.event_bo = event_bo;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        /**
         * Kept as a single string; splitting it into parts, if needed, is left to the caller.
         */
        public String getHalf_score() {
            return half_score;
        }

        public void setHalf_score(String half_score) {
            this.half_score = half_score;
        }

        /**
         * event_process_status and event_process_description are stored as given, with no link
         * enforced between them.
         */
        public String getEvent_process_status() {
            return event_process_status;
        }

        public void setEvent_process_status(String event_process_status) {
            this.event_process_status = event_process_status;
        }

        public String getEvent_process_description() {
            return event_process_description;
        }

        public void setEvent_process_description(String event_process_description) {
            this.event_process_description = event_process_description;
        }

        /**
         * event_status_str and event_status are set independently, so they can disagree.
         */
        public String getEvent_status_str() {
            return event_status_str;
        }

        public void setEvent_status_str(String event_status_str) {
            this.event_status_str = event_status_str;
        }

        public String getHome_score() {
            return home_score;
        }

        public void setHome_score(String home_score) {
            this.home_score = home_score;
        }

        public String getAway_score() {
            return away_score;
        }

        public void setAway_score(String away_score) {
            this.away_score = away_score;
        }

        /**
         * Elapsed time is raw text, with no unit fixed here.
         */
        public String getEvent_elapsed_time() {
            return event_elapsed_time;
        }

        public void setEvent_elapsed_time(String event_elapsed_time) {
            this.event_elapsed_time = event_elapsed_time;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getEvent_status() {
            return event_status;
        }

        public void setEvent_status(String event_status) {
            this.event_status = event_status;
        }

        public String getGuess_status() {
            return guess_status;
        }

        public void setGuess_status(String guess_status) {
            this.guess_status = guess_status;
        }

        public String getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(String follow_status) {
            this.follow_status = follow_status;
        }

        public String getLeague_name() {
            return league_name;
        }

        public void setLeague_name(String league_name) {
            this.league_name = league_name;
        }

        /**
         * league_type is text, so any category test is a string comparison.
         */
        public String getLeague_type() {
            return league_type;
        }

        public void setLeague_type(String league_type) {
            this.league_type = league_type;
        }

        public String getHome_id() {
            return home_id;
        }

        public void setHome_id(String home_id) {
            this.home_id = home_id;
        }

        public String getHome_team() {
            return home_team;
        }

        public void setHome_team(String home_team) {
            this.home_team = home_team;
        }

        public String getAway_id() {
            return away_id;
        }

        public void setAway_id(String away_id) {
            this.away_id = away_id;
        }

        public String getAway_team() {
            return away_team;
        }

        public void setAway_team(String away_team) {
            this.away_team = away_team;
        }

        /**
         * Start and finish times are strings in whatever format was supplied; no parsing or
         * ordering check is made.
         */
        public String getEvent_start_time() {
            return event_start_time;
        }

        public void setEvent_start_time(String event_start_time) {
            this.event_start_time = event_start_time;
        }

        public String getEvent_finish_time() {
            return event_finish_time;
        }

        public void setEvent_finish_time(String event_finish_time) {
            this.event_finish_time = event_finish_time;
        }

        /**
         * sp_count is a separate string, not the size of sp_list, so the two can differ.
         */
        public String getSp_count() {
            return sp_count;
        }

        public void setSp_count(String sp_count) {
            this.sp_count = sp_count;
        }

        public List<SpListBean> getSp_list() {
            return sp_list;
        }

        /**
         * Stores the given list by reference; no copy is made.
         */
        public void setSp_list(List<SpListBean> sp_list) {
            this.sp_list = sp_list;
        }

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns null if no data was set.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole DataBean; the previous one is dropped from this response.
     */
    public void setData(DataBean data) {
        this.data = data;
    }
}
