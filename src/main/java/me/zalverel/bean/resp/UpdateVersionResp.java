/*
 * Extends BaseResp with the details of an app version: a code, a name, a content text, a url and a
 * force flag, all as strings.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

public class UpdateVersionResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A string, so a numeric comparison needs parsing first; as text, "10" sorts below "9".
         */
        private String versionCode;
        private String versionName;
        private String content;
        private String url;
        private String force;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getForce() {
            return force;
        }
    }
}
