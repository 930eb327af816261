/*
 * Holds a logistics response: an envelope with time, msg and status around one DataBean. The
 * DataBean carries a shipping name, a logistic code, a phone, an int State and a list of
 * TracesBean entries. Each trace holds an accept time, an accept station, an action and a
 * location. Every type is a plain holder that stores what it is given without validation or
 * copying.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 物流详情
 */
public class LogisticsInfoResp {

    private int time;
    private String msg;
    private boolean status;
    private DataBean data;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Every DataBean field starts with a capital letter, so each setter assigns without this.
         * and depends on its lower-case parameter differing from the field name. A parameter
         * renamed to the field's spelling would assign the value to itself and leave the field
         * unchanged.
         */
        private String ShippingName;
        /**
         * State is a primitive int, so a missing value reads 0 and cannot be told apart from an
         * explicit 0.
         */
        private int State;
        private String LogisticCode;
        private String ShippingPhone;
        /**
         * The list is returned exactly as stored, so its order is whatever order it was set in,
         * and a list that was never set stays null.
         */
        private List<TracesBean> Traces;



        public String getLogisticCode() {
            return LogisticCode;
        }

        public void setLogisticCode(String logisticCode) {
            LogisticCode = logisticCode;
        }

        public String getShippingPhone() {
            return ShippingPhone;
        }

        public void setShippingPhone(String shippingPhone) {
            ShippingPhone = shippingPhone;
        }

        public String getShippingName() {
            return ShippingName;
        }

        public void setShippingName(String shippingName) {
            ShippingName = shippingName;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public List<TracesBean> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBean> traces) {
            Traces = traces;
        }

        public static class TracesBean {

            /**
             * Uses the same capitalised-field pattern as DataBean. All four trace fields are
             * Strings, so AcceptTime is neither parsed nor used for ordering here.
             */
            private String AcceptTime;
            private String AcceptStation;
            private String Action;
            private String Location;

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String acceptTime) {
                AcceptTime = acceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String acceptStation) {
                AcceptStation = acceptStation;
            }

            public String getLocation() {
                return Location;
            }

            public void setLocation(String location) {
                Location = location;
            }

            public String getAction() {
                return Action;
            }

            public void setAction(String action) {
                Action = action;
            }
        }
    }
}
