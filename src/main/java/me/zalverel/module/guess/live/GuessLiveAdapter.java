/*
 * Binds each live-stream entry to a row showing its title, status text, intro, background image
 * and icon. The entry's status code chooses the background drawable for the status label.
 */
package me.zalverel.module.guess.live;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.util.ImageLoader;

public class GuessLiveAdapter extends BaseListAdapter<GuessLiveResp.DataBean.LiveInfoListBean> {
    public GuessLiveAdapter(Context context, List<GuessLiveResp.DataBean.LiveInfoListBean> entities, int itemLayoutResId) {
        super(context, entities, itemLayoutResId);
    }

    @Override
    public void convert(int i, GuessLiveResp.DataBean.LiveInfoListBean entity, ViewHolder viewHolder) {
        viewHolder.setText(R.id.tvTitle,entity.getTitle());
        viewHolder.setText(R.id.tvStatus_str,entity.getStatus_str());

        // Status "1" and "2" each have their own drawable; "0", "3" and any other value share the
        // default one.
        switch (entity.getStatus()) {
            case "1":
                viewHolder.setBackgroundResource(R.id.tvStatus_str, R.drawable.confirm_d6332e_shape2dp);
                break;
            case "2":
                viewHolder.setBackgroundResource(R.id.tvStatus_str, R.drawable.gradient_4da1ff_linear_0);
                break;
            case "3":
            case "0":
            default:
                viewHolder.setBackgroundResource(R.id.tvStatus_str, R.drawable.gradient_8498a1_linear_0);
                break;
        }
        viewHolder.setText(R.id.tvIntro,entity.getIntro());
        // A null or empty background URL shows a plain color resource instead of loading an image.
        // The icon is passed to the loader without this check.
        if(TextUtils.isEmpty(entity.getBg())){
            ((ImageView)viewHolder.findView(R.id.imgBg)).setImageResource(R.color.color_cccccc);
        }else {
            ImageLoader.getInstance().loadImage(context, entity.getBg(), ((ImageView)viewHolder.findView(R.id.imgBg)));
        }
        ImageLoader.getInstance().loadImage(context, entity.getIcon(), ((ImageView)viewHolder.findView(R.id.imgIcon)));
    }
}
