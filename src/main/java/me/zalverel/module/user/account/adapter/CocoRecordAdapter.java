/*
 * Feeds a ListView with score rows plus two special rows: one cached empty view when the list is
 * null or empty, and one cached footer view appended while hasMore is true. getCount and getView
 * follow the same rules, so row n maps to scores.get(n) except in the footer slot. Each score row
 * shows description, date and value, coloured by the value's leading sign. The list reference is
 * stored rather than copied, so the caller's changes appear once the list is redrawn.
 */
package me.zalverel.module.user.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.CocoDetailsResp;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.TextStyleSpan;

public class CocoRecordAdapter extends BaseAdapter{
	private List<CocoDetailsResp.DataBean.ScoreListBean> scores;
    private String tagText;
	private Context context;
	private LayoutInflater inflater;
	private View emptyView;
    private View footerView;
    /**
     * Starts true, so a non-empty list shows the footer row until setHasMore(false) or
     * setNoMoreData(true) is called.
     */
    private boolean hasMore = true;

	public CocoRecordAdapter(Context context,
							   List<CocoDetailsResp.DataBean.ScoreListBean> scores,
							   String tagText) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.scores = scores;
		this.tagText = tagText;
	}

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Inverse form of setHasMore: setNoMoreData(true) is the same as setHasMore(false).
     */
    public void setNoMoreData(boolean noMoreData) {
        this.hasMore = !noMoreData;
    }

	@Override
	public int getCount() {
		// Null or empty data still reports one row, the empty view; with 10 scores this returns 11
		// while hasMore is true and 10 otherwise.
		if (scores == null || scores.size() == 0) {
			return 1;
		} else {
            if (hasMore) {
                return scores.size() + 1;
            } else {
                return scores.size();
            }
        }
	}

	@Override
	public Object getItem(int position) {
		return getScore(position);
	}

	public CocoDetailsResp.DataBean.ScoreListBean getScore(int position) {
		// Valid only for positions below scores.size(); asking for the footer slot, or asking with
		// empty data, throws.
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CocoItemHolder holder;
		if (scores == null || scores.size() == 0) {
			view = getEmptyView();
		} else if (hasMore && position == (getCount() - 1)) {
			view = getFooterView();
		} else {
			// Only a convertView tagged with CocoItemHolder is recycled; the empty and footer
			// views carry other holder types and are never reused as score rows.
			if (convertView != null && convertView.getTag() instanceof CocoItemHolder) {
				holder = (CocoItemHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new CocoItemHolder();
				view = inflater.inflate(R.layout.account_list_item, null);
				holder.nameText = (TextView)view.findViewById(R.id.textName);
				holder.timeText = (TextView)view.findViewById(R.id.textTime);
				holder.valueText = (TextView)view.findViewById(R.id.textValue);
				view.setTag(holder);
			}
			CocoDetailsResp.DataBean.ScoreListBean score = getScore(position);
			holder.nameText.setText(score.getDesc());
			holder.timeText.setText(score.getDate());
			holder.valueText.setText(score.getValue());
			// Values starting with "-" are red and shown as they are; anything else is green and
			// gets "+" prepended, so "5" becomes "+5".
			if (score.getValue().indexOf("-") == 0) {
				//负数显示
				holder.valueText.setTextColor(Color.parseColor("#E04B1F"));
				setValueSpan(score.getValue(), holder, "#E04B1F");
			} else {
				//正数显示
				holder.valueText.setTextColor(Color.parseColor("#19AB5D"));
				setValueSpan("+" + score.getValue(), holder, "#19AB5D");
			}
		}
		return view;
	}

	/**
	 * Applies a TextStyleSpan from DensityUtils.toPixels(15) and the row colour to the first
	 * character only, and replaces the plain text set just before; gbAmount must be non-empty.
	 */
	private void setValueSpan(String gbAmount, CocoItemHolder holder, String color) {
		SpannableString amountSpan = new SpannableString(gbAmount);
		amountSpan.setSpan(
				new TextStyleSpan(
						DensityUtils.toPixels(context, 15),
						Color.parseColor(color)),
				0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.valueText.setText(amountSpan);
	}

	class CocoItemHolder {
		private TextView nameText;
		private TextView timeText;
		private TextView valueText;
	}

	private View getEmptyView() {
		CocoEmptyHolder emptyHolder;
		// Inflated once, then reused for every empty-list call.
		if (emptyView == null) {
			emptyView = this.inflater.inflate(R.layout.list_no_data_item, null);
			emptyHolder = new CocoEmptyHolder();
			emptyHolder.iconView = (ImageView) emptyView.findViewById(R.id.imgNoData);
			emptyHolder.textView = (TextView) emptyView.findViewById(R.id.textNoData);
			emptyView.setTag(emptyHolder);
		}
		return emptyView;
	}

    private View getFooterView() {
        CocoFooterHolder footerHolder;
        if (footerView == null) {
            // Inflated once; the same footer instance is returned every time.
            footerView = this.inflater.inflate(R.layout.list_no_more_data_item, null);
            footerHolder = new CocoFooterHolder();
            footerHolder.textDataMore = (TextView) footerView.findViewById(R.id.textDataMore);
            footerView.setTag(footerHolder);
        }
        return footerView;
    }

	class CocoEmptyHolder {
		private ImageView iconView;
		private TextView textView;
	}

    class CocoFooterHolder {
        private TextView textDataMore;
    }

}
