/*
 * Bet result holding a string status, a message and data with the order_sn_list strings; data may
 * be null if absent.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class BetResultResp extends BaseResp {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> order_sn_list;

        public List<String> getOrder_sn_list() {
            return order_sn_list;
        }
    }
}
