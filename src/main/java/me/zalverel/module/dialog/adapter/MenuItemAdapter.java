/*
 * Binds each NavDB entry's name into a menu cell and forwards taps on a cell to a single
 * OnItemClickListener, which MenuDialog sets to itself.
 */
package me.zalverel.module.dialog.adapter;

import android.content.Context;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseRecyclerAdapter;
import me.zalverel.adapter.ViewHolder2;
import me.zalverel.bean.db.NavDB;

public class MenuItemAdapter extends BaseRecyclerAdapter<NavDB> {

    private OnItemClickListener listener;

    public MenuItemAdapter(Context context, List<NavDB> list, int layoutLesId) {
        super(context, list, layoutLesId);
    }

    @Override
    public void bindItem(final ViewHolder2 holder, NavDB item) {
        holder.setText(R.id.tvSport_name, item.getName());
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens rather than captured
                // at bind time; taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onItemClick(holder.getPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
