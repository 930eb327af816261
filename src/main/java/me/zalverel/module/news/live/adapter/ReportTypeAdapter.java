/*
 * Lists report types as rows, each with a name and a checkbox whose state comes from the item's
 * isChecked flag. A tap on the row view reaches the adapter's own onClick, which reads the
 * position from the row's tag and passes it to OnReportTypeClickListener. The adapter never
 * changes the checked flags itself, so the checkbox changes only after the caller updates the item
 * and notifies the adapter.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.ReportTypeBean;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ReportTypeViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private OnReportTypeClickListener listener;
    private List<ReportTypeBean.DataBean.ListBean> types;

    /**
     * Only replaces the reference; no notify call is made here.
     */
    public void setTypes(List<ReportTypeBean.DataBean.ListBean> types) {
        this.types = types;
    }

    public interface OnReportTypeClickListener {
        public void onTypeClick(int position);
    }

    public ReportTypeAdapter(Context context, LayoutInflater inflater, OnReportTypeClickListener listener) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public ReportTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.report_type_item, parent, false);
        ReportTypeViewHolder viewHolder = new ReportTypeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReportTypeViewHolder viewHolder, int position) {
        viewHolder.typeNameView.setText(types.get(position).getType_name());
        // Listener and tag are set on every bind, so a recycled row reports the position it was
        // most recently bound to.
        viewHolder.rowView.setOnClickListener(this);
        viewHolder.rowView.setTag(position);
        // The checkbox is set from the model flag on every bind, so a recycled row never keeps the
        // previous item's state.
        viewHolder.checkBox.setChecked(types.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is not reached before setTypes supplies
        // one.
        return types == null ? 0 : types.size();
    }

    class ReportTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeNameView;
        private CheckBox checkBox;
        private View rowView;

        public ReportTypeViewHolder(View itemView) {
            super(itemView);

            typeNameView = (TextView) itemView.findViewById(R.id.tvReportType);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbReportType);
            rowView = itemView.findViewById(R.id.rlReportType);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the row view is wired to this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.rlReportType:
                if (listener != null) {
                    listener.onTypeClick((int) v.getTag());
                }
                break;
        }
    }
}
