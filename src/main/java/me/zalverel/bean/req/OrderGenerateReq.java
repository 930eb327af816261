/*
 * Carries the fields of an order-creation request on top of what UserReq holds: goods, coupon,
 * area, count and goods type as ints, plus an optional specification, visitor list, note and trip
 * time. Three constructors cover three call shapes, and each fills only its own subset. Fields a
 * constructor skips stay at their defaults (0 or null) until a setter is called. No value is
 * checked or normalised; whatever the caller passes is stored as is.
 */
package me.zalverel.bean.req;

import java.util.List;

public class OrderGenerateReq extends UserReq {
    private int Goodsid;
    private int Couponid;
    private int Areaid;
    private int Count;
    private int Goodstype;
    private String SpecificationId;
    private List<Integer> visitorInfo;
    private String userNote;
    private String tripTime;

    /**
     * Base shape: SpecificationId, visitorInfo, userNote and tripTime all stay null. No super call
     * is written, so UserReq's no-argument constructor runs first.
     */
    public OrderGenerateReq(int Goodsid, int Couponid, int areaid, int count, int goodstype) {
        this.Goodsid = Goodsid;
        this.Couponid = Couponid;
        this.Areaid = areaid;
        this.Count = count;
        this.Goodstype = goodstype;
    }

    /**
     * Same as the base shape plus the specification id; the visitor, note and trip fields stay
     * null.
     */
    public OrderGenerateReq(int Goodsid, int Couponid, int areaid, int count, int goodstype, String specificationId) {
        this.Goodsid = Goodsid;
        this.Couponid = Couponid;
        this.Areaid = areaid;
        this.Count = count;
        this.Goodstype = goodstype;
        this.SpecificationId = specificationId;
    }

    /**
     * Adds visitor, note and trip time but leaves SpecificationId null. The list is stored by
     * reference, so later changes the caller makes to it show up here.
     */
    public OrderGenerateReq(int Goodsid, int Couponid, int areaid, int count, int goodstype, List<Integer> visitorInfo, String userNote, String tripTime) {
        this.Goodsid = Goodsid;
        this.Couponid = Couponid;
        this.Areaid = areaid;
        this.Count = count;
        this.Goodstype = goodstype;
        this.visitorInfo = visitorInfo;
        this.userNote = userNote;
        this.tripTime = tripTime;
    }

    public List<Integer> getVisitorInfo() {
        return visitorInfo;
    }

    public void setVisitorInfo(List<Integer> visitorInfo) {
        this.visitorInfo = visitorInfo;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    /**
     * Returns the same field as getSpecificationId; both names read one value.
     */
    public String getSpecificationid() {
        return SpecificationId;
    }

    public int getGoodsid() {
        return Goodsid;
    }

    public void setGoodsid(int goodsid) {
        Goodsid = goodsid;
    }

    public int getCouponid() {
        return Couponid;
    }

    public void setCouponid(int couponid) {
        Couponid = couponid;
    }

    public int getAreaid() {
        return Areaid;
    }

    public void setAreaid(int areaid) {
        Areaid = areaid;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getGoodstype() {
        return Goodstype;
    }

    public void setGoodstype(int goodstype) {
        Goodstype = goodstype;
    }

    public String getSpecificationId() {
        return SpecificationId;
    }

    public void setSpecificationId(String specificationId) {
        this.SpecificationId = specificationId;
    }
}
