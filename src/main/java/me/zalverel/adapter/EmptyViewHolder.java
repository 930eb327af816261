/*
 * Inflates the no-data row and tags its root with the holder, so a later get can recover the
 * holder from the view. Child lookups are cached by id for the chained setters.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 对应于暂无数据显示区域的记录者
 */
public class EmptyViewHolder {
    private Context context;
    private SparseArray<View> views;
    private View convertView;

    public EmptyViewHolder(Context context, int layoutRes, ViewGroup parent) {
        this.context = context;
        views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // get casts this tag back, so any view passed to get must come from this constructor.
        convertView.setTag(this);
    }

    public static EmptyViewHolder get(Context context, int layoutRes, ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new EmptyViewHolder(context, layoutRes, parent);
        } else {
            return (EmptyViewHolder) convertView.getTag();
        }
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A missing id stores null and is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    public EmptyViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * textRes is a string resource id, not literal text.
     */
    public EmptyViewHolder setText(int viewId, int textRes) {
        ((TextView) findView(viewId)).setText(textRes);
        return this;
    }

}
