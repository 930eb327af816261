/*
 * Lists visitor records with a checkbox, name, phone, ID number and edit label in each row. The
 * checkbox state is copied from each record's checked flag on every bind. Taps on the checkbox or
 * the edit label report the row's position through one listener, which has separate check and edit
 * callbacks. The adapter does not write the flag back, so the owner decides what a check tap
 * means. It must update the record and rebind, or the next bind restores the old checkbox state.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm.visitor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;

/**
 * 身份证间件的RecyclerView
 */
public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.VisitorViewHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitors;
    private OnVisitorActionListener listener;

    public VisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitors,
                          OnVisitorActionListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.visitors = visitors;
        this.listener = listener;
    }

    @Override
    public VisitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_visitor_item, parent, false);
        return new VisitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VisitorViewHolder holder, int position) {
        // A null list already yields zero items, and this guard also keeps a bind call from
        // reading it.
        if (visitors == null) {
            return;
        }
        holder.editView.setTag(position);
        holder.editView.setOnClickListener(this);
        // The checkbox gets a click listener rather than a change listener, so the setChecked
        // calls below fire no callback during binding.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(this);
        // Setting the state in both branches clears any state left over from a recycled row.
        if (visitors.get(position).getIsChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.nameView.setText(visitors.get(position).getName());
        holder.telView.setText("手机号  " + visitors.get(position).getTel());
        holder.idCardView.setText("身份证  " + visitors.get(position).getCodeNumber());
    }

    @Override
    public int getItemCount() {
        return visitors == null ? 0 : visitors.size();
    }

    class VisitorViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameView, telView, idCardView, editView;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbVisitor);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            telView = (TextView) itemView.findViewById(R.id.tvTel);
            idCardView = (TextView) itemView.findViewById(R.id.tvIdCard);
            editView = (TextView) itemView.findViewById(R.id.tvEdit);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; other ids are ignored. Each cast relies on the Integer tag set
        // during binding.
        switch (v.getId()) {
            case R.id.cbVisitor:
                if (listener != null) {
                    listener.onCheck((Integer) v.getTag());
                }
                break;
            case R.id.tvEdit:
                if (listener != null) {
                    listener.onEdit((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both callbacks receive the row position stored as the view's tag.
     */
    public interface OnVisitorActionListener {
        void onEdit(int position);

        void onCheck(int position);
    }

}
