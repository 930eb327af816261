/*
 * Binds each PropertyListBean's title and content into the tvTitle and tvContent views of rows
 * inflated from the caller's layoutId, so that layout must contain both ids.
 */
package me.zalverel.module.guess.adapter;

import android.support.v7.app.AppCompatActivity;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.RecyclerViewHolder;
import me.zalverel.bean.resp.PropertyListBean;

/**
 * 比赛详情头部的赛事属性(标题 + 内容)
 */
public class PropertyAdapter extends BaseRecyclerAdapter<PropertyListBean> {

    public PropertyAdapter(AppCompatActivity activity, List<PropertyListBean> properties, int layoutId) {
        super(activity, properties, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, PropertyListBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvContent, item.getContent());
    }
}
