/*
 * Binds a list of visitor records into rows that each show a name, a phone line and an ID-number
 * line, with a close icon and an edit label. Each clickable view carries its adapter position as a
 * tag. The single onClick method reads that tag back and forwards it to the listener as a delete
 * or an edit request. The adapter only displays the list it was given; removing or changing
 * entries and refreshing the view is up to the listener's owner.
 */
package me.zalverel.module.store.goodsDetail.goodsConfirm.visitor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;

/**
 * 身份证间件的RecyclerView
 */
public class RecyclerVisitorAdapter extends RecyclerView.Adapter<RecyclerVisitorAdapter.RecyclerVisitorViewHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitors;
    private OnRecyclerVisitorListener listener;

    public RecyclerVisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitors,
                                  OnRecyclerVisitorListener listener) {
        this.context = context;
        this.inflater = inflater;
        this.visitors = visitors;
        this.listener = listener;
    }

    @Override
    public RecyclerVisitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_visitor_item, parent, false);
        return new RecyclerVisitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerVisitorViewHolder holder, int position) {
        // A null list already makes getItemCount report zero, and this guard also keeps a bind
        // call from reading it.
        if (visitors == null) {
            return;
        }
        // The position is stored as a boxed Integer so the shared click handler can tell which row
        // was tapped. It is the position at bind time, so rows must be rebound after the list
        // changes for the tag to match.
        holder.closeIcon.setTag(position);
        holder.closeIcon.setOnClickListener(this);
        holder.editView.setTag(position);
        holder.editView.setOnClickListener(this);
        holder.nameView.setText(visitors.get(position).getName());
        // The tel and ID values each follow a fixed caption and two spaces, so the label and value
        // read as one line.
        holder.phoneView.setText("手机号  " + visitors.get(position).getTel());
        holder.identityView.setText("身份证  " + visitors.get(position).getCodeNumber());
    }

    @Override
    public int getItemCount() {
        return visitors == null ? 0 : visitors.size();
    }

    class RecyclerVisitorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, phoneView, identityView;
        ImageView closeIcon;
        TextView editView;

        public RecyclerVisitorViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            phoneView = (TextView) itemView.findViewById(R.id.tvPhone);
            identityView = (TextView) itemView.findViewById(R.id.tvIdentity);
            closeIcon = (ImageView) itemView.findViewById(R.id.ivClose);
            editView = (TextView) itemView.findViewById(R.id.tvEdit);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so clicks from any other id are ignored. The Integer cast relies
        // on the tag set in onBindViewHolder.
        switch (v.getId()) {
            case R.id.ivClose:
                if (listener != null) {
                    listener.onDelete((Integer) v.getTag());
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
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface OnRecyclerVisitorListener {
        void onDelete(int position);

        void onEdit(int position);
    }

}
