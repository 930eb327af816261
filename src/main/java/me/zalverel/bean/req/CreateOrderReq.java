/*
 * Order request built from a uid and token, which are passed to UserReq, plus an address id, goods
 * id, count and goods spec id. Every field has a setter.
 */
package me.zalverel.bean.req;

public class CreateOrderReq extends UserReq {
    private int addressId;
    /**
     * The only boxed field: goodsId may be null, and assigning getGoodsId() to an int while it is
     * null throws NullPointerException, whereas the other ids default to 0.
     */
    private Integer goodsId;
    private int count;
    private int goodsspecid;

    public CreateOrderReq(String uid, String token, int addressId, Integer goodsId, int count, int goodsspecid) {
        super(uid, token);
        this.addressId = addressId;
        this.goodsId = goodsId;
        this.count = count;
        this.goodsspecid = goodsspecid;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGoodsspecid() {
        return goodsspecid;
    }

    public void setGoodsspecid(int goodsspecid) {
        this.goodsspecid = goodsspecid;
    }
}
