/*
 * Binds payment-method entries to list rows, showing each entry's title and image, and lets the
 * caller switch every row between selectable and disabled at once.
 */
package me.zalverel.module.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.util.ImageLoader;

public class PayWayAdapter extends BaseListAdapter<PayWayResp.DataBean> {

    public PayWayAdapter(Context context, List<PayWayResp.DataBean> list, int layout) {
        super(context, list, layout);
    }

    /**
     * One flag shared by all rows, read by both enabled checks regardless of position, so
     * setEnabled affects the whole list.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    @Override
    public void convert(final ViewHolder viewHolder, final PayWayResp.DataBean item, int position, View convertView) {
        viewHolder.setText(R.id.tv_title,item.getTitle());
        // Hands getImgs to the shared ImageLoader, which fills the row's image view.
        ImageLoader.getInstance().loadImage(context,item.getImgs(), (ImageView) viewHolder.getView(R.id.imgs));
    }



}
