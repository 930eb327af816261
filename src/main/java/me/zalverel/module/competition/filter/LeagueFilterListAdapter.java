/*
 * Binds league entries to check-box rows that show a shortened name with a count in parentheses;
 * each entry's choice flag drives the check state and colour. The entry list holds the selection,
 * and check changes write the flag at the row's position. A full scan after each check decides
 * whether the optional LeagueFilterListListener hears onAllChosen, and any uncheck reports
 * onAllUnchosen. Clicks report the new state together with the position.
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

import me.zalverel.bean.resp.LeagueFilterResp;

public class LeagueFilterListAdapter extends BaseAdapter {

    private Context context;
    private List<LeagueFilterResp.DataBean.LeagueListBean> items;
    private LayoutInflater inflater;

    private boolean allChosen;
    private LeagueFilterListListener listener;

    public LeagueFilterListAdapter(Context context, List<LeagueFilterResp.DataBean.LeagueListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Ignores the call when either list is null, so the adapter must be built with a non-null list
     * for later updates to show.
     */
    public void setItems(List<LeagueFilterResp.DataBean.LeagueListBean> items) {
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
        LeagueFilterListHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row layout's own layout
            // parameters apply while leaving attachment to the list.
            convertView = inflater.inflate(R.layout.item_all_filtrate, parent, false);
            holder = new LeagueFilterListHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (LeagueFilterListHolder) convertView.getTag();
        }
        final LeagueFilterResp.DataBean.LeagueListBean bean = items.get(position);
        String temp = bean.getLeagueName();
        // Names longer than four characters keep four plus "...", so a six-character name with
        // total 12 shows four characters then "... (12)"; shorter names are followed by two spaces
        // and the total.
        if (temp.length() > 4) {
            holder.checkBox.setText(temp.substring(0, 4) + "... (" + bean.getTotal() + ")");
        } else {
            holder.checkBox.setText(bean.getLeagueName() + "  (" + bean.getTotal() + ")");
        }
        boolean isChosen = bean.isChoice();
        // Detached before setChecked so that restoring this row's state does not run a listener
        // left over from the bean the recycled row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChosen);
        holder.checkBox.setTextColor(context.getResources().getColor(isChosen ? R.color.red_dark : R.color.colorblack));
        final LeagueFilterListHolder current = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
                    // Looks the bean up by position at callback time, so after setItems a row
                    // still on screen writes into the new list at the same index.
                    items.get(position).setChoice(true);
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
                    items.get(position).setChoice(false);
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
                    if (listener != null) {
                        listener.onAllUnchosen();
                    }
                }
            }
        });
        // The check change has already run when this fires, so isChecked is the post-click state.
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

    class LeagueFilterListHolder {
        private CheckBox checkBox;
    }

    public void setListener(LeagueFilterListListener listener) {
        this.listener = listener;
    }

    public interface LeagueFilterListListener {
        void onAllChosen();

        void onItemChecked(boolean isChecked, int position);

        void onAllUnchosen();
    }

}
