/*
 * Describes one betting market: its name, sp code, notes and flag, plus a list of options that
 * each carry an id, odds, a header and three selection flags. Selection state lives in the
 * options; the outer class adds only nullData as mutable state.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

public class SpListBean implements Serializable {

    private String name;
    private String sp;
    private String notes;
    private String flag;
    private List<OpListBean> op_list;
    /**
     * Defaults to false; it is the only field of the outer class with a setter.
     */
    private boolean nullData;

    public String getName() {
        return name;
    }

    public String getSp() {
        return sp;
    }

    public String getNotes() {
        return notes;
    }

    public String getFlag() {
        return flag;
    }

    public List<OpListBean> getOp_list() {
        return op_list;
    }

    public boolean isNullData() {
        return nullData;
    }

    public void setNullData(boolean nullData) {
        this.nullData = nullData;
    }

    public static class OpListBean implements Serializable {

        private String oid;
        private String op;
        /**
         * Odds are text, so they must be parsed before any payout is computed.
         */
        private String odds;
        private String name;
        private String header;
        private String flag;
        /**
         * Three independent flags, each with its own setter; nothing here keeps them exclusive, so
         * setting one leaves the others unchanged.
         */
        private boolean op0;
        private boolean op1;
        private boolean op2;

        public String getOid() {
            return oid;
        }

        public String getOp() {
            return op;
        }

        public String getOdds() {
            return odds;
        }

        public String getName() {
            return name;
        }

        public String getHeader() {
            return header;
        }

        public String getFlag() {
            return flag;
        }

        public boolean isOp0() {
            return op0;
        }

        public void setOp0(boolean op0) {
            this.op0 = op0;
        }

        public boolean isOp1() {
            return op1;
        }

        public void setOp1(boolean op1) {
            this.op1 = op1;
        }

        public boolean isOp2() {
            return op2;
        }

        public void setOp2(boolean op2) {
            this.op2 = op2;
        }
    }
}
