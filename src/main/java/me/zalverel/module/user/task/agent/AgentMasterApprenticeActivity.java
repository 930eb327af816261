/*
 * Shows the master–apprentice screen: two fragment pages (the apprentice list and the apprentices
 * to rouse) in a ViewPager kept in step with a RadioGroup, under a collapsing header with earnings
 * and the user's master. Pull-to-refresh is coordinated with the pages through
 * AgentMasterApprenticeEvent tags. The activity posts a tag asking pages to load, and
 * updateListData handles tags 6 to 9 to end the refresh, switch load-more on or off and update the
 * list count. LoadMasterApprenticeTask fetches the summary that fills the earnings, tab counts and
 * master card. Relieving the master runs RelieveTask and then reloads that summary.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.InvitationApi;
import me.zalverel.bean.agent.MasterApprenticeInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.RelieveReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.task.agent.relieve.RelieveTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.AppBarStateListener;
import me.zalverel.util.ConfirmDialog;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AgentMasterApprenticeActivity extends HciActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();

	private TabPagerAdapter adapter;
	private TextView tvTodayEarnings, tvYesterdayEarnings, tvTotalEarnings;
	private View masterView;
	private ImageView masterImage;
	private TextView masterName, masterTotalEarnings;
	private ViewPager viewPager;
	private RadioGroup rgGroup;
	private RadioButton rb1, rb2;
	/**
	 * True until the first pull-to-refresh, which reloads every page and the summary. Later
	 * refreshes reload only the current page.
	 */
	private boolean isFirst = true;
	private MaterialRefreshLayout prRefreshLayout;
	private TextView tv_title;
	private ImageView img_back;
	private String masterNickname;
	private String masterUserId;
	private View viewHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agent_master_apprentice);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setNavigationBarStatusBarTranslucent(this);
		initStatusBar(findViewById(R.id.statusBar), this, R.color.color_FF532B);

		viewHead = findViewById(R.id.viewHead);
		viewHead.setBackgroundColor(getResources().getColor(R.color.color_FF532B));
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.white));

		tv_title.setText(R.string.title_masterApprentice);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.back);

		tvTodayEarnings = (TextView) findViewById(R.id.tv_today_earnings);
		tvYesterdayEarnings = (TextView) findViewById(R.id.tv_yesterday_earnings);
		tvTotalEarnings = (TextView) findViewById(R.id.tv_total_earnings);

		masterView = findViewById(R.id.viewMaster);
		masterImage = (ImageView) findViewById(R.id.img_master);

		masterName = (TextView) findViewById(R.id.tv_master);
		findViewById(R.id.tvRemoveMaster).setOnClickListener(this);
		masterTotalEarnings = (TextView) findViewById(R.id.tv_master_total_earnings);
		rgGroup = (RadioGroup) findViewById(R.id.rg_masterApprentice);
		rb1 = (RadioButton) findViewById(R.id.rb_apprenticeList);
		rb2 = (RadioButton) findViewById(R.id.rb_rouse_apprentice);

		rgGroup.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_masterApprentice);
		viewPager.addOnPageChangeListener(this);
		prRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.viewRefresh);
		// 设置刷新监听
		prRefreshLayout.setLoadMore(false);
		prRefreshLayout.setMaterialRefreshListener(new RefreshListener());

		AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appBarLayout);
		// Refresh is allowed only while the app bar is fully expanded, so a pull gesture does not
		// compete with collapsing or expanding the header.
		appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				if(state == State.EXPANDED){
					//展开状态---可以刷新
					prRefreshLayout.setRefreshable(true);
				}else if (state == State.COLLAPSED){
					//折叠状态---不能刷新
					prRefreshLayout.setRefreshable(false);
				}else{
					//中间状态---不能刷新
					prRefreshLayout.setRefreshable(false);
				}
			}
		});

		findViewById(R.id.viewBack).setOnClickListener(this);
		findViewById(R.id.img_bill).setOnClickListener(this);
	}

	private void initData() {
		AgentApprenticeListFragment apprenticeFragment = new AgentApprenticeListFragment();

		addFragment(
				apprenticeFragment,
				HciApplication.getAppContext().getResources()
						.getString(R.string.apprentice_list));

		AgentApprenticeFragment rouseApprenticeFragment = new AgentApprenticeFragment();
		addFragment(
				rouseApprenticeFragment,
				HciApplication.getAppContext().getResources()
						.getString(R.string.rouse_apprentice));


		// The order of addFragment calls sets the page index: 0 is the apprentice list and 1 is
		// the rouse page. onCheckedChanged and onPageSelected rely on this matching the order of
		// the radio buttons.
		adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments,
				titles);
		viewPager.setAdapter(adapter);

		prRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				prRefreshLayout.updateListener();
			}
		}, 50);
	}

	private void addFragment(Fragment fragment, String title) {
		titles.add(title);
		fragments.add(fragment);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.viewBack:
			finish();
			break;
		case R.id.img_bill:
			break;
		case R.id.tvRemoveMaster:
			ConfirmDialog dialog = new ConfirmDialog();
			// masterNickname is filled in by the last summary load. Only the confirm button acts.
			dialog.setDialogContent("提示", getString(R.string.removeMasterAgent, "师傅"+"“"+masterNickname+"”"), "确定", "我再想想");
			dialog.setCallback(new ConfirmDialog.Callback() {
				@Override
				public void onConfirm() {
					//如果确定需要解除师徒关系
					//解除师徒的请求
					relieveMaster();
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show(getSupportFragmentManager(),"alert");
			break;
		}
	}

	/**
	 * 解除师徒关系
	 */
	private void relieveMaster() {
		// Sends the stored masterUserId with the role "master". When the status is true, it shows
		// a toast and starts a fresh summary load, so the master card is hidden when the server no
		// longer returns a master.
		RelieveTask relieveTask = new RelieveTask(this);
		relieveTask.setResultCallback(new ResultCallback() {
			@Override
			public void onSuccess(HashMap<String, Object> result) {
				boolean status = (Boolean) result.get("status");
				//如果正确的返回状态码
				if (status) {
					toast(R.string.relieveAgent);
					//解除成功,之后再次访问师徒关系列表
					LoadMasterApprenticeTask masterTask = new LoadMasterApprenticeTask(new UserReq());
					masterTask.execute();
				}
			}

			@Override
			public void onFailure(HashMap<String, Object> result) {

			}
		});
		relieveTask.execute(new RelieveReq(masterUserId, "master"));
	}


	@Override
	public void onPageScrollStateChanged(int position) {
		//
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//
	}

	@Override
	public void onPageSelected(int position) {
		// Clicking the radio button at the same index fires onCheckedChanged, so swiping and
		// tapping both end there and both update currentEventTag. This relies on the group's
		// children being the radio buttons in page order.
		rgGroup.getChildAt(position).performClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_apprenticeList:
			viewPager.setCurrentItem(0);
			// Tag 4 belongs to the apprentice list page and tag 5 to the rouse page. Refreshes
			// after the first post only the current page's tag.
			currentEventTag = 4;
			break;
		case R.id.rb_rouse_apprentice:
			viewPager.setCurrentItem(1);
			currentEventTag = 5;
			break;
		default:
			break;
		}
	}


	private int currentEventTag = 4;

	/**
	 * 刷新数据, 监听到加载完成事件
	 */
	@Subscribe
	public void updateListData(AgentMasterApprenticeEvent event) {
		// Tag 6 means a page finished refreshing, 7 that more data can be loaded, 8 that a
		// load-more finished, and 9 carries the apprentice count for the first tab.
		switch (event.getTag()) {
		case 6:
			// 如果是刷新完成状态
			// 事件计数表明,如果已经计数完成,则不必处理提交
			pendingLoads--;
			if (pendingLoads <= 0) {
				prRefreshLayout.finishRefresh();
			}
			break;
		case 7:
			// 如果是可以加载更多
			prRefreshLayout.setLoadMore(true);
			// Load-more stays off except between tag 7 and tag 8.
			prRefreshLayout.autoRefreshLoadMore();
			break;
		case 8:
			// 如果是加载完成
			prRefreshLayout.finishRefreshLoadMore();
			prRefreshLayout.setLoadMore(false);
			break;
		case 9:
			int num = event.getNum();
			rb1.setText(getResources().getString(R.string.apprentice_list)
					+ " (" + num + ")");
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the summary through InvitationApi on a background thread and applies it to the header
	 * views in onPostExecute.
	 */
	class LoadMasterApprenticeTask extends LoadDialogTask {
		private UserReq request;

		public LoadMasterApprenticeTask(UserReq request) {
			super(AgentMasterApprenticeActivity.this, -1, true);
			this.request = request;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			HashMap<String, Object> result = getApprentice(params);
			return result;
		}

		protected HashMap<String, Object> getApprentice(Void... params) {
			HashMap<String, Object> result = null;
			result = InvitationApi.getInstance().getApprentice(request);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			super.onPostExecute(result);
			boolean isSuccess = false;
			// A null result shows the network prompt when there is no connection and the API
			// prompt otherwise. A result with a false status shows the server's msg. In both cases
			// the error appears in a centred dialog and no views are updated.
			if(result != null)
			isSuccess = (Boolean) result.get("status");
			if (!isSuccess) {
				String msg;
				if (result == null) {
					if (!NetworkUtils.isNetworkConnected(HciApplication
							.getAppContext())) {
						msg = HciApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.networkErrorPrompt);
					} else {
						msg = HciApplication
								.getAppContext()
								.getResources()
								.getString(
										R.string.apiErrorPrompt);
					}
				} else {
					msg = (String) result.get("msg");
				}
				DialogUtils.createBaseDialog(
						AgentMasterApprenticeActivity.this,
						Gravity.CENTER, -1,
						msg).show();
				return;
			}
			try {
				// The generic data object is encoded to JSON and decoded again to turn it into a
				// typed MasterApprenticeInfo. Any exception here leaves the views as they were.
				Object json = GsonConverter.getInstance()
						.encode(result.get("data"));
				MasterApprenticeInfo entity = GsonConverter.getInstance()
						.call(json.toString(),
								MasterApprenticeInfo.class);
				rb1.setText(HciApplication.getAppContext()
						.getResources().getString(R.string.apprentice_list)
						+ " (" + entity.getApprenticeTotal() + ")");
				rb2.setText(HciApplication.getAppContext()
						.getResources().getString(R.string.rouse_apprentice)
						+ " (" + entity.getSleepingTotal() + ")");
				MasterApprenticeInfo.PersionalEarningsBean persionalEarnings = entity
						.getPersionalEarnings();
				// 收益信息
				MasterApprenticeInfo.MasterEarningsBean masterEarnings = entity
						.getMasterEarnings();

				if (persionalEarnings != null) {
					tvTodayEarnings.setText(persionalEarnings
							.getTodayEarnings() + "");
					tvYesterdayEarnings.setText(persionalEarnings
							.getYestodayEarnings() + "");
					tvTotalEarnings.setText(persionalEarnings
							.getAllEarnings() + "");

				}

				// The card is shown only when master data is present and its earnings are not -1.
				// This branch also stores the master's user id and nickname for the relieve
				// dialog.
				if (masterEarnings != null && masterEarnings.getMasterEarnings()!=-1) {

					masterUserId = masterEarnings.getUserId();
					masterView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().loadImage(
							AgentMasterApprenticeActivity.this,
							masterEarnings.getHeaderPic(), masterImage);
					masterNickname = masterEarnings.getMasterNickname();

					masterName.setText(masterNickname);
					masterTotalEarnings
							.setText(masterEarnings.getMasterEarnings()
									+ "");

				}else{
					masterView.setVisibility(View.GONE);
				}

			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class RefreshListener extends MaterialRefreshListener {

		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			if (isFirst) {
				isFirst = false;
				// The first refresh counts every fragment as pending, posts tag 3 to the pages and
				// also reloads the summary.
				pendingLoads = fragments.size();
				EventBus.getDefault().post(new AgentMasterApprenticeEvent(3));
				// 数据
				LoadMasterApprenticeTask masterTask = new LoadMasterApprenticeTask(
						new UserReq());
				masterTask.execute();
			} else {
				// Later refreshes wait for a single page, post the current page's tag (4 or 5) and
				// do not reload the summary.
				pendingLoads = 1;
				EventBus.getDefault().post(
						new AgentMasterApprenticeEvent(currentEventTag));
			}
		}

		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			// 加载更多事件监听
		}
	}

	/**
	 * Set by RefreshListener and counted down by tag 6 events in updateListData.
	 */
	private int pendingLoads = 0;
}
