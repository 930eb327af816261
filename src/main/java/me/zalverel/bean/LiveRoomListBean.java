/*
 * Models a live-room list response: a DataBean whose list holds one ListBean per room. Each
 * ListBean has an id, title, cover image, anchor name and avatar, city, fans count, a fans-show
 * flag, template code and text, and view count. Every field is read-only and stored as a String,
 * including the counts and the flag, so numeric or boolean use needs parsing.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.resp.BaseResp;

public class LiveRoomListBean extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returns null if no list was assigned.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String cover_image;
            private String anchor_nickname;
            private String anchor_avatar;
            private String city;
            private String fans_count;
            private String is_fans_show;
            private String tpl;
            private String tpl_text;
            private String views_num;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_image() {
                return cover_image;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public String getAnchor_avatar() {
                return anchor_avatar;
            }

            public String getCity() {
                return city;
            }

            public String getFans_count() {
                return fans_count;
            }

            public String getIs_fans_show() {
                return is_fans_show;
            }

            public String getTpl() {
                return tpl;
            }

            public String getTpl_text() {
                return tpl_text;
            }

            /**
             * The getter is spelled getviews_num, lowercase right after get, so callers must use
             * that exact name.
             */
            public String getviews_num() {
                return views_num;
            }
        }
    }
}
