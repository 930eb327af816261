/*
 * Fills a grid with one checkbox per league, labelled with the name and its total, and keeps each
 * league's choice flag in its bean. A click writes the new state into the bean, colours the label
 * and notifies LeagueFilterListener. It sends onAllChosen when every bean is chosen and
 * onAllUnchosen on any uncheck. It then sends onItemChecked with the new state and the position in
 * both cases.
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

public class LeagueFilterAdapter extends BaseAdapter {

    private Context context;
    private List<LeagueFilterResp.DataBean.LeagueListBean> items;
    private LayoutInflater inflater;

    /**
     * Recomputed on each check from the beans' flags; it carries over between clicks but is always
     * rewritten before it is read.
     */
    private boolean allChosen;
    private LeagueFilterListener listener;

    public LeagueFilterAdapter(Context context, List<LeagueFilterResp.DataBean.LeagueListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        LeagueFilterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_all_filtrate, parent, false);
            holder = new LeagueFilterHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (LeagueFilterHolder) convertView.getTag();
        }
        // The checkbox state comes from the bean, not from the recycled view, so a reused row
        // shows the flag of the item now at this position.
        final LeagueFilterResp.DataBean.LeagueListBean bean = items.get(position);
        String temp = bean.getLeagueName();
        // Names longer than four characters are cut to four with an ellipsis. For example,
        // "ABCDEF" with total 12 shows "ABCD... (12)", while "ABC" shows "ABC  (12)".
        if (temp.length() > 4) {
            holder.checkBox.setText(temp.substring(0, 4) + "... (" + bean.getTotal() + ")");
        } else {
            holder.checkBox.setText(bean.getLeagueName() + "  (" + bean.getTotal() + ")");
        }
        boolean isChosen = bean.isChoice();
        holder.checkBox.setChecked(isChosen);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The click handler reads the holder through this final copy, together with the final bean
        // and position, so it acts on the item bound in this pass.
        final LeagueFilterHolder current = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled, so isChecked gives
                // the new state.
                if (current.checkBox.isChecked()) {
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.red_dark));
                    bean.setChoice(true);
                    // The loop stops at the first unchosen bean with allChosen set to false. It
                    // becomes true only if every bean, including the one just set, is chosen; for
                    // example, three leagues all ticked.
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
                    // Unchecking any single league reports onAllUnchosen, even when other leagues
                    // stay chosen.
                    bean.setChoice(false);
                    current.checkBox.setTextColor(context.getResources().getColor(R.color.colorblack));
                    if (listener != null) {
                        listener.onAllUnchosen();
                    }
                }
                // This runs after the all-chosen or unchosen callback, so listeners see that event
                // first.
                if (listener != null) {
                    listener.onItemChecked(current.checkBox.isChecked(), position);
                }
            }
        });
        return convertView;
    }

    public class LeagueFilterHolder {
        private CheckBox checkBox;
    }

    public void setListener(LeagueFilterListener listener) {
        this.listener = listener;
    }

    public interface LeagueFilterListener {
        void onAllChosen();

        void onItemChecked(boolean isChecked, int position);

        void onAllUnchosen();
    }

}
