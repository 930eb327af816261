/*
 * Adapter for the first rank list, reading rows from a list the caller owns and may change in
 * place before calling notifyDataSetChanged. When that list is null or empty, it reports one row
 * and shows a single cached placeholder view instead. Otherwise getView inflates or recycles a row
 * and caches its child views in a RankOneHolder tag. bindItem then fills the rank marker,
 * background and figures from the item at that position.
 */
package me.zalverel.module.guess.soccer.topspot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.TopSpotOneResp.DataBean.RanklistBean;

public class OneRankAdapter extends BaseAdapter {

	private List<RanklistBean> items;

	/**
	 * Resource ids for the placeholder; -1 leaves the layout's own text or image unchanged.
	 */
	private int emptyTextRes;
	private int emptyImageRes;
	private View noDataView;

	private Context context;
	private LayoutInflater inflater;

	public OneRankAdapter(Context context, List<RanklistBean> items, int emptyTextRes, int emptyImageRes) {
		this.context = context;
		this.items = items;
		this.emptyTextRes = emptyTextRes;
		this.emptyImageRes = emptyImageRes;

		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Example: a null list or 0 items gives a count of 1, so the placeholder row is shown; 7
		// items gives 7.
		return items == null || items.size() == 0 ? 1 : items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || items.size() == 0) {
			return getNoDataView(parent);
		}

		// A recycled view tagged with NoDataHolder is the placeholder, not a rank row, so it is
		// dropped and a new row is inflated.
		if (convertView != null && !(convertView.getTag() instanceof RankOneHolder))
			convertView = null;

		RankOneHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.top_spot_one_item, parent, false);
			holder = new RankOneHolder();
			bindViews(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (RankOneHolder) convertView.getTag();
		}
		bindItem(holder, position);

		return convertView;
	}

	private void bindViews(RankOneHolder holder, View convertView) {
		holder.rankIcon = (ImageView) convertView.findViewById(R.id.img_top);
		holder.rankText = (TextView) convertView.findViewById(R.id.tv_top);
		holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
		holder.goldBeansText = (TextView) convertView.findViewById(R.id.tv_total_gold_beans);
		holder.winGoldBeansText = (TextView) convertView.findViewById(R.id.tv_total_win_gold_beans);
		holder.returnParText = (TextView) convertView.findViewById(R.id.tv_return_par);
		holder.rowLayout = convertView.findViewById(R.id.ll_top);
	}

	private void bindItem(RankOneHolder holder, int position) {
		RanklistBean item = items.get(position);

		// Even positions get the tinted background and odd ones white; every row sets one, or a
		// recycled view would keep its old color.
		if (position % 2 == 0) {

			holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color_F1F6F9));
		} else {
			holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// The first three positions show a medal icon and hide the number. From position 3 on, the
		// number is shown one-based, e.g. position 3 shows "4". Both views are set in every branch
		// because rows are recycled.
		if (position == 0) {
			holder.rankIcon.setImageResource(R.drawable.ico_main_one);
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
		} else if (position == 1) {

			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setImageResource(R.drawable.ico_main_two);
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setImageResource(R.drawable.ico_main_three);
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else {
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankText.setText((position + 1) + "");
			holder.rankIcon.setVisibility(View.GONE);
		}
		holder.nicknameText.setText(item.getNickname());
		holder.goldBeansText.setText(item.getTotal_gold_beans());
		holder.winGoldBeansText.setText(item.getTotal_win_gold_beans());
		// A percent sign is appended to whatever getReturn_par returns.
		holder.returnParText.setText(item.getReturn_par() + "%");
	}

	/**
	 * Only one placeholder view is ever inflated; it is returned for every empty-state call, with
	 * its text and image reapplied each time.
	 */
	private View getNoDataView(ViewGroup parent) {
		NoDataHolder noDataHolder;
		if (noDataView == null) {
			noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
			noDataHolder = new NoDataHolder();
			noDataHolder.textView = (TextView) noDataView.findViewById(R.id.textNoData);
			noDataHolder.imageView = (ImageView) noDataView.findViewById(R.id.imgNoData);
			noDataView.setTag(noDataHolder);
		} else
			noDataHolder = (NoDataHolder) noDataView.getTag();

		if (emptyTextRes != -1)
			noDataHolder.textView.setText(emptyTextRes);
		if (emptyImageRes != -1)
			noDataHolder.imageView.setImageResource(emptyImageRes);
		return noDataView;
	}

	class RankOneHolder {
		private ImageView rankIcon;
		private TextView rankText;
		private TextView nicknameText;
		private TextView goldBeansText;
		private TextView winGoldBeansText;
		private TextView returnParText;
		private View rowLayout;
	}

	class NoDataHolder {

		private TextView textView;
		private ImageView imageView;
	}
}
