/*
 * Holds one order detail result: a boolean status, a message, an int time and a DataBean with the
 * order's fields. Every accessor reads or writes one field with no validation. Amounts appear
 * twice, as an int and as a separate string (TotalAmount and TotalAmountStr, and likewise for the
 * coupon, goods, shipping, order and discount prices), and nothing here keeps each pair in step.
 * Int fields left unset read 0, so an absent value and a real zero look the same.
 */
package me.zalverel.bean.resp;


/**
 * Does not extend BaseResp, unlike MyGuessListResp, and its status is a boolean rather than a
 * string.
 */
public class MyOrderDetailResp {
    /**
     * Null until setData is called, so reading order fields through getData() needs a null check
     * first.
     */
    private DataBean data;
    private String msg;
    private boolean status;
    /**
     * time is an int, so it holds whole numbers only within int range; setTime stores the value as
     * passed.
     */
    private int time;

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
         * Field names start with capitals, so setters whose parameter shares the exact name must
         * assign through this; dropping this in setOrderId would assign the parameter to itself
         * and leave the field at 0.
         */
        private int OrderId;
        private String OrderSn;
        /**
         * OrderStatus is an int code and OrderStatusName a separate string; setting one does not
         * update the other, and OrderUpStatus is a third, string-typed status also set on its own.
         */
        private int OrderStatus;
        private int GoodsNum;
        /**
         * Each amount int and its Str twin are set separately; for example setTotalAmount(100)
         * leaves TotalAmountStr as it was, possibly null.
         */
        private int TotalAmount;
        private int OrderAmount;
        private int CouponPrice;
        private int ShippingPrice;
        private String ShippingName;
        private String OrderNote;
        private String Addtime;
        private int GoodsId;
        private String GoodsName;
        private int GoodsPrice;
        /**
         * TotalGoldBeans, GoodsGoldBeans and GiftBeans are ints with no relation enforced;
         * TotalGoldBeans is not computed from GoodsGoldBeans and GoodsNum here.
         */
        private int TotalGoldBeans;
        private int GoodsUp;
        private int GoodsGoldBeans;
        private String GoodsImgUrl;
        private String Consignee;
        private String Mobile;
        private String Address;
        /**
         * IsView, IsVirtual and IsWarn are int flags, not booleans, so callers compare them
         * against numbers; an unset one reads 0.
         */
        private int IsView;
        private int GiftBeans;
        private String CancelNote;
        private int IsVirtual;
        private String PayName;
        private String PayTime;
        private String TotalAmountStr;
        private String CouponPriceStr;
        private String GoodsPriceStr;
        private String ShippingPriceStr;
        private String OrderAmountStr;
        private int DiscountPrice;
        private String DiscountPriceStr;
        private String OrderStatusName;
        private int IsWarn;
        private String OrderUpStatus;
        private String PropId;
        private String ShippingNumber;

        /**
         * ShippingNumber, PropId and OrderUpStatus setters take a lowercase parameter, so the bare
         * assignment reaches the field; the other setters need this because their parameter name
         * equals the field name.
         */
        public String getShippingNumber() {
            return ShippingNumber;
        }

        public void setShippingNumber(String shippingNumber) {
            ShippingNumber = shippingNumber;
        }

        public String getPropId() {
            return PropId;
        }

        public void setPropId(String propId) {
            PropId = propId;
        }

        public String getOrderUpStatus() {
            return OrderUpStatus;
        }

        public void setOrderUpStatus(String orderUpStatus) {
            OrderUpStatus = orderUpStatus;
        }

        public int getIsWarn() {
            return IsWarn;
        }

        public void setIsWarn(int IsWarn) {
            this.IsWarn = IsWarn;
        }

        public String getGoodsPriceStr() {
            return GoodsPriceStr;
        }

        public void setGoodsPriceStr(String GoodsPriceStr) {
            this.GoodsPriceStr = GoodsPriceStr;
        }

        public String getDiscountPriceStr() {
            return DiscountPriceStr;
        }

        public void setDiscountPriceStr(String DiscountPriceStr) {
            this.DiscountPriceStr = DiscountPriceStr;
        }

        public String getOrderNote() {
            return OrderNote;
        }

        public void setOrderNote(String OrderNote) {
            this.OrderNote = OrderNote;
        }

