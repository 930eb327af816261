/*
 * Holds an order detail response: a boolean status, time and msg text, and a DataBean with the
 * order's goods, price, payment, shipping and contact fields. DataBean nests one TicketDataBean,
 * which keeps lists of AttrListBean and VisitorInfoBean entries. Each member is a plain field with
 * a getter and setter; nothing is validated, derived or kept in step, so paired fields such as
 * GoodsPrice and GoodsPriceStr hold whatever each setter was given. Unlike SchemeDetailInfoResp,
 * this class extends nothing and its status is a boolean.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class TicketsOrderDetailResp {

    /**
     * A primitive boolean, so it reads false until set rather than null; its getter is named
     * isStatus, following the bean convention for booleans.
     */
    private boolean status;
    /**
     * Time kept as text with no format enforced here.
     */
    private String time;
    private String msg;
    /**
     * Null until set; callers must check it before reading any order field.
     */
    private DataBean data;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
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

    /**
     * Field names start with a capital letter, and most setters take a lower-case parameter and
     * assign it without this, which works only because the two names differ in case.
     */
    public static class DataBean {

        /**
         * OrderId and OrderSn are two separate identifiers, both text; setting one never fills the
         * other.
         */
        private String OrderId;
        private String OrderSn;
        private String GoodsId;
        private String GoodsName;
        /**
         * OrderStatus and OrderStatusName are independent, so updating the status code leaves the
         * stored name as it was.
         */
        private String OrderStatus;
        private String OrderStatusName;
        private String IsVirtual;
        private String OrderUpStatus;
        /**
         * GoodsPrice and GoodsPriceStr are separate Strings; nothing recomputes one from the
         * other, so they can disagree if only one is set.
         */
        private String GoodsPrice;
        private String GoodsPriceStr;
        private String GoodsNum;
        private String IsView;
        private String Consignee;
        private String ShippingNumber;
        private String ShippingName;
        /**
         * The same holds for each amount and its Str twin below: TotalAmount, DiscountPrice,
         * CouponPrice, ShippingPrice and OrderAmount.
         */
        private String TotalAmount;
        private String TotalAmountStr;
        private String DiscountPrice;
        private String DiscountPriceStr;
        private String CouponPrice;
        private String CouponPriceStr;
        /**
         * Bean counts are text, so summing TotalGoldBeans and GiftBeans needs a parse first, which
         * throws on null or empty input.
         */
        private String TotalGoldBeans;
        private String GiftBeans;
        private String PayName;
        private String PayTime;
        private String ShippingPrice;
        private String ShippingPriceStr;
        private String OrderAmount;
        private String OrderAmountStr;
        private String PropId;
        private String IsWarn;
        private String OrderNote;
        private String CancelNote;
        private String Mobile;
        private String Addtime;
        private String Address;
        private String GoodsUp;
        private String GoodsGoldBeans;
        private String GoodsImgUrl;
        /**
         * The only non-String field in DataBean, and the only one with a lower-case name.
         */
        private TicketDataBean ticketData;

        public String getOrderUpStatus() {
            return OrderUpStatus;
        }

        public void setOrderUpStatus(String orderUpStatus) {
            // Writes the capitalised field; if the parameter were renamed OrderUpStatus it would
            // shadow the field and assign to itself, leaving the field null.
            OrderUpStatus = orderUpStatus;
        }

        public String getIsWarn() {
            return IsWarn;
        }

        public void setIsWarn(String isWarn) {
            IsWarn = isWarn;
        }

        public String getGoodsPriceStr() {
            return GoodsPriceStr;
        }

        public void setGoodsPriceStr(String goodsPriceStr) {
            GoodsPriceStr = goodsPriceStr;
        }

        public String getDiscountPriceStr() {
            return DiscountPriceStr;
        }

        public void setDiscountPriceStr(String discountPriceStr) {
            DiscountPriceStr = discountPriceStr;
        }

        public String getOrderNote() {
            return OrderNote;
        }

        public void setOrderNote(String orderNote) {
            OrderNote = orderNote;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getPropId() {
            return PropId;
        }

        public void setPropId(String propId) {
            PropId = propId;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getCancelNote() {
            return CancelNote;
        }

        public void setCancelNote(String cancelNote) {
            CancelNote = cancelNote;
        }

        /**
         * Returns the raw amount text; formatting for display is left to OrderAmountStr or the
         * caller.
         */
        public String getOrderAmount() {
            return OrderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            OrderAmount = orderAmount;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String payName) {
            PayName = payName;
        }

        public String getOrderSn() {
            return OrderSn;
        }

        public void setOrderSn(String orderSn) {
            OrderSn = orderSn;
        }

        public String getIsView() {
            return IsView;
        }

        public void setIsView(String isView) {
            IsView = isView;
        }

        public String getAddtime() {
            return Addtime;
        }

        public void setAddtime(String addtime) {
            Addtime = addtime;
        }

        public String getOrderAmountStr() {
            return OrderAmountStr;
        }

        public void setOrderAmountStr(String orderAmountStr) {
            OrderAmountStr = orderAmountStr;
        }

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public String getGoodsPrice() {
            return GoodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            GoodsPrice = goodsPrice;
        }

        public String getShippingPriceStr() {
            return ShippingPriceStr;
        }

        public void setShippingPriceStr(String shippingPriceStr) {
            ShippingPriceStr = shippingPriceStr;
        }

        public String getConsignee() {
            return Consignee;
        }

        public void setConsignee(String consignee) {
            Consignee = consignee;
        }

        public String getShippingPrice() {
            return ShippingPrice;
        }

        public void setShippingPrice(String shippingPrice) {
            ShippingPrice = shippingPrice;
        }

        public String getGiftBeans() {
            return GiftBeans;
        }

        public void setGiftBeans(String giftBeans) {
            GiftBeans = giftBeans;
        }

        public String getGoodsUp() {
            return GoodsUp;
        }

        public void setGoodsUp(String goodsUp) {
            GoodsUp = goodsUp;
        }

        /**
         * The address text is returned as stored; nothing here checks that it is well formed.
         */
        public String getGoodsImgUrl() {
            return GoodsImgUrl;
        }

        public void setGoodsImgUrl(String goodsImgUrl) {
            GoodsImgUrl = goodsImgUrl;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            TotalAmount = totalAmount;
        }

        public String getCouponPrice() {
            return CouponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            CouponPrice = couponPrice;
        }

        public String getGoodsNum() {
            return GoodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            GoodsNum = goodsNum;
        }

        public String getCouponPriceStr() {
            return CouponPriceStr;
        }

        public void setCouponPriceStr(String couponPriceStr) {
            CouponPriceStr = couponPriceStr;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            DiscountPrice = discountPrice;
        }

        public String getGoodsGoldBeans() {
            return GoodsGoldBeans;
        }

        public void setGoodsGoldBeans(String goodsGoldBeans) {
            GoodsGoldBeans = goodsGoldBeans;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public String getIsVirtual() {
            return IsVirtual;
        }

        public void setIsVirtual(String isVirtual) {
            IsVirtual = isVirtual;
        }

        public String getTotalAmountStr() {
            return TotalAmountStr;
        }

        public void setTotalAmountStr(String totalAmountStr) {
            TotalAmountStr = totalAmountStr;
        }

        public String getTotalGoldBeans() {
            return TotalGoldBeans;
        }

        public void setTotalGoldBeans(String totalGoldBeans) {
            TotalGoldBeans = totalGoldBeans;
        }

        public String getShippingNumber() {
            return ShippingNumber;
        }

        public void setShippingNumber(String shippingNumber) {
            ShippingNumber = shippingNumber;
        }

        public String getShippingName() {
            return ShippingName;
        }

        public void setShippingName(String shippingName) {
            ShippingName = shippingName;
        }

        /**
         * Returns the nested holder itself, so edits through it change this DataBean.
         */
        public TicketDataBean getTicketData() {
            return ticketData;
        }

        public void setTicketData(TicketDataBean ticketData) {
            // Here parameter and field share one name, so the this prefix is needed; without it
            // the assignment would hit the parameter and the field would stay null.
            this.ticketData = ticketData;
        }

        public String getOrderStatusName() {
            return OrderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            OrderStatusName = orderStatusName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        /**
         * Repeats several order fields such as GoodsName, PayName, GoodsNum, PayTime, OrderSn and
         * GiftBeans under the same names as DataBean. They are separate fields, so a value set in
         * one object is not mirrored into the other.
         */
        public static class TicketDataBean {

            private String TicketImg;
            private String UserNote;
            /**
             * TripTime and TripTimeWeekday are stored separately; the weekday is not computed from
             * the time.
             */
            private String TripTime;
            private String TripTimeWeekday;
            private String VoucherCode;
            private String GoodsName;
            private String PayName;
            private String GoodsNum;
            private String PayTime;
            private String OrderSn;
            private String GiftBeans;
            /**
             * Both lists may be null when never set, so a loop over them needs a null check first.
             */
            private List<AttrListBean> AttrList;
            private List<VisitorInfoBean> VisitorInfo;

            public String getGiftBeans() {
                return GiftBeans;
            }

            public void setGiftBeans(String giftBeans) {
                GiftBeans = giftBeans;
            }

            public String getGoodsName() {
                return GoodsName;
            }

            public void setGoodsName(String goodsName) {
                GoodsName = goodsName;
            }

            public String getVoucherCode() {
                return VoucherCode;
            }

            public void setVoucherCode(String voucherCode) {
                VoucherCode = voucherCode;
            }

            public String getTripTimeWeekday() {
                return TripTimeWeekday;
            }

            public void setTripTimeWeekday(String tripTimeWeekday) {
                TripTimeWeekday = tripTimeWeekday;
            }

            public String getPayName() {
                return PayName;
            }

            public void setPayName(String payName) {
                PayName = payName;
            }

            public String getGoodsNum() {
                return GoodsNum;
            }

            public void setGoodsNum(String goodsNum) {
                GoodsNum = goodsNum;
            }

            public String getPayTime() {
                return PayTime;
            }

            public void setPayTime(String payTime) {
                PayTime = payTime;
            }

            public String getOrderSn() {
                return OrderSn;
            }

            public void setOrderSn(String orderSn) {
                OrderSn = orderSn;
            }

            public String getUserNote() {
                return UserNote;
            }

            public void setUserNote(String userNote) {
                UserNote = userNote;
            }

            public String getTicketImg() {
                return TicketImg;
            }

            public void setTicketImg(String ticketImg) {
                TicketImg = ticketImg;
            }

            public String getTripTime() {
                return TripTime;
            }

            public void setTripTime(String tripTime) {
                TripTime = tripTime;
            }

            /**
             * Returns the stored list reference, so changes made through it alter this holder.
             */
            public List<AttrListBean> getAttrList() {
                return AttrList;
            }

            public void setAttrList(List<AttrListBean> attrList) {
                AttrList = attrList;
            }

            public List<VisitorInfoBean> getVisitorInfo() {
                return VisitorInfo;
            }

            /**
             * Stores the caller's list without copying, so the caller and this holder share one
             * list.
             */
            public void setVisitorInfo(List<VisitorInfoBean> visitorInfo) {
                VisitorInfo = visitorInfo;
            }

            /**
             * One attribute row with title, attrId, content and content_color. Its field names mix
             * camel case and underscores, and since parameters match the field names exactly, each
             * setter needs the this prefix.
             */
            public static class AttrListBean {

                private String title;
                private String attrId;
                private String content;
                /**
                 * The colour is plain text; nothing here parses or checks it.
                 */
                private String content_color;

                public String getContent_color() {
                    return content_color;
                }

                public void setContent_color(String content_color) {
                    this.content_color = content_color;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getAttrId() {
                    return attrId;
                }

                public void setAttrId(String attrId) {
                    this.attrId = attrId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Three text fields per visitor; lower-case names matching their parameters, so each
             * setter uses this.
             */
            public static class VisitorInfoBean {

                private String name;
                private String idcard;
                private String mobile;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIdcard() {
                    return idcard;
                }

                public void setIdcard(String idcard) {
                    this.idcard = idcard;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }
            }
        }
    }
}
