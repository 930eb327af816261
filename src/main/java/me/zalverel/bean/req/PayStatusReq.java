/*
 * Payment-status query for one trade number, with uid and token read from storage at construction.
 */
package me.zalverel.bean.req;

public class PayStatusReq extends UserReq {
    private String tradeno;

    public PayStatusReq(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }
}