        /**
         * PayTime and Addtime are strings with no format check; a null passed in replaces any
         * earlier value.
         */
        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String PayTime) {
            this.PayTime = PayTime;
        }


        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getCancelNote() {
            return CancelNote;
        }

        public void setCancelNote(String CancelNote) {
            this.CancelNote = CancelNote;
        }

        public int getOrderAmount() {
            return OrderAmount;
        }

        public void setOrderAmount(int OrderAmount) {
            this.OrderAmount = OrderAmount;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String PayName) {
            this.PayName = PayName;
        }


        public int getIsView() {
            return IsView;
        }

        public void setIsView(int IsView) {
            this.IsView = IsView;
        }

        public String getOrderSn() {
            return OrderSn;
        }

        public void setOrderSn(String OrderSn) {
            this.OrderSn = OrderSn;
        }


        public String getAddtime() {
            return Addtime;
        }

        public void setAddtime(String Addtime) {
            this.Addtime = Addtime;
        }

        public String getOrderAmountStr() {
            return OrderAmountStr;
        }

        public void setOrderAmountStr(String OrderAmountStr) {
            this.OrderAmountStr = OrderAmountStr;
        }


        public int getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(int GoodsId) {
            this.GoodsId = GoodsId;
        }


        public int getGoodsPrice() {
            return GoodsPrice;
        }

        public void setGoodsPrice(int GoodsPrice) {
            this.GoodsPrice = GoodsPrice;
        }


        public String getShippingPriceStr() {
            return ShippingPriceStr;
        }

        public void setShippingPriceStr(String ShippingPriceStr) {
            this.ShippingPriceStr = ShippingPriceStr;
        }


        public String getConsignee() {
            return Consignee;
        }

        public void setConsignee(String Consignee) {
            this.Consignee = Consignee;
        }


        public int getShippingPrice() {
            return ShippingPrice;
        }

        public void setShippingPrice(int ShippingPrice) {
            this.ShippingPrice = ShippingPrice;
        }


        public int getGiftBeans() {
            return GiftBeans;
        }

        public void setGiftBeans(int GiftBeans) {
            this.GiftBeans = GiftBeans;
        }


        public int getGoodsUp() {
            return GoodsUp;
        }

        public void setGoodsUp(int GoodsUp) {
            this.GoodsUp = GoodsUp;
        }


        public String getGoodsImgUrl() {
            return GoodsImgUrl;
        }

        public void setGoodsImgUrl(String GoodsImgUrl) {
            this.GoodsImgUrl = GoodsImgUrl;
        }


        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String GoodsName) {
            this.GoodsName = GoodsName;
        }


        public int getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(int TotalAmount) {
            this.TotalAmount = TotalAmount;
        }


        public int getGoodsNum() {
            return GoodsNum;
        }

        public void setGoodsNum(int GoodsNum) {
            this.GoodsNum = GoodsNum;
        }


        public int getCouponPrice() {
            return CouponPrice;
        }

        public void setCouponPrice(int CouponPrice) {
            this.CouponPrice = CouponPrice;
        }


        public String getCouponPriceStr() {
            return CouponPriceStr;
        }

        public void setCouponPriceStr(String CouponPriceStr) {
            this.CouponPriceStr = CouponPriceStr;
        }


        public int getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(int DiscountPrice) {
            this.DiscountPrice = DiscountPrice;
        }


        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
        }


        public int getGoodsGoldBeans() {
            return GoodsGoldBeans;
        }

        public void setGoodsGoldBeans(int GoodsGoldBeans) {
            this.GoodsGoldBeans = GoodsGoldBeans;
        }


        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int OrderId) {
            this.OrderId = OrderId;
        }


        public int getIsVirtual() {
            return IsVirtual;
        }

        public void setIsVirtual(int IsVirtual) {
            this.IsVirtual = IsVirtual;
        }


        public String getTotalAmountStr() {
            return TotalAmountStr;
        }

        public void setTotalAmountStr(String TotalAmountStr) {
            this.TotalAmountStr = TotalAmountStr;
        }

        public int getTotalGoldBeans() {
            return TotalGoldBeans;
        }

        public void setTotalGoldBeans(int TotalGoldBeans) {
            this.TotalGoldBeans = TotalGoldBeans;
        }

        public String getShippingName() {
            return ShippingName;
        }

        public void setShippingName(String ShippingName) {
            this.ShippingName = ShippingName;
        }

        public String getOrderStatusName() {
            return OrderStatusName;
        }

        public void setOrderStatusName(String OrderStatusName) {
            this.OrderStatusName = OrderStatusName;
        }

        public String getMobile() {
            return Mobile;
        }

        /**
         * Mobile, like Consignee and Address, is stored exactly as given with no format or length
         * check.
         */
        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }
    }
}
