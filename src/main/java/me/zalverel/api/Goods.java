/*
 * Wraps the remote "goods" service in a lazily created singleton. Each of its five methods
 * forwards one request object to the matching proxy method and returns the raw response map
 * unchanged. Any exception is printed and turned into a null return, so callers must check for
 * null before reading fields.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.util.HproseClientHolder;

public class Goods {
    private static final String TAG = "Goods";
    private HproseClient client;
    private static Goods instance;
    private IGoods iGoods;

    public synchronized static Goods getInstance() {
        if (instance == null) {
            instance = new Goods();
        }
        return instance;
    }

    private Goods() {
        // Called once from getInstance; the proxy built here is reused by every method of the
        // singleton.
        this.client = HproseClientHolder.getClient();
        iGoods = client.useService(IGoods.class, "goods");
    }

    public HashMap<String, Object> detail(OrderDetailReq req) {
        try {
            // detail takes an OrderDetailReq, unlike product and coupon, which take
            // GoodsDetailReq.
            return iGoods.detail(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> nav(UserReq req) {
        try {
            return iGoods.nav(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> center(StoreListReq req) {
        try {
            // Forwards the StoreListReq unchanged; any paging or filtering is left to the request
            // object and the remote side.
            return iGoods.center(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 取得商品的详细数据
     */
    public HashMap<String, Object> product(GoodsDetailReq req) {
        try {
            return iGoods.product(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 取得商品的优惠信息数据
     */
    public HashMap<String, Object> coupon(GoodsDetailReq req) {
        try {
            // Shares GoodsDetailReq with product, so the same request object can be passed to both
            // calls.
            return iGoods.coupon(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
