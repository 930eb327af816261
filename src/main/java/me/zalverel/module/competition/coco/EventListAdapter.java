/*
 * Binds each EventListBean row of a match list and routes taps to a match detail screen. bindItem
 * picks one of two blocks per row: a sport image with a grid of at most three properties when
 * dimension is "2" and the property list is non-empty, otherwise the event info block. It then
 * fills in time, status, score, team icons and the follow icon, and sportId "1" switches on
 * half-score display and the soccer placeholder. Row taps and property-grid taps both go through
 * openDetail, while follow taps reach the registered OnEventActionListener only after a login
 * check.
 */
package me.zalverel.module.competition.coco;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.module.competition.filter.PropertyListAdapter;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.LoginChecker;
import me.zalverel.views.CustomGridView;
import com.jpush.Analytics;

public class EventListAdapter extends
		me.zalverel.adapter.BaseListAdapter<EventListBean> {

	private OnEventActionListener listener;
	/** 是否显示关注按钮 */
	private boolean showAttention = false;
	/**
	 * Only takes effect for rows whose isTimeTitle is true; see bindItem.
	 */
	private boolean showDate = false;
	private Activity activity;
	private String matchType;
	/**
	 * "1" makes bindItem show the half score and the soccer placeholder, and any other value shows
	 * event_bo instead; it is also passed on to the detail screen.
	 */
	private String sportId;

	public EventListAdapter(Activity context, List<EventListBean> items,
			String matchType, int layoutId, int emptyView, boolean showAttention,
			String sportId, boolean showDate) {
		super(context, items, layoutId, emptyView,
				R.drawable.no_list_data); // 默认样式
		this.showAttention = showAttention;
		this.activity = context;
		this.matchType = matchType;
		this.sportId = sportId;
		this.showDate = showDate;
	}


	/**
	 * Leaves showAttention at false, so the follow button stays hidden, and passes a fixed no-data
	 * string resource where the other constructor takes emptyView.
	 */
	public EventListAdapter(Activity context, List<EventListBean> items,
							String matchType, int layoutId,
							String sportId, boolean showDate) {
		super(context, items, layoutId,
				R.string.noDataMatchResult, R.drawable.no_list_data); // 默认样式
		this.activity = context;
		this.matchType = matchType;
		this.sportId = sportId;
		this.showDate = showDate;
	}


	public void updateItem(ListView listView, int position) {
		updateItemView(listView, position);
	}

	public void setListener(OnEventActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Fills every view of one row from item and resets all listeners, so a recycled row carries
	 * nothing over from the item it showed before.
	 */
	@Override
	public void bindItem(int position, final EventListBean item, ViewHolder holder) {
		// 显示赛事信息  或者 显示 屏占比等数据
		holder.setVisible(R.id.eventInfo, !"2".equals(item.getDimension()) || item.getProperty_list()==null||item.getProperty_list().size()<=0);
		// This condition is the exact complement of the eventInfo one above, so each row shows
		// exactly one of the two blocks; dimension "2" with an empty or null list falls back to
		// eventInfo.
		holder.setVisible(R.id.property, "2".equals(item.getDimension()) && item.getProperty_list()!=null&&item.getProperty_list().size()>0);
		if("2".equals(item.getDimension()) && item.getProperty_list()!=null&&item.getProperty_list().size()>0){
			// 显示体育图片
			ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportImageUrl, item.getSport_id()),(ImageView) holder.findView(R.id.imgSportBig), R.drawable.game_default);
			CustomGridView propertyList = (CustomGridView)holder.findView(R.id.gvProperty);
			List<PropertyListBean> datas = item.getProperty_list();
			// Caps the grid at three cells; subList returns a view backed by the bean's list
			// rather than a copy.
			if(datas.size() > 3){
				datas = datas.subList(0,3);
			}
			// A fresh adapter is built on each bind, so a recycled row never shows the previous
			// item's properties.
			PropertyListAdapter p_adapter = new PropertyListAdapter(context, datas,R.layout.match_list_item_ii);
			p_adapter.setLoading(false);
			propertyList.setAdapter(p_adapter);

			// A tap on any property cell opens the same detail screen as a tap on the row.
			propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openDetail(item);
				}
			});

		}


		// 为列表项赋值
		holder.setText(R.id.tvEvent_id, item.getEvent_id()); // 赛事id

		holder.setVisible(R.id.action_attention, showAttention); // 关注按钮
		// The date header appears only when the item starts a new time group and the adapter was
		// built with showDate true; its text is set either way.
		holder.setVisible(R.id.tvEvent_start_timeYMD, item.isTimeTitle()&&showDate); //是否显示日期时间
		holder.setText(R.id.tvEvent_start_timeYMD,
				DateUtils.formatDateString(item.getEvent_start_time(), true));

		holder.setText(R.id.tvEvent_start_timeHM,
				DateUtils.formatHourMinute(item.getEvent_start_time(), true));
		holder.setTextColor(R.id.tvEvent_status_str,
				"1".equals(item.getEvent_status())?context.getResources().getColor(
						R.color.color_fe7b09):context.getResources().getColor(R.color.color_999999));// 设置比赛中字体颜色
		// Elapsed time is appended only for status "1" when the value is neither empty nor a
		// single space, e.g. description "2nd half" and elapsed "67" give "2nd half 67'".
		if ("1".equals(item.getEvent_status())
				&& !TextUtils.isEmpty(item.getEvent_elapsed_time())&&!" ".equals(item.getEvent_elapsed_time())) {// 进行中
			holder.setText(R.id.tvEvent_status_str,
					item.getEvent_process_description() + " "
							+ item.getEvent_elapsed_time() + "'");
		} else {// 未开始
			holder.setText(R.id.tvEvent_status_str,
					item.getEvent_process_description());
		}
		holder.setText(R.id.tvLeague_name, item.getEvent_name() + " "
				+ item.getLeague_name());

		ImageView img_attention = (ImageView) holder
				.findView(R.id.img_attention);

		// Any follow_status other than "0" shows the followed icon.
		if (item.getFollow_status().equals("0")) {
			img_attention.setImageResource(R.drawable.not_interest);
		} else {
			img_attention.setImageResource(R.drawable.interest);
		}

		// 显示体育图片
		if ("1".equals(sportId)) {
			// sportId "1" uses the soccer placeholder on load error; otherwise the game
			// placeholder is used.
			ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, item.getSport_id()),(ImageView) holder.findView(R.id.imgSport), R.drawable.soccer_default);
		} else {
			ImageLoader.getInstance().loadImageWithError(context, String.format(AppConfig2.sportIconUrl, item.getSport_id()),(ImageView) holder.findView(R.id.imgSport), R.drawable.game_default);
		}



		// The icon URL is teamUrl plus the team id plus ".png", e.g. id 42 gives teamUrl followed
		// by "42.png".
		ImageLoader.getInstance().loadImage(this.context,  AppConfig2.teamUrl+item.getHome_id()+".png", (ImageView) holder.findView(R.id.imgHomeTeamIcon));
		ImageLoader.getInstance().loadImage(this.context,  AppConfig2.teamUrl+item.getAway_id()+".png", (ImageView) holder.findView(R.id.imgAwayTeamIcon));
		// Shows "home - away" only when both scores are non-empty and not a single space, e.g. "2"
		// and "1" give "2 - 1"; if either score is missing the text is "VS".
		holder.setText(
				R.id.tvScore,
				(!TextUtils.isEmpty(item.getHome_score())&& !" ".equals(item.getHome_score()))
						&& (!TextUtils.isEmpty(item.getAway_score()) && !" ".equals(item.getAway_score())) ?

						item.getHome_score()
								+ " - "
								+ item.getAway_score()

						: "VS");

		holder.setVisible(R.id.tvHalf_score,"1".equals(sportId));

		holder.setText(R.id.tvHalf_score, item.getHalf_score());

		// Mirrors the half-score rule: event_bo is shown for every sportId except "1".
		holder.setVisible(R.id.tvEvent_bo,!"1".equals(sportId));

		holder.setText(R.id.tvEvent_bo, item.getEvent_bo());

		holder.setText(R.id.tvHome_team, item.getHome_team());

		holder.setText(R.id.tvAway_team, item.getAway_team());



		// 事件监听
		holder.setOnClickListener(R.id.action_attention,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing happens if the login check fails or no listener has been set.
						if (LoginChecker.checkLogin(activity)) {
							// Status "0" sends guanZhuAction1 and any other status sends
							// guanZhuAction0, together with the status as it was before the tap.
							if (listener != null)
								listener.onFollowClick(
										item.getFollow_status(),
										item.getEvent_id(),
										"0".equals(item.getFollow_status()) ? R.string.guanZhuAction1
												: R.string.guanZhuAction0);
						}
					}
				});
		// Set on each bind so the click uses the item currently shown in this row.
		holder.getConvertView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openDetail(item);
					}
				});
	}

	/**
	 * Logs two analytics events, then starts ElectronicMatchDetailNewEditionActivity with the
	 * item's fields plus the adapter's sportId and matchType; any exception along the way is
	 * printed and swallowed.
	 */
	private void openDetail(EventListBean item) {
		try {
			Analytics.onEvent(this.context, "guess_details_all");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("guess_details_competition_id", item.getEvent_id()); // id
			Analytics.onEvent(this.context, "guess_details_id", hashMap);
			Intent intent = new Intent();
			intent.setClass(context, ElectronicMatchDetailNewEditionActivity.class);
			intent.putExtra("leagueName", item.getLeague_name());
			intent.putExtra("openTime", item.getEvent_start_time());
			intent.putExtra("homeName", item.getHome_team());
			intent.putExtra("awayName", item.getAway_team());
			intent.putExtra("competitionId", item.getEvent_id());
			intent.putExtra("sportId", sportId);
			intent.putExtra("sportFId", item.getSport_fid());
			intent.putExtra("matchType", matchType);
			// Always "pre", whatever the item's event_status.
			intent.putExtra("event", "pre");//赛事状态
			intent.putExtra("dimension", item.getDimension());

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/** 操作回调接口：关注 */
	public interface OnEventActionListener {


		/**
		 * actionId is a string resource chosen in bindItem from followStatus.
		 */
		public void onFollowClick(String followStatus, String competitionId,
								  int actionId);

	}

}
