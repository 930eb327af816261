/*
 * Holds a result made of message text, a boolean status flag, an int time value and a list of
 * order records, where each record is a DataBean of order, goods, price and status values. Neither
 * class has any logic: each field is written only by its setter and read only by its getter, with
 * no checks or conversions. Fields not yet set keep Java's defaults of null, false or 0. Callers
 * can call setters in any order and read the values back, and nothing ties one field's value to
 * another's.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class MyOrderResp {

    private String msg;
    /**
     * Reads as false until setStatus is called, so an instance that was never filled looks the
     * same as one explicitly set to false.
     */
    private boolean status;
    private int time;
    /**
     * Null until setData is called, so callers that iterate it must allow for null as well as for
     * an empty list.
     */
    private List<DataBean> data;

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

    /**
     * Returns the stored list itself, as setData received it, so changes a caller makes to it show
     * through in this object and in anything else holding that list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order record; because it is static it can be created without an outer MyOrderResp
     * instance.
     */
    public static class DataBean {

        /**
         * Field names start with a capital letter, while the accessors use the usual getX/setX
         * form. Each setter's parameter differs from its field only in case, so the setters can
         * assign without this. If a field were renamed to match its parameter exactly, the
         * assignment would write the parameter to itself and leave the field unchanged.
         */
        private String Id;
        private String OrderSn;
        /**
         * Amounts are kept twice, as an int and as a separate String: TotalAmount and
         * TotalAmountStr, OrderAmount and OrderAmountStr, GoodsPrice and GoodsPriceStr,
         * ShippingPrice and ShippingPriceStr. No code here derives one from the other, so setting
         * one leaves its partner unchanged.
         */
        private int TotalAmount;
        private String TotalAmountStr;
        private int GoodsId;
        private int GoodsNum;
        private String GoodsName;
        /**
         * Held as a String and never parsed here, unlike GoodsGoldBeans, which is an int.
         */
        private String TotalGoldBeans;
        private String AddTime;
        private int OrderAmount;
        private String OrderAmountStr;
        private int OrderStatus;
        private int GoodsPrice;
        private String GoodsPriceStr;
        private String GoodsImgUrl;
        private int GoodsGoldBeans;
        private String Product;
        /**
         * Typed as Object, so getCancelNote returns whatever was set, possibly null, and a caller
         * must check its type before using it as anything more specific.
         */
        private Object CancelNote;
        /**
         * IsVirtual and GoodsUp are ints while IsWarn and OrderUpStatus are Strings; no code here
         * limits any of them to particular values.
         */
        private int IsVirtual;
        private int ShippingPrice;
        private String ShippingPriceStr;
        private String OrderStatusName;
        private String IsWarn;
        private int GoodsUp;
        private String OrderUpStatus;
        private int PromType;

        public int getPromType() {
            return PromType;
        }

        public void setPromType(int promType) {
            PromType = promType;
        }

        public String getOrderUpStatus() {
            return OrderUpStatus;
        }

        public void setOrderUpStatus(String orderUpStatus) {
            OrderUpStatus = orderUpStatus;
        }

        public int getShippingPrice() {
            return ShippingPrice;
        }

        public void setShippingPrice(int shippingPrice) {
            ShippingPrice = shippingPrice;
        }

        public String getIsWarn() {
            return IsWarn;
        }

        public void setIsWarn(String isWarn) {
            IsWarn = isWarn;
        }

        public int getGoodsUp() {
            return GoodsUp;
        }

        public void setGoodsUp(int goodsUp) {
            GoodsUp = goodsUp;
        }

        public String getGoodsImgUrl() {
            return GoodsImgUrl;
        }

        public void setGoodsImgUrl(String goodsImgUrl) {
            GoodsImgUrl = goodsImgUrl;
        }

        public String getGoodsPriceStr() {
            return GoodsPriceStr;
        }

        public void setGoodsPriceStr(String goodsPriceStr) {
            GoodsPriceStr = goodsPriceStr;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public int getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(int totalAmount) {
            TotalAmount = totalAmount;
        }

        public int getGoodsNum() {
            return GoodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            GoodsNum = goodsNum;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public int getGoodsGoldBeans() {
            return GoodsGoldBeans;
        }

        public void setGoodsGoldBeans(int goodsGoldBeans) {
            GoodsGoldBeans = goodsGoldBeans;
        }

        public String getProduct() {
            return Product;
        }

        public void setProduct(String product) {
            Product = product;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public int getIsVirtual() {
            return IsVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            IsVirtual = isVirtual;
        }

        public Object getCancelNote() {
            return CancelNote;
        }

        public void setCancelNote(Object cancelNote) {
            CancelNote = cancelNote;
        }

        public String getTotalAmountStr() {
            return TotalAmountStr;
        }

        public void setTotalAmountStr(String totalAmountStr) {
            TotalAmountStr = totalAmountStr;
        }

        public int getOrderAmount() {
            return OrderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            OrderAmount = orderAmount;
        }

        public String getOrderSn() {
            return OrderSn;
        }

        public void setOrderSn(String orderSn) {
            OrderSn = orderSn;
        }

        public String getTotalGoldBeans() {
            return TotalGoldBeans;
        }

        public void setTotalGoldBeans(String totalGoldBeans) {
            TotalGoldBeans = totalGoldBeans;
        }

        public String getOrderAmountStr() {
            return OrderAmountStr;
        }

        public void setOrderAmountStr(String orderAmountStr) {
            OrderAmountStr = orderAmountStr;
        }

        public int getGoodsPrice() {
            return GoodsPrice;
        }

        public void setGoodsPrice(int goodsPrice) {
            GoodsPrice = goodsPrice;
        }

        public int getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(int goodsId) {
            GoodsId = goodsId;
        }

        public String getShippingPriceStr() {
            return ShippingPriceStr;
        }

        public void setShippingPriceStr(String shippingPriceStr) {
            ShippingPriceStr = shippingPriceStr;
        }

        public String getOrderStatusName() {
            return OrderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            OrderStatusName = orderStatusName;
        }
    }
}
