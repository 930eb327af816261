/*
 * Carries the fields of a payment order on top of the user fields inherited from UserReq: amount,
 * pay style, product id, pay type, body text, an optional notify URL and a prop count. Both
 * constructors share one path for the core fields, and every value stays mutable through its
 * setter.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class OrderPayReq extends UserReq {
    private int amount;
    private String paystyle;
    private int productId;
    private int payType;
    private String body;
    private String notifyUrl;
    /**
     * Neither constructor takes this value, so it stays null until setPropcount is called.
     */
    private String propcount;

    public OrderPayReq(int amount, String paystyle, int productId, int payType, String body) {
        this.amount = amount;
        this.paystyle = paystyle;
        this.productId = productId;
        this.payType = payType;
        this.body = body;
    }

    /**
     * Chains to the five-argument constructor so both paths set the same core fields, then adds
     * the notify URL; the shorter constructor leaves it null.
     */
    public OrderPayReq(int amount, String paystyle, int productId, int payType, String body, String notifyUrl) {
        this(amount, paystyle, productId, payType, body);
        this.notifyUrl = notifyUrl;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPaystyle() {
        return paystyle;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPropcount() {
        return propcount;
    }

    public void setPropcount(String propcount) {
        this.propcount = propcount;
    }
}
