/*
 * Backs a ListView whose rows are either letter headers or grids of leagues, chosen for each item
 * by its type field. For each grid row, getView builds a fresh LeagueFilterAdapter over that
 * item's beans. It forwards that adapter's three callbacks to one FiltrateListener, adding the
 * grid row's position so the receiver can tell which group an item belongs to. setData swaps in a
 * new list and refreshes. The listener can be set at any time, because the callbacks look it up
 * when they fire.
 */
package me.zalverel.module.competition.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.AllFiltrateResp;

public class FiltrateAdapter extends BaseAdapter {
    private Context context;
    private List<AllFiltrateResp> data;
    private LayoutInflater inflater;

    private FiltrateListener listener;

    /**
     * These two values are the view types returned by getItemViewType. They must stay within 0 to
     * getViewTypeCount() - 1, which is 0 and 1 here.
     */
    final int TYPE_LETTER = 0;
    final int TYPE_MATCH = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public FiltrateAdapter(Context context, List<AllFiltrateResp> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is replaced only when both the current and the new list are non-null. Passing null,
     * or calling this on an adapter built with null, keeps the old data and skips the refresh.
     */
    public void setData(List<AllFiltrateResp> data) {
        if (this.data != null && data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 in the data maps to a letter header and any other value to a league grid. A null or
     * empty list reports a header.
     */
    @Override
    public int getItemViewType(int position) {
        if (data == null || data.size() == 0) {
            return TYPE_LETTER;
        } else {
            if (data.get(position).getType() == 0) {
                return TYPE_LETTER;
            } else {
                return TYPE_MATCH;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        LetterHolder letterHolder = null;
        GridHolder gridHolder = null;
        // A new row is inflated with the layout for its type, and its holder is kept in the view's
        // tag. A recycled row reuses that holder, which matches because the list only recycles a
        // view for a position of the same view type.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_LETTER:
                    convertView = inflater.inflate(R.layout.filtrate_letter, parent, false);
                    letterHolder = new LetterHolder();
                    letterHolder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
                    convertView.setTag(letterHolder);
                    break;
                case TYPE_MATCH:
                    convertView = inflater.inflate(R.layout.filtrate_match, parent, false);
                    gridHolder = new GridHolder();
                    gridHolder.grid = (GridView) convertView.findViewById(R.id.gv);
                    convertView.setTag(gridHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case TYPE_LETTER:
                    letterHolder = (LetterHolder) convertView.getTag();
                    break;
                case TYPE_MATCH:
                    gridHolder = (GridHolder) convertView.getTag();
                    break;
            }
        }
        switch (viewType) {
            case TYPE_LETTER:
                letterHolder.letter.setText(data.get(position).getLetter());
                break;
            case TYPE_MATCH:
                // Each bind of a grid row creates a new child adapter, so the grid always shows
                // the current item's beans; the previous adapter is dropped.
                LeagueFilterAdapter adapter = new LeagueFilterAdapter(context, data.get(position).getDataBean());
                gridHolder.grid.setAdapter(adapter);
                // position is captured as final so onItemChecked can report it as fatherPosition.
                // For example, ticking the second league in the row at position 3 sends (true, 3,
                // 1).
                adapter.setListener(new LeagueFilterAdapter.LeagueFilterListener() {
                    @Override
                    public void onAllChosen() {
                        if (listener != null) {
                            listener.onAllSelected();
                        }
                    }

                    @Override
                    public void onItemChecked(boolean isChosen, int childPosition) {
                        if (listener != null) {
                            listener.onItemChecked(isChosen, position, childPosition);
                        }
                    }

                    @Override
                    public void onAllUnchosen() {
                        if (listener != null) {
                            listener.onAllCleared();
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public void setListener(FiltrateListener listener) {
        this.listener = listener;
    }

    public class LetterHolder {
        private TextView letter;
    }

    public class GridHolder {
        private GridView grid;
    }

    public interface FiltrateListener {
        void onAllSelected();

        void onItemChecked(boolean isChosen, int fatherPosition, int childPosition);

        void onAllCleared();
    }
}
