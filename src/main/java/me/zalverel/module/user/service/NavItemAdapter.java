/*
 * Adapts a list of NavDB entries to a RecyclerView of icon-and-name rows, all built from one
 * layout. Each bind stores the row position as the view tag and registers the adapter itself as
 * the click listener. A click reads that position back and posts a CocoItemEvent with the entry's
 * template, url and name on the EventBus. The template string also picks which bundled drawable is
 * shown if the remote icon fails to load.
 */
package me.zalverel.module.user.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.module.user.CocoItemEvent;
import me.zalverel.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class NavItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private LayoutInflater inflater;
	/**
	 * The list reference is kept as given, so the caller's later changes appear here only after
	 * the caller notifies the adapter.
	 */
	private List<NavDB> items;
	private Context context;
	public NavItemAdapter(LayoutInflater inflater,Context context,List<NavDB> items) {
		this.inflater = inflater;
		this.context = context;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only one view type exists, so viewType is ignored and every row uses the same layout.
		return createPartyHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns a PartyHolder.
		bindPartyView((PartyHolder) holder, position);

	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	public PartyHolder createPartyHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(R.layout.third_party_item, parent, false);
		return new PartyHolder(view);
	}

	public void bindPartyView(PartyHolder holder, int position) {
		holder.itemView.setOnClickListener(this);
		// The tag is the adapter position at bind time; onClick unboxes it as an Integer, and a
		// row that moves without being rebound keeps its old position.
		holder.itemView.setTag(position);
		// Each recognised template gets its own fallback drawable for a failed icon load;
		// templates not listed load through plain loadImage, with no fallback.
		if ("coco_petrol_top_up_card".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.oil_card_recharge, holder.icon);
		}else if ("coco_telephone_bill_flow".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.telephone_bill_flow_rate, holder.icon);
		}else if ("coco_jd_optimize".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.jd_optimization, holder.icon);
		}else if ("coco_hainan_airline_travel".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.hna_business_travel, holder.icon);
			ViewGroup.LayoutParams lps = holder.icon.getLayoutParams();
			// Only this template widens the icon, to 40 dp converted to pixels; the holder's
			// existing layout params are changed in place and set back on the view.
			lps.width = me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(context, 40.0F);
			holder.icon.setLayoutParams(lps);
		}else if ("cc_sports".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.coconut_logo, holder.icon);
		}else if ("cc_credit_card_repayment".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.credit_card_payment , holder.icon);
		}else if ("coco_diamonds".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.diamonds, holder.icon);
		}else{
			ImageLoader.getInstance().loadImage(context, items.get(position).getIcon(), holder.icon);
		}
		holder.nameText.setText(items.get(position).getName());
	}

	@Override
	public void onClick(View v) {
		// Reads the Integer tag set in bindPartyView and looks the entry up three times to build
		// the event; subscribers receive template, url and name in that order.
		EventBus.getDefault().post(new CocoItemEvent(items.get((int)v.getTag()).getTpl(),items.get((int)v.getTag()).getUrl(),items.get((int)v.getTag()).getName()));
	}

	class PartyHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView  nameText;
		public PartyHolder(final View itemView) {
			super(itemView);
			icon       = (ImageView) itemView.findViewById(R.id.ivPartyIcon);
			nameText   = (TextView) itemView.findViewById(R.id.tvPartyName);

		}
	}
}
