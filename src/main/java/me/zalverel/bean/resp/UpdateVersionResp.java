package me.zalverel.bean.resp;

import java.io.Serializable;

public class UpdateVersionResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String versionCode;

        public String getVersionCode() {
            return versionCode;
        }
    }
}
