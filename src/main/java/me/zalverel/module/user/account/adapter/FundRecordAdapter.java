/*
 * Adapts fund records for a ListView. It adds a cached empty-state row for null or empty data and
 * a cached footer row while hasMore is true, and getCount and getView share these rules. Record
 * rows show description, date and the change formatted by NumberFormatter. A row is green when the
 * raw change starts with "+" and red otherwise. The empty view is hidden the first time it is
 * requested and shown on every later request, so the first empty render is blank and later empty
 * renders show the placeholder.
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

import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.TextStyleSpan;

public class FundRecordAdapter extends BaseAdapter{
	private List<FundRecordListResp.DataBean.RecordListBean> records;
    private String tagText;
	private Context context;
	private LayoutInflater inflater;
	private View emptyView;
    private View footerView;
	/**
	 * Cleared by the first getEmptyView call; after that, the empty view is forced visible.
	 */
	private boolean isFirstEmptyCheck = true;
    /**
     * Starts true, so a non-empty list shows a footer row until setHasMore(false) or
     * setNoMoreData(true) is called.
     */
    private boolean hasMore = true;

	public FundRecordAdapter(Context context,
			   List<FundRecordListResp.DataBean.RecordListBean> records,
			   String tagText) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.records = records;
		this.tagText = tagText;
	}

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * setNoMoreData(x) is equivalent to setHasMore(!x).
     */
    public void setNoMoreData(boolean noMoreData) {
        this.hasMore = !noMoreData;
    }

	@Override
	public int getCount() {
		// One row for null or empty data; for 20 records this returns 21 while hasMore is true and
		// 20 otherwise.
		if (records == null || records.size() == 0) {
			return 1;
		} else {
            if (hasMore) {
                return records.size() + 1;
            } else {
                return records.size();
            }
        }
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public FundRecordListResp.DataBean.RecordListBean getRecord(int position) {
		// Valid only for positions below records.size(); asking for the footer slot, or asking
		// with empty data, throws.
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FundItemHolder holder;
		if (records == null || records.size() == 0) {
			view = getEmptyView();
		} else if (hasMore && position == (getCount() - 1)) {
			view = getFooterView();
		} else {
			// Recycles only views tagged with FundItemHolder; the empty and footer views hold
			// different tags and are inflated separately.
			if (convertView != null && convertView.getTag() instanceof FundItemHolder) {
				holder = (FundItemHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new FundItemHolder();
				view = inflater.inflate(R.layout.account_list_item, null);
				holder.nameText = (TextView)view.findViewById(R.id.textName);
				holder.timeText = (TextView)view.findViewById(R.id.textTime);
				holder.valueText = (TextView)view.findViewById(R.id.textValue);
				view.setTag(holder);
			}
			FundRecordListResp.DataBean.RecordListBean record = getRecord(position);
			holder.nameText.setText(record.getDesc());
			holder.timeText.setText(record.getDate());
			holder.valueText.setText(NumberFormatter.format(record.getChange(), false));
			// The sign test runs on the raw change, not the formatted text: "+12" turns green with
			// "+" before the formatted number, while "-12" or an unsigned value turns red and
			// keeps the formatted text unchanged.
			if (record.getChange().indexOf("+") == 0) {
				//正数显示
				holder.valueText.setTextColor(Color.parseColor("#19AB5D"));
				setAmountSpan("+" + NumberFormatter.format(
						record.getChange(), false), holder, "#19AB5D");
			} else {
				//负数显示
				holder.valueText.setTextColor(Color.parseColor("#E04B1F"));
				setAmountSpan(NumberFormatter.format(
						record.getChange(), false), holder, "#E04B1F");
			}
		}
		return view;
	}

	/**
	 * Spans only index 0 to 1 with a TextStyleSpan from DensityUtils.toPixels(15) and the row
	 * colour; gbAmount must be non-empty. The spanned text replaces the plain text set earlier in
	 * getView.
	 */
	private void setAmountSpan(String gbAmount, FundItemHolder holder, String color) {
		SpannableString amountSpan = new SpannableString(gbAmount);
		amountSpan.setSpan(
				new TextStyleSpan(
						DensityUtils.toPixels(context, 15),
						Color.parseColor(color)),
				0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.valueText.setText(amountSpan);
	}

	class FundItemHolder {
		private TextView nameText;
		private TextView timeText;
		private TextView valueText;
	}

	private View getEmptyView() {
		FundEmptyHolder emptyHolder;
		if (emptyView == null) {
			emptyView = this.inflater.inflate(R.layout.list_no_data_item, null);
			emptyHolder = new FundEmptyHolder();
			emptyHolder.iconView = (ImageView) emptyView.findViewById(R.id.imgNoData);
			emptyHolder.textView = (TextView) emptyView.findViewById(R.id.textNoData);
			emptyView.setTag(emptyHolder);
		}
		// The first call hides the view, so a list drawn with no records yet shows a blank row.
		// Any later call with empty data, such as after a load that returns nothing, makes the
		// view visible.
		if (isFirstEmptyCheck) {
			isFirstEmptyCheck = false;
			emptyView.setVisibility(View.GONE);
		} else {
			// Skips setVisibility when the view is already visible.
			if (emptyView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		return emptyView;
	}

    private View getFooterView() {
        FundFooterHolder footerHolder;
        // Inflated once; the same footer instance is returned for every footer position.
        if (footerView == null) {
            footerView = this.inflater.inflate(R.layout.list_no_more_data_item, null);
            footerHolder = new FundFooterHolder();
            footerHolder.textDataMore = (TextView) footerView.findViewById(R.id.textDataMore);
            footerView.setTag(footerHolder);
        }
        return footerView;
    }

	class FundEmptyHolder {
		private ImageView iconView;
		private TextView textView;
	}

    class FundFooterHolder {
        private TextView textDataMore;
    }

}
