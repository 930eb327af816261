/*
 * Models a fund record page: a status, a balance_total and data.record_list, whose entries hold
 * sn, desc, date, change and balance, all as Strings. Only the entries are marked Serializable
 * here, and each entry prints itself as JSON.
 */
package me.zalverel.bean.resp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FundRecordListResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String balance_total;
        private List<RecordListBean> record_list;

        public String getBalance_total() {
            return balance_total;
        }

        public List<RecordListBean> getRecord_list() {
            return record_list;
        }

        /**
         * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
         * removing a field makes older serialized forms unreadable.
         */
        public static class RecordListBean implements Serializable {

            private String sn;
            private String desc;
            private String date;
            private String change;
            private String balance;

            public String getSn() {
                return sn;
            }

            public String getDesc() {
                return desc;
            }

            public String getDate() {
                return date;
            }

            public String getChange() {
                return change;
            }

            public String getBalance() {
                return balance;
            }

            /**
             * Builds a new Gson on each call and writes the fields under their own names, so
             * output keys match the field names; by Gson's default, null fields are left out.
             */
            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }
}
