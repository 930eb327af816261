/*
 * Lists quality choices in a RecyclerView, preceded by a fixed label entry built in the
 * constructor. Position 0 is therefore the label, and caller item k sits at position k + 1. The
 * row at selectedIndex gets colored text and a rounded stroke, and the label row is dimmed. The
 * adapter is the click listener for every row: it reads the position stored in the row's tag
 * during binding and passes it to the registered listener.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.QualityBean;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> implements View.OnClickListener {
    private Context context;
    private List<QualityBean> qualities = new ArrayList<>();
    private OnQualityClickListener listener;
    /**
     * Counts positions in the combined list, label included, so the first caller entry is index 1.
     */
    private int selectedIndex;

    public QualityAdapter(Context context, List<QualityBean> qualityBeans, int selectedIndex) {
        this.context = context;
        // Leading label entry shown before the quality options
        QualityBean qb = new QualityBean();
        qb.setId("lql");
        qb.setTitle("清晰度:");
        qb.setUrl("");
        qualities.add(qb);
        // A null caller list leaves only the label row.
        if (qualityBeans != null) qualities.addAll(qualityBeans);
        this.selectedIndex = selectedIndex;
    }

    public interface OnQualityClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnQualityClickListener(OnQualityClickListener listener) {
        this.listener = listener;
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public QualityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textQuality);
        }
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.quality_list_item, parent, false);
        QualityViewHolder qvh = new QualityViewHolder(v);
        v.setOnClickListener(this);
        return qvh;
    }

    @Override
    public void onBindViewHolder(QualityViewHolder qvh, int position) {
        // The tag carries the bound position for onClick; it is rewritten on every bind so a
        // recycled row reports its current position.
        qvh.itemView.setTag(position);
        qvh.titleView.setText(qualities.get(position).getTitle());

        if (selectedIndex == position) {
            qvh.titleView.setTextColor(context.getResources().getColor(R.color.color_ffff5555));
            qvh.titleView.setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
        }

        // The label is recognized by its fixed id rather than by its position.
        if ("lql".equals(qualities.get(position).getId())) {
            qvh.titleView.setAlpha(0.6f);
        }
    }

    @Override
    public int getItemCount() {
        // qualities is created at declaration and the constructor always adds the label, so this
        // returns at least 1.
        return qualities == null || qualities.isEmpty() ? 0 : qualities.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The reported position includes the label offset, so it uses the same numbering as
            // selectedIndex.
            listener.onItemClick(v, (int) v.getTag());
        }
    }
}
