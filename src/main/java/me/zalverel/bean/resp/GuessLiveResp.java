/*
 * Lists live entries under data.live_info_list. Each entry holds live_id, live_type, live_url,
 * title, intro, status, status_str, bg and icon, all as Strings exposed only through getters. The
 * list getter returns the held reference, so a caller that edits it changes this response.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class GuessLiveResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LiveInfoListBean> live_info_list;

        public List<LiveInfoListBean> getLive_info_list() {
            return live_info_list;
        }

        public static class LiveInfoListBean {

            /**
             * These ids are Strings too, so compare them with equals, not ==.
             */
            private String live_id;
            private String live_type;
            private String live_url;
            private String title;
            private String intro;
            /**
             * status and status_str are separate plain Strings; nothing here checks that they
             * agree.
             */
            private String status;
            private String status_str;
            private String bg;
            private String icon;

            public String getLive_id() {
                return live_id;
            }

            public String getLive_type() {
                return live_type;
            }

            public String getLive_url() {
                return live_url;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_str() {
                return status_str;
            }

            public String getBg() {
                return bg;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
