/*
 * Extends BaseResp with a sign-in state flag, a list of days and a list of missions. Day and
 * mission entries expose setters for their finish and status fields, so code can update them in
 * place after an action instead of reloading the whole response.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

public class SignInListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean and both nested entry types declare Serializable, so the data part can be
     * serialized on its own. For that to work, the lists it holds must themselves be serializable
     * implementations.
     */
    public static class DataBean implements Serializable {

        /**
         * A string, not a boolean, so any test on it compares text.
         */
        private String is_signin;
        private List<SignDayListBean> sign_day_list;
        private List<SignMissionListBean> sign_mission_list;

        public String getIs_signin() {
            return is_signin;
        }

        public List<SignDayListBean> getSign_day_list() {
            return sign_day_list;
        }

        public List<SignMissionListBean> getSign_mission_list() {
            return sign_mission_list;
        }

        public static class SignDayListBean implements Serializable {

            private String day;
            private String beans_result;
            private String is_finish;
            /**
             * A plain boolean with a setter, defaulting to false and kept separate from the string
             * is_finish.
             */
            private boolean sure;

            public String getDay() {
                return day;
            }

            public String getBeans_result() {
                return beans_result;
            }

            public String getIs_finish() {
                return is_finish;
            }

            public void setIs_finish(String is_finish) {
                this.is_finish = is_finish;
            }

            public boolean isSure() {
                return sure;
            }

            public void setSure(boolean sure) {
                this.sure = sure;
            }
        }

        public static class SignMissionListBean implements Serializable {

            private String m_id;
            private String type;
            private String template;
            private String beans;
            private String rule;
            private String status;
            private String status_str;

            public String getM_id() {
                return m_id;
            }

            public String getType() {
                return type;
            }

            public String getTemplate() {
                return template;
            }

            public String getBeans() {
                return beans;
            }

            public String getRule() {
                return rule;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Setting status does not touch status_str, so code that changes a mission's state
             * must set both to keep them matching.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus_str() {
                return status_str;
            }

            public void setStatus_str(String status_str) {
                this.status_str = status_str;
            }
        }
    }
}
