/*
 * Binds store list items to grid cells and handles taps on them. Each cell shows the name, beans,
 * a price with a styled yen sign, and an image with a fallback drawable. A tap either posts an
 * EventBus request to open the native detail, when the item has no info_uri, or opens the item's
 * web page with the user's uid and token filled in. One adapter-wide timestamp ignores repeat taps
 * on any cell within a second.
 */
package me.zalverel.module.store.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.StoreListResp;
import me.zalverel.module.store.X5StoreActivity;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.util.TextStyleSpan;

import com.jpush.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListAdapter extends BaseRecyclerAdapter<StoreListResp.DataBean> {
    /**
     * Shared by all cells, so a tap on one item also blocks taps on other items for one second.
     */
    private long lastClickTime;

    public StoreListAdapter(Context context, List<StoreListResp.DataBean> datas, ItemLayoutProvider<StoreListResp.DataBean> layoutProvider) {
        super(context, datas, layoutProvider);
    }

    /**
     * Only the yen sign (span 0 to 1) gets the 8 sp orange style; the number keeps the layout's
     * style.
     */
    private void bindPrice(ViewHolder2 holder, String priceStr) {
        SpannableString spannableString = new SpannableString("¥" + priceStr);
        spannableString.setSpan(new TextStyleSpan(DensityUtils.sp2px(context, 8.0F), Color.parseColor("#FF6600")),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tvPrice, spannableString);
    }

    @Override
    public void convert(ViewHolder2 holder, final StoreListResp.DataBean item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvBeans, item.getGiftBeans());
        bindPrice(holder, item.getPriceStr());
        ImageLoader.getInstance().loadImageWithError(context, item.getImage(),
                (ImageView) holder.getView(R.id.image), R.drawable.store_default);
        // The analytics event is sent for every tap that passes the one-second guard, before the
        // path is chosen.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastClickTime > 0 && (lastClickTime + 1000) >= System.currentTimeMillis()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                HashMap params = new HashMap<>();
                params.put("goods_id", "" + item.getGoodsId());
                Analytics.onEvent(context, "commodity_details_id", params);
                // With no info_uri, the details go out in a JSON event. Its keys goodsId, title,
                // goodsType, beans and priceStr match the extras GoodsDetailActivity reads. No
                // login check is made on this path.
                if (TextUtils.isEmpty(item.getInfo_uri()) || item.getInfo_uri() == null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goodsId", item.getGoodsId());
                        jsonObject.put("title", item.getName());
                        jsonObject.put("goodsType", item.getGoodsType());
                        jsonObject.put("beans", item.getGiftBeans());
                        jsonObject.put("price", item.getPrice());
                        jsonObject.put("priceStr", item.getPriceStr());
                        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.GOODS_DETAIL, jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (LoginChecker.checkLogin(context)) {
                    String url = item.getInfo_uri();
                    SpUtils spUtils = SpUtils.getInstance();
                    String uid = (String) spUtils.get("uid", "");
                    String token = (String) spUtils.get("token", "");
                    url = url.replace("{uid}", uid).replace("{token}", token);
                    Intent intent = new Intent(context, X5StoreActivity.class);
                    intent.putExtra("location", url);
                    intent.putExtra("title", item.getName());
                    context.startActivity(intent);
                }
            }
        });
    }
}
