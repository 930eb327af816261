/*
 * Wraps the remote "order" service in a lazily created singleton, and each method makes one proxy
 * call on IOrderDetail. add is the only method that converts the reply: the map is serialized
 * through org.json and parsed by Gson into CreateOrderResp. Every other method, add2 included,
 * returns the raw reply map. Any exception is printed and turned into null, so null from any
 * method means the call failed or the reply itself was null.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.util.HproseClientHolder;

import org.json.JSONObject;

public class OrderDetail {
    private static final String TAG = "OrderDetail";
    private HproseClient client;
    private IOrderDetail iOrderDetail;
    private static OrderDetail instance;

    /**
     * Synchronized so that concurrent first calls still create one instance and bind the service
     * once.
     */
    public static synchronized OrderDetail getInstance() {
        if (instance == null) {
            instance = new OrderDetail();
        }
        return instance;
    }

    private OrderDetail() {
        client = HproseClientHolder.getClient();
        // Every method below routes through this proxy, bound to "order" on the client from
        // HproseClientHolder.
        iOrderDetail = client.useService(IOrderDetail.class, "order");
    }

    public CreateOrderResp add(CreateOrderReq orderReq) {
        try {
            HashMap<String, Object> info = iOrderDetail.add(orderReq);
            // org.json serializes the map, then Gson maps it onto CreateOrderResp by field name;
            // keys without a matching field are dropped, and a shape Gson can't bind throws and
            // yields null.
            JSONObject jsonObject = new JSONObject(info);
            Gson gson = new Gson();
            CreateOrderResp resp = gson.fromJson(jsonObject.toString(), CreateOrderResp.class);
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes the same remote add call as add but returns the reply map unconverted; calling both
     * for one order sends two add calls.
     */
    public HashMap<String, Object> add2(CreateOrderReq orderReq) {
        try {
            HashMap<String, Object> info = iOrderDetail.add(orderReq);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pass-through for the action call: a non-null map is returned as received, and null comes
     * back only for a thrown call or a null reply.
     */
    public HashMap<String, Object> action(OrderOperationReq orderOperationReq) {
        try {
            HashMap<String, Object> map = iOrderDetail.action(orderOperationReq);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * list, info, showproduct, confirm, generate, logisticsInfo and expertarticle all follow the
     * same pass-through pattern as action.
     */
    public HashMap<String, Object> list(MyOrderReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.list(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> info(MyOrderDetailReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.info(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * showproduct takes the same MyOrderDetailReq type as info, so one request object can serve
     * both calls.
     */
    public HashMap<String, Object> showproduct(MyOrderDetailReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.showproduct(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> confirm(OrderConfirmReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.confirm(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> generate(OrderGenerateReq orderGenerateReq) {
        try {
            HashMap<String, Object> map = iOrderDetail.generate(orderGenerateReq);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> logisticsInfo(LogisticsInfoReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.logisticsInfo(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * expertarticle is also served by the "order" proxy rather than a separate service binding.
     */
    public HashMap<String, Object> expertarticle(ExpertarticleReq req) {
        try {
            HashMap<String, Object> map = iOrderDetail.expertarticle(req);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
