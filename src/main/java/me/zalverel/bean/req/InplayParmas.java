/*
 * Body pairing a user context with a list of OptionBean entries; callers fill both through
 * setters, since there is no constructor that takes them.
 */
package me.zalverel.bean.req;

import java.util.List;

public class InplayParmas extends BaseParams {
    /**
     * Unlike the bodies that build ctx inline, ctx starts null here and stays null until setCtx is
     * called.
     */
    private UserReq ctx;
    private List<OptionBean> op_list;

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public void setOp_list(List<OptionBean> op_list) {
        this.op_list = op_list;
    }

    public static class OptionBean {
        private String event_id;
        private String op_id;
        private String op;
        private String sp;
        private String header;
        private String amount;

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setOp_id(String op_id) {
            this.op_id = op_id;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setSp(String sp) {
            this.sp = sp;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        /**
         * amount is the only OptionBean field with a getter, so it is the only value other code
         * can read back.
         */
        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
