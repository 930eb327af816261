/*
 * Lists league filter entries as check-box rows whose label is the league name, truncated past
 * seven characters, and whose check state and colour mirror the bean's choice flag. Each bind
 * re-wires the check box. The change listener writes the flag back to the bean and, after a check,
 * scans all beans to tell an optional LeagueListener when everything is chosen. The click listener
 * forwards the resulting state and the position.
 */
package me.zalverel.module.competition.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.MatchFiltrateResp;

public class LeagueAdapter extends BaseAdapter {
    private String tag = "AreaAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<MatchFiltrateResp.DataBean> items;
    /**
     * Holds the result of the most recent scan; it is read only inside the check callback, right
     * after the scan sets it.
     */
    private boolean allChosen;
    private LeagueListener listener;

    public LeagueAdapter(Context context, List<MatchFiltrateResp.DataBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the old list when either list is null; otherwise it swaps the list and asks the list
     * view to rebind.
     */
    public void setItems(List<MatchFiltrateResp.DataBean> items) {
        if (this.items != null && items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeagueHolder holder;
        // Inflated without a parent, so the layout's root layout parameters are not applied; later
        // binds reuse the holder from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screen_item, null);
            holder = new LeagueHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (LeagueHolder) convertView.getTag();
        }
        final MatchFiltrateResp.DataBean bean = items.get(position);
        String area = bean.getLeagueName();
        // A nine-character name shows its first seven characters followed by "..."; names of seven
        // or fewer characters show whole.
        if (area.length() > 7) {
            area = area.substring(0, 7) + "...";
            holder.checkBox.setText(area);
        } else {
            holder.checkBox.setText(area);
        }
        boolean isChosen = bean.isChoice();
        if (isChosen) {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
        } else {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
        }
        // The old listener must come off before setChecked, or restoring a recycled row's state
        // would fire a callback tied to a different bean.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChosen);
        final LeagueHolder current = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
                    bean.setChoice(true);
                    // Scans from the start and stops at the first unchosen bean; allChosen is true
                    // only when all beans are chosen.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isChoice() == false) {
                            allChosen = false;
                            break;
                        }
                        allChosen = true;
                    }
                    if (allChosen) {
                        if (listener != null) {
                            listener.onAllChosen();
                        }
                    }
                } else {
                    bean.setChoice(false);
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
                    // Fires on every uncheck, since one cleared item means the list is no longer
                    // fully chosen.
                    if (listener != null) {
                        listener.onAllUnchosen();
                    }
                }

            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(current.checkBox.isChecked(), position);
                }
            }
        });
        return convertView;
    }

    class LeagueHolder {
        public CheckBox checkBox;
    }

    public interface LeagueListener {
        void onAllChosen();
        void onItemChecked(boolean isChecked, int position);
        void onAllUnchosen();
    }

    public void setListener(LeagueListener listener) {
        this.listener = listener;
    }
}
