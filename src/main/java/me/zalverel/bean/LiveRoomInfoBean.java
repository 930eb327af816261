/*
 * Models a live-room info response: a status code, a message and a nested DataBean holding the
 * room's anchor, cover image, view count, match name, stream address, title, push flag,
 * competition id, notice and room code. It extends BaseResp but declares its own status and msg
 * fields, which are separate from any same-named fields in BaseResp. The snake_case names in
 * DataBean line up with keys of the same spelling when a name-matching mapper fills it.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

public class LiveRoomInfoBean extends BaseResp {

    private int status;
    private String msg;
    /**
     * Null until setData is called, so getData().getTitle() and similar chains need a null check
     * first.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing LiveRoomInfoBean.
     */
    public static class DataBean {

        private String anchor_id;
        private String cover_image;
        /**
         * views_num, is_push, competition_id and anchor_id are Strings while fans_status and
         * room_code are ints, so convert before any numeric use or comparison.
         */
        private String views_num;
        private String matches_name;
        /**
         * Defaults to 0 when the field is never set.
         */
        private int fans_status;
        private String live_url;
        private String anchor_name;
        private String title;
        private String is_push;
        private String competition_id;
        private String notice;
        /**
         * An int, unlike the String ids beside it; it is 0 until set.
         */
        private int room_code;

        public String getCompetition_id() {
            return competition_id;
        }

        public void setCompetition_id(String competition_id) {
            this.competition_id = competition_id;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getRoom_code() {
            return room_code;
        }

        public void setRoom_code(int room_code) {
            this.room_code = room_code;
        }

        public String getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getViews_num() {
            return views_num;
        }

        public void setViews_num(String views_num) {
            this.views_num = views_num;
        }

        public String getMatches_name() {
            return matches_name;
        }

        public void setMatches_name(String matches_name) {
            this.matches_name = matches_name;
        }

        public int getFans_status() {
            return fans_status;
        }

        public void setFans_status(int fans_status) {
            this.fans_status = fans_status;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIs_push() {
            return is_push;
        }

        public void setIs_push(String is_push) {
            this.is_push = is_push;
        }
    }
}
