/*
 * Shows a list of server URL strings, one per row, in the platform's one-line list item layout.
 */
package me.zalverel.hci.server.list;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 服务器地址列表
 */
public class ServerListAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    private List<String> serverUrls;

    public ServerListAdapter(AppCompatActivity activity, List<String> serverUrls) {
        this.activity = activity;
        // Keeps the caller's list rather than a copy, so changes to it show after
        // notifyDataSetChanged.
        this.serverUrls = serverUrls;
    }

    @Override
    public int getCount() {
        return serverUrls.size();
    }

    @Override
    public String getItem(int position) {
        return serverUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; the cast below relies on the root of
            // simple_list_item_1 being a TextView.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
