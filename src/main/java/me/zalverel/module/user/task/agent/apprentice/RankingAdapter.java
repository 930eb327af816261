/*
 * ListView adapter for a ranking list in which each row shows a rank marker, a header picture, a
 * nickname and a bean count. A row is inflated once, and its child views are cached in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups. Positions 0 to 2 show a
 * rank image and every later position shows its 1-based rank as text.
 */
package me.zalverel.module.user.task.agent.apprentice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.AgentRankingInfo;
import me.zalverel.util.ImageLoader;

public class RankingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept as the list passed in. A null list is treated as empty by getCount.
     */
    private List<AgentRankingInfo.AgentRankingItemInfo> items;

    public RankingAdapter(Context context, List<AgentRankingInfo.AgentRankingItemInfo> items) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never calls getView for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getRankingItem(i);
    }

    public AgentRankingInfo.AgentRankingItemInfo getRankingItem(int i) {
        // Returns null only when the list itself is null. An index out of range still throws from
        // List.get.
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while the ListView does the attaching.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agent_ranking_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.rankingImage = (ImageView) convertView.findViewById(R.id.imgRanking);
            viewHolder.rankingText = (TextView) convertView.findViewById(R.id.textRanking);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.imgUser);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textName);
            viewHolder.beanText = (TextView) convertView.findViewById(R.id.textBean);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder that was stored when the row was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AgentRankingInfo.AgentRankingItemInfo item = items.get(position);
        // A null item returns the row untouched, so a recycled view keeps showing the data it last
        // held.
        if (item == null) {
            return convertView;
        }

        // Every branch sets both rank views' visibility, because a recycled row may still carry
        // the state from another position.
        if (position == 0) {
            viewHolder.rankingImage.setImageResource(R.drawable.ico_agent_one);
            viewHolder.rankingImage.setVisibility(View.VISIBLE);
            viewHolder.rankingText.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.rankingImage.setImageResource(R.drawable.ico_agent_two);
            viewHolder.rankingImage.setVisibility(View.VISIBLE);
            viewHolder.rankingText.setVisibility(View.GONE);

        } else if (position == 2) {
            viewHolder.rankingImage.setImageResource(R.drawable.ico_agent_three);
            viewHolder.rankingImage.setVisibility(View.VISIBLE);
            viewHolder.rankingText.setVisibility(View.GONE);
        } else {
            viewHolder.rankingImage.setVisibility(View.GONE);
            viewHolder.rankingText.setVisibility(View.VISIBLE);
            // Ranks count from 1: position 3 shows "4".
            viewHolder.rankingText.setText((position + 1) + "");
        }

        ImageLoader.getInstance().loadImage(context, item.getHeaderPic(), viewHolder.userImage);
        viewHolder.nameText.setText(item.getNickname());
        viewHolder.beanText.setText(item.getBeans());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the five child views of one inflated row.
     */
    private class ViewHolder {
        private ImageView rankingImage;
        private TextView rankingText;
        private ImageView userImage;
        private TextView nameText;
        private TextView beanText;
    }

}
