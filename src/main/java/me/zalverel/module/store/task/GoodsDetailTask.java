/*
 * Fetches goods details in the background, choosing the endpoint from the goodsType given at
 * construction. A value of -2 asks Goods for a coupon, and any other value asks for a product.
 */
package me.zalverel.module.store.task;

import android.content.Context;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.Goods;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.task.CallbackLoadTask;

/**
 * 商品详情 task.
 */

public class GoodsDetailTask extends CallbackLoadTask<GoodsDetailReq> {
    /**
     * Set once in the constructor and fixed for the life of the task.
     */
    private int goodsType;

    @Override
    protected Object doInBackground(GoodsDetailReq... params) {
        return loadGoodsDetail(params);
    }

    public GoodsDetailTask(Context context, int goodsType) {
        // Calls the four-argument superclass constructor, unlike the address tasks.
        super(context, R.string.load_pay, false, false);
        this.goodsType = goodsType;
    }

    protected HashMap<String, Object> loadGoodsDetail(GoodsDetailReq... reqs) {
        // Returns null without making any request once isCancelled() reports true.
        if (isCancelled()) {
            return null;
        }

        // For example, goodsType 3 leads to product(reqs[0]), while -2 leads to coupon(reqs[0]).
        if (goodsType == -2) {//-2:券
            return Goods.getInstance().coupon(reqs[0]);
        } else {
            return Goods.getInstance().product(reqs[0]);
        }

    }

}
