/*
 * Response shape for a video list: a status code and a data wrapper whose list holds the video
 * entries. Each entry carries an id, title, thumbnail, video URL, creation time and view count,
 * all as strings and all read-only. With no setters or constructors, these values stay null unless
 * something fills the fields directly.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.resp.BaseResp;

public class VideoBean extends BaseResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String thumb;
            private String video_url;
            private String ctime;
            private String views;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getCtime() {
                return ctime;
            }

            public String getViews() {
                return views;
            }
        }
    }
}
