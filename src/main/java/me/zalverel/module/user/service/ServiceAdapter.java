/*
 * Adapts a list of NavDB service entries to a RecyclerView of icon-and-name rows. When the list
 * arrives empty and AppConfig2.debugEnabled is set, the constructor appends a server-switch entry.
 * Each bind stores the NavDB itself as the row's tag and maps its template to a fallback drawable
 * for failed icon loads. Clicks reach the adapter's own onClick, which forwards the tagged entry
 * to the optional ItemClickListener supplied at construction.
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
import me.zalverel.util.AppConfig2;
import me.zalverel.util.ImageLoader;

public class ServiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<NavDB> items;
	/**
	 * Optional; when null, taps on rows are ignored.
	 */
	private ItemClickListener listener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createServiceHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindServiceHolder((ServiceHolder) holder, position);

	}
	
	public ServiceAdapter(LayoutInflater inflater, Context context, ItemClickListener listener, List<NavDB> items) {
		this.listener = listener ;
        this.context  = context;
		this.inflater = inflater;
        // The passed list is stored rather than copied, so the placeholder added below also lands
        // in the caller's list.
        this.items = items;
        // with an empty service list and the flag set, offer a server switch entry
        if ((items != null)
                && (items.size() < 1)
                && AppConfig2.debugEnabled) {
            // The placeholder has an empty icon path; the switch_server branch in
            // bindServiceHolder gives it the update drawable as fallback.
            NavDB navItem = new NavDB();
            navItem.setName("切换服务器");
            navItem.setTpl("switch_server");
            navItem.setIcon("");
            items.add(navItem);
        }
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	public ServiceHolder createServiceHolder(ViewGroup parent, int viewType){
		View view = inflater.inflate(R.layout.user_service_item, parent, false);
		return new ServiceHolder(view);
	}

	public void bindServiceHolder(ServiceHolder holder, int position) {
		holder.itemView.setOnClickListener(this);
		// The tag holds the NavDB itself rather than its position, so onClick hands the listener
		// the entry bound to that row.
		holder.itemView.setTag(items.get(position));
		holder.nameText.setText(items.get(position).getName());
		// Each recognised template gets its own fallback drawable for a failed icon load; unlisted
		// templates go through plain loadImage, with no fallback.
		if ("u_mission".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_task, holder.icon);
		}else if ("u_safe".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_setting, holder.icon);
		}else if ("u_plan_prop".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_scheme, holder.icon);
		}else if ("u_guess".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_guess_history, holder.icon);
		}else if ("u_bill".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_account, holder.icon);
		}else if ("u_coupon".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_coupons, holder.icon);
		}else if ("u_order".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_exchange_history, holder.icon);
		}else if ("u_vip".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_level, holder.icon);
		}else if ("u_about".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.user_about_us, holder.icon);
		}else if ("u_update".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.version_update, holder.icon);
		}else if ("switch_server".equals(items.get(position).getTpl())) {
			ImageLoader.getInstance().loadImageWithErrorId(context, items.get(position).getIcon(), R.drawable.version_update, holder.icon);
		}else{
			ImageLoader.getInstance().loadImage(context, items.get(position).getIcon(), holder.icon);
		}
	}

	@Override
	public void onClick(View v) {
		if (null != listener) {
			// The cast holds because bindServiceHolder sets every row's tag to its NavDB before
			// this listener can fire.
			listener.onItemClick((NavDB) v.getTag());
		}
	}

	class ServiceHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView  nameText;
		public ServiceHolder(final View itemView) {
			super(itemView);
			icon       = (ImageView) itemView.findViewById(R.id.ivServiceIcon);
			nameText   = (TextView) itemView.findViewById(R.id.tvServiceName);

		}
	}
	
	/**
	 * Receives the NavDB of the tapped row; registered once through the constructor.
	 */
	public interface ItemClickListener {
		void onItemClick(NavDB item);
	}
}
