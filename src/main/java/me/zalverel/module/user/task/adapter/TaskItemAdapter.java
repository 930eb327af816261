/*
 * Binds a list of TaskItemInfo records to list rows, grouping them under category headers with a
 * status button per task. getView inflates a row once and keeps its child views in a ViewHolder
 * stored in the row's tag, so a recycled row only has its contents rebound. Each row's divider
 * depends on the item after it, so the list is read by position as well as bound item by item.
 * Icons load through Glide into a fixed-size SimpleTarget stored in the ImageView's tag, which
 * lets a reused view cancel its earlier request before starting a new one.
 */
package me.zalverel.module.user.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.resp.TaskItemInfo;
import me.zalverel.util.DensityUtils;

public class TaskItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TaskItemInfo> tasks;
	private android.support.v4.app.FragmentManager fragmentHost;
	private Context context;

	public TaskItemAdapter(Context context, List<TaskItemInfo> tasks,
						   FragmentManager fragmentHost) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.tasks = tasks;
		this.fragmentHost = fragmentHost;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView index the list directly and rely on the
		// widget never asking for a position beyond this count.
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}
    private  int selectedPosition = -1;
	@Override
	public long getItemId(int position) {
		selectedPosition = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.task_item_info, null);
			holder.viewType = convertView.findViewById(R.id.viewType);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.imgType);
			holder.typeText = (TextView) convertView.findViewById(R.id.textType);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.nameText = (TextView) convertView.findViewById(R.id.textName);
			holder.goldText = (TextView) convertView.findViewById(R.id.textGoldValue);
			holder.goText = (TextView) convertView.findViewById(R.id.textGo);
			// Setting even a null click listener makes the header view clickable, so taps on a
			// category header are taken by the header and not passed on as a click on the list
			// item.
			holder.viewType.setOnClickListener(null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskItemInfo itemInfo = tasks.get(position);
		// Only an item with a category name starts a group and shows the header with its name and
		// a 20dp icon. Hiding the header otherwise also clears a header left visible on a recycled
		// row.
		if(TextUtils.isEmpty(itemInfo.getCateName())) {
			holder.viewType.setVisibility(View.GONE);
		}
		else {
			holder.viewType.setVisibility(View.VISIBLE);
			holder.typeText.setText(itemInfo.getCateName());
			if(context != null) {
				loadImage(context, itemInfo.getCateIcon(), DensityUtils.dip2px(context,20.0F), holder.typeIcon);
			}
		}
		if(context != null) {
			loadImage(context, itemInfo.getIcon(), DensityUtils.dip2px(context,36.0F), holder.iconView);
		}
		holder.nameText.setText(itemInfo.getTaskName());
		holder.goldText.setText("+"+itemInfo.getTaskBean());

		// Status 0 shows the complete prompt, 1 shows the award prompt, and any other value shows
		// the completed label in grey on a transparent background. Each branch sets text,
		// background and colour, so a recycled row never keeps the previous item's button style.
		if(itemInfo.getStatus() == 0){
			holder.goText.setText(R.string.task_go_complete);
			holder.goText.setBackgroundResource(R.drawable.btn_w55_h24_cff067ee7_r12_bg);
			holder.goText.setTextColor(Color.parseColor("#FFFFFF"));
		}else if(itemInfo.getStatus() == 1){
			holder.goText.setText(R.string.task_go_award);
			holder.goText.setBackgroundResource(R.drawable.btn_w55_h24_cffff6600_r12_bg);
			holder.goText.setTextColor(Color.parseColor("#FFFFFF"));
		}else{
			holder.goText.setText(R.string.task_completed);
			holder.goText.setBackgroundResource(android.R.color.transparent);
			holder.goText.setTextColor(Color.parseColor("#999999"));
		}

		// 回收的条目可能已隐藏分割线
		holder.divider.setVisibility(View.VISIBLE);
		// 最后一条
		if(position == (tasks.size() - 1)) {
			holder.divider.setVisibility(View.GONE);

		}
		// 下一个条目是标题
		else if(tasks.size() > (position+1)){
			TaskItemInfo itemInfoNext = tasks.get(position+1);
			if(!TextUtils.isEmpty(itemInfoNext.getCateName()))
				holder.divider.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		//外层布局
		private View viewType;
		//任务类型小图标
		private ImageView typeIcon;
		//任务类型名称
		private TextView typeText;
		//按钮小图标
		private ImageView iconView;
		//除了最后一条,每条最下面有分割线
		private View divider;
		//入口名称
		private TextView nameText;
		//入口金币值
		private TextView goldText;
		//入口按钮
		private TextView goText;
	}
	/**
	 * A SimpleTarget left in the view's tag by an earlier call is cleared and the image blanked
	 * first. Without this, a slow earlier request could finish later and put another item's
	 * picture into a reused row. Bitmaps are requested at size by size pixels and centre-cropped.
	 */
	private void loadImage(Context context, String url, final int size, final ImageView imageView) {
		Object previous = imageView.getTag();
		if (previous instanceof SimpleTarget) {
			imageView.setImageDrawable(null);
			Glide.clear((SimpleTarget<?>) previous);
		}
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(size,size) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				setBitmap(resource, glideAnimation);

			}

			public void setBitmap(Bitmap resource,
								  GlideAnimation<? super Bitmap> glideAnimation) {

				imageView.setImageBitmap(resource);
			}
		};
		// The tag is set before the load starts, so the next call for this view finds the target
		// even while the request is still running.
		imageView.setTag(target);
		Glide.with(context).load(url).asBitmap().centerCrop().into(target);
	}
}
