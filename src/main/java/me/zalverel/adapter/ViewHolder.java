/*
 * Wraps one inflated row layout. The root view is tagged with its holder, each child view is found
 * once by id and kept in a SparseArray, and the chained setters change children through that
 * cache. BaseListAdapter creates one holder per new row and reads it back from the tag when the
 * row is recycled.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private Context context;
    private SparseArray<View> views;
    private View convertView;

    public ViewHolder(Context context, int layoutRes, ViewGroup parent) {
        this.context = context;
        views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Without this tag BaseListAdapter would discard the view instead of reusing it, and get
        // would fail to cast.
        convertView.setTag(this);
    }

    /**
     * 判断convertView是否为空， 如果不为空，则直接改变convertView的内容；如果为空，则创建ViewHolder，并且为convertView重新赋值
     */
    public static ViewHolder get(Context context, int layoutRes, ViewGroup parent, View convertView) {
        if (convertView == null) { // 为空,创建ViewHolder，且为convertView重新创建
            return new ViewHolder(context, layoutRes, parent);
        } else { // 不为空，直接改变convertView的内容即可
            // Reuse assumes convertView was inflated from the same layoutRes; the layoutRes given
            // here is then unused.
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过view的id来获取某控件，首先从缓存中寻找， 如果缓存中没有的话，则通过convertView的findViewById
     * 此方法实现了赋用缓存的findviewbyid，这样就系统就不用每次粗暴的调用findviewbyid
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) { // 缓存中是否有此view
            view = convertView.findViewById(viewId); // 缓存中没有，寻找view
            views.put(viewId, view); // 存储在缓存中
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = findView(viewId);
        // colorRes is resolved through the holder's context because setTextColor expects a color
        // value, not a resource id.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    /**
     * visible:控件是否可见
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they also give up their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener l) {
        View view = findView(viewId);
        view.setOnClickListener(l);
        return this;
    }
}
