/*
 * Lists sign-in missions, each with its rule text, bean reward and a status button whose opacity
 * follows the mission's status code. Each bind creates a new click listener that captures that
 * row's mission and position. Taps are forwarded to OnMissionClickListener unless the status is
 * "2".
 */
package me.zalverel.module.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.SignInListResp;

public class SignMissionAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SignInListResp.DataBean.SignMissionListBean> missions;
    private OnMissionClickListener listener;

    public SignMissionAdapter(LayoutInflater inflater, Context context,
                              List<SignInListResp.DataBean.SignMissionListBean> missions, OnMissionClickListener listener) {
        this.inflater = inflater;
        this.context = context;
        this.missions = missions;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMission((MissionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null mission list gives zero rows.
        return missions == null ? 0 : missions.size();
    }

    public MissionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sign_mission_item, parent, false);
        MissionViewHolder holder = new MissionViewHolder(view);
        return holder;
    }

    public void bindMission(MissionViewHolder holder, final int position) {
        if (missions == null || missions.size() == 0) return;
        final SignInListResp.DataBean.SignMissionListBean mission = missions.get(position);
        // Status "0" is fully opaque, "1" is 0.8, and anything else, null included, is 0.6; the
        // label text comes from status_str, not from this check.
        if ("0".equals(mission.getStatus())) {
            holder.statusText.setAlpha(1f);
        } else if ("1".equals(mission.getStatus())) {
            holder.statusText.setAlpha(0.8f);
        } else {
            holder.statusText.setAlpha(0.6f);
        }
        holder.statusText.setText(mission.getStatus_str());
        holder.beansText.setText(mission.getBeans());
        holder.ruleText.setText(mission.getRule());
        // A new listener replaces the previous one on every bind, so a recycled holder reports the
        // mission and position it was last bound with.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "2" is the only value that blocks the callback, and a missing listener
                // drops the tap as well.
                if (listener != null &&
                        !"2".equals(mission.getStatus())) {
                    listener.onMissionClick(position);
                }
            }
        });
    }

    public interface OnMissionClickListener {
        void onMissionClick(int position);
    }

    /**
     * Holds the three text views of a mission row, looked up once per inflated item.
     */
    class MissionViewHolder extends RecyclerView.ViewHolder {

        private TextView statusText;
        private TextView beansText;
        private TextView ruleText;

        public MissionViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.tvStatus_str);
            beansText = (TextView) view.findViewById(R.id.tvBeans);
            ruleText = (TextView) view.findViewById(R.id.tvRule);

        }
    }


}
