/*
 * Holds a status string and data.balance_list, with one entry per fund_type and its balance_str as
 * a String. The getters return the held objects directly, and nothing here sets them.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class FundBalanceResp extends BaseResp {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BalanceListBean> balance_list;

        public List<BalanceListBean> getBalance_list() {
            return balance_list;
        }

        public static class BalanceListBean {

            private String fund_type;
            private String balance_str;

            public String getFund_type() {
                return fund_type;
            }

            public String getBalance_str() {
                return balance_str;
            }
        }
    }
}
