/*
 * Adapter for one level of a cascading region picker, showing region names with the chosen one in
 * orange and passing taps to an OnRegionSelectedListener. The caller changes levels by handing a
 * new list to setRegions, which refreshes the view.
 */
package me.zalverel.module.user.personalSetting.addressmanage.adapter;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.RegionListResp.DataBean.RegionListBean;

/**
 * 地区级联选择的一级列表（省、市、区县、街道），选中项高亮
 */
public class RegionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RegionListBean> regions;
    private OnRegionSelectedListener listener;

    public RegionAdapter(AppCompatActivity activity, List<RegionListBean> regions) {
        this.inflater = LayoutInflater.from(activity);
        // Null becomes an empty list, so getCount and getItem never see null.
        this.regions = regions == null ? new ArrayList<RegionListBean>() : regions;
    }

    public void setRegions(List<RegionListBean> regions) {
        this.regions = regions == null ? new ArrayList<RegionListBean>() : regions;
        // Redraws right away, so the list shows the new level without a separate notify call.
        notifyDataSetChanged();
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public RegionListBean getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.region_item, parent, false);
        }
        final RegionListBean region = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.tvRegionName);
        name.setText(region.getName());
        // The highlight comes from each bean's isChoice flag; the adapter never sets that flag, so
        // the caller must mark the chosen region.
        name.setTextColor(region.isChoice() ? Color.parseColor("#ff6a00") : Color.parseColor("#333333"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The third argument is the row position, passed under the name step; with no
                    // listener set, taps are ignored.
                    listener.onRegionSelected(region.getName(), region.getM_id(), position);
                }
            }
        });
        return convertView;
    }

    public interface OnRegionSelectedListener {

        void onRegionSelected(String region_name, String m_id, int step);
    }
}
