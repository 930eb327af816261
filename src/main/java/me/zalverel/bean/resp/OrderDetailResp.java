/*
 * Holds one goods record: identifiers, names, several prices, counters, flags, text content, an
 * original image and a list of further images. It has no logic; each setter stores its argument
 * and each getter returns it, and any field not set keeps Java's default of null or 0. Price-like
 * values appear both as ints and as Strings, and yes/no-style values such as isOnSale, isHot and
 * isFreeShipping are ints. Nothing here ties one form of a value to the other or limits any
 * value's range.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class OrderDetailResp {

    private int id;
    private String goodsSn;
    private String goodsName;
    private int brandId;
    private int goodsRelationId;
    /**
     * shopPrice, marketPrice and postage each have a String partner (shopPriceStr, marketPriceStr,
     * postageStr) with its own setter. Updating the int never refreshes the String, so a caller
     * that wants the two to agree has to set both.
     */
    private int shopPrice;
    private int marketPrice;
    /**
     * giveIntegral, salesSum, commentCount, clickCount and storeCount are plain ints with no
     * bounds check, so negative values are stored exactly as given.
     */
    private int giveIntegral;
    private int salesSum;
    private int commentCount;
    private int clickCount;
    private int goldBeansPrice;
    private String shopPriceStr;
    private String marketPriceStr;
    private String postageStr;
    private String spu;
    private String specName;
    private String keywords;
    /**
     * The name is all lower case after "goods", and its accessors follow it as getGoodsspecid and
     * setGoodsspecid, so renaming it means changing all three together.
     */
    private int goodsspecid;
    private int storeCount;
    private String goodsRemark;
    private int weight;
    /**
     * Held as a single String rather than a list; no code here splits it into separate ids.
     */
    private String shippingAreaIds;
    private int postage;
    private String goodsContent;
    private String originalImg;
    private int isOnSale;
    private int sort;
    /**
     * lastUpdate and onTime are ints, and nothing in this class fixes their unit.
     */
    private int lastUpdate;
    /**
     * Null until setImageList is called; the getter returns the stored list itself, so changes
     * made through it reach this object.
     */
    private List<String> imageList;
    private int onTime;
    private int isRecommend;
    private int isHot;
    private int isFreeShipping;
    private int goodType;
    private String sku;

    public int getGoodsspecid() {
        return goodsspecid;
    }

    public void setGoodsspecid(int goodsspecid) {
        this.goodsspecid = goodsspecid;
    }

    public String getMarketPriceStr() {
        return marketPriceStr;
    }

    public void setMarketPriceStr(String marketPriceStr) {
        this.marketPriceStr = marketPriceStr;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getOnTime() {
        return onTime;
    }

    public void setOnTime(int onTime) {
        this.onTime = onTime;
    }

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoldBeansPrice() {
        return goldBeansPrice;
    }

    public void setGoldBeansPrice(int goldBeansPrice) {
        this.goldBeansPrice = goldBeansPrice;
    }

    public int getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(int isOnSale) {
        this.isOnSale = isOnSale;
    }

    public int getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    /**
     * Works even though isNew is declared further down, because Java lets methods use an instance
     * field declared anywhere in the class body; moving the declaration changes nothing here.
     */
    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * The only field declared after methods; it behaves like the other fields and stays at 0 until
     * setIsNew is called.
     */
    private int isNew;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(int shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public void setGoodsRemark(String goodsRemark) {
        this.goodsRemark = goodsRemark;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getGiveIntegral() {
        return giveIntegral;
    }

    public void setGiveIntegral(int giveIntegral) {
        this.giveIntegral = giveIntegral;
    }

    public String getShippingAreaIds() {
        return shippingAreaIds;
    }

    public void setShippingAreaIds(String shippingAreaIds) {
        this.shippingAreaIds = shippingAreaIds;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public int getGoodsRelationId() {
        return goodsRelationId;
    }

    public void setGoodsRelationId(int goodsRelationId) {
        this.goodsRelationId = goodsRelationId;
    }

    public String getPostageStr() {
        return postageStr;
    }

    public void setPostageStr(String postageStr) {
        this.postageStr = postageStr;
    }

    public int getSalesSum() {
        return salesSum;
    }

    public void setSalesSum(int salesSum) {
        this.salesSum = salesSum;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getShopPriceStr() {
        return shopPriceStr;
    }

    public void setShopPriceStr(String shopPriceStr) {
        this.shopPriceStr = shopPriceStr;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public int getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(int lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
