/*
 * Shows a non-cancelable sign-in dialog with seven days split into a four-column row (days 1–4)
 * and a three-column row (days 5–7), plus up to three missions. Arguments are read in onCreate;
 * onCreateView marks at most one day as signable and builds the adapters only when there are at
 * least seven days. Tapping a day sends the sign-in request. On success the fragment posts
 * TASK_SIGN_SUCCESS, which it receives itself in taskSignSuccess to mark the remembered day
 * finished and open SignSuccessFragment. Mission taps either claim a reward or route to another
 * screen and then dismiss. The EventBus registration lasts from onCreate until dismiss or
 * onDestroy.
 */
package me.zalverel.module.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.SignReq;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.SignInListResp;
import me.zalverel.bean.resp.SignInResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.dialog.adapter.SignDayAdapter;
import me.zalverel.module.dialog.adapter.SignMissionAdapter;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.task.TaskAwardTask;
import me.zalverel.module.user.task.TaskGoldDialog;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.SpaceItemDecoration;
import me.zalverel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//签到弹框
public class SignInFragment
        extends DialogFragment
        implements View.OnClickListener, SignMissionAdapter.OnMissionClickListener {

    private View rootView;
    private RecyclerView firstRecycler;
    private RecyclerView secondRecycler;
    private SignDayAdapter firstAdapter;
    private SignDayAdapter secondAdapter;
    /**
     * The full day list from the arguments. The two week fields below are subList views over it,
     * so they share the same day objects.
     */
    private List<SignInListResp.DataBean.SignDayListBean> signDayList;
    private List<SignInListResp.DataBean.SignDayListBean> firstWeekDays;
    private List<SignInListResp.DataBean.SignDayListBean> secondWeekDays;
    private RecyclerView missionRecycler;
    private SignMissionAdapter missionAdapter;
    private List<SignInListResp.DataBean.SignMissionListBean> missionList;
    /**
     * Position of the tapped day within its own row, not within the full list. It is stored before
     * the request so that taskSignSuccess can find the day again.
     */
    private int selectedIndex;
    private boolean firstRowSelected = true;

    /**
     * One timestamp is shared by day taps (1500 ms window) and the close button (500 ms window),
     * so a recent day tap also blocks closing and the reverse.
     */
    private long lastClickTime;   //防止点击太快

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses to register the same subscriber twice, hence the check first.
        if (!EventBus.getDefault().isRegistered(SignInFragment.this)) {
            EventBus.getDefault().register(SignInFragment.this);
        }
        //设置弹窗样式
        setStyle(STYLE_NO_FRAME, R.style.AboutDialog);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.task_new_sign_in_fragment,
                container, false);
        // Back presses and outside taps cannot close the dialog. Only tvClose or a mission route
        // dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        initRecyclers();
        // markSignable reads up to index 6 and the rows take subList(4, 7), so with fewer than
        // seven days the recyclers are left without adapters.
        if (signDayList == null || signDayList.size() < 7) {
            return rootView;
        }
        // 计算签到按钮是否可以点击，规则：连续签到时前一天已签到，后一天未签到
        markSignable();
        setupAdapters();
        return rootView;
    }

    /**
     * 检测所有签到日期的签到情况
     */
    private void markSignable() {
        // Scans for the first unfinished day. Day 1 or day 7 unfinished makes that day signable at
        // once. A middle day qualifies only if the day before is finished and the day after is
        // not; otherwise the scan continues. For example, 1,1,0,0,0,0,0 makes day 3 signable. With
        // 1,0,1,0,… day 2 is skipped, and the scan stops at day 4 because day 3 is finished and
        // day 5 is not. At most one day is ever marked.
        for (int i = 0; i < signDayList.size(); i++) {
            if ("0".equals(signDayList.get(i).getIs_finish())) {
                if (i == 0) {
                    // 第一天
                    signDayList.get(i).setSure(true);
                    break;
                }
                if (6 == i) {
                    // 第七天
                    signDayList.get(i).setSure(true);
                    break;
                }
                if ("1".equals(signDayList.get(i - 1).getIs_finish())
                        && "0".equals(signDayList.get(i + 1).getIs_finish())) {
                    // 非第一天，也非第七天，前一天已签到，后一天未签到，中间这天可点击签到
                    signDayList.get(i).setSure(true);
                    return;
                }
            }
        }
    }

    /**
     * When the argument is missing, both lists stay null and onCreateView returns before building
     * adapters.
     */
    private void loadArguments() {
        SignInListResp.DataBean dataBean
                = (SignInListResp.DataBean) getArguments().getSerializable("signInList");
        if (dataBean == null)
            return;
        signDayList = dataBean.getSign_day_list();
        missionList = dataBean.getSign_mission_list();
    }

    private void initRecyclers() {
        // 点击关闭签到弹框
        rootView.findViewById(R.id.tvClose).setOnClickListener(this);

        firstRecycler = (RecyclerView) rootView.findViewById(R.id.firstRecycler);
        // The grid widths of 4 and 3 match the sizes of the two subLists built in setupAdapters.
        firstRecycler.setLayoutManager(new GridLayoutManager(getContext(),
                4, GridLayoutManager.VERTICAL, false));

        secondRecycler = (RecyclerView) rootView.findViewById(R.id.secondRecycler);
        secondRecycler.setLayoutManager(new GridLayoutManager(getContext(),
                3, GridLayoutManager.VERTICAL, false));

        missionRecycler = (RecyclerView) rootView.findViewById(R.id.missionRecycler);
        missionRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
    }

    private void setupAdapters() {
        firstWeekDays = signDayList.subList(0, 4);
        firstAdapter = new SignDayAdapter(getLayoutInflater(), getContext(), firstWeekDays,
                new SignDayAdapter.OnDayClickListener() {
                    @Override
                    public void onDayClick(int index) {
                        // A second day tap within 1500 ms is ignored. For example, after an
                        // accepted tap at 5000 ms, a tap at 6400 ms is dropped.
                        if (lastClickTime > 0
                                && lastClickTime + 1500 >= System.currentTimeMillis())
                            return;
                        lastClickTime = System.currentTimeMillis();
                        selectedIndex = index;
                        // Records which row was tapped; taskSignSuccess uses it with selectedIndex
                        // to choose the list and adapter to update.
                        firstRowSelected = true;
                        // The day's bean reward is carried through the request and into the
                        // success event, where it becomes the success dialog's "taskSignGold"
                        // argument.
                        signIn(firstWeekDays.get(index).getBeans_result());
                    }
                });
        firstRecycler.setAdapter(firstAdapter);

        secondWeekDays = signDayList.subList(4, 7);
        secondAdapter = new SignDayAdapter(getLayoutInflater(), getContext(), secondWeekDays,
                new SignDayAdapter.OnDayClickListener() {
                    @Override
                    public void onDayClick(int index) {
                        if (lastClickTime > 0
                                && lastClickTime + 1500 >= System.currentTimeMillis())
                            return;
                        lastClickTime = System.currentTimeMillis();
                        selectedIndex = index;
                        firstRowSelected = false;
                        signIn(secondWeekDays.get(index).getBeans_result());
                    }
                });
        secondRecycler.setAdapter(secondAdapter);

        addDecorations();

        if (missionList != null && missionList.size() > 3) {
            // Only the first three missions are shown. The trimmed view also becomes missionList,
            // so onMissionClick's bounds check uses the same three items.
            missionList = missionList.subList(0, 3);
        }
        missionAdapter = new SignMissionAdapter(getLayoutInflater(),
                getContext(), missionList, this);
        missionRecycler.setAdapter(missionAdapter);
    }

    private void signIn(final String gold) {
        SignReq req = new SignReq();
        ApiClient.getInstance().post(this, ApiUrls.SIGN_IN, req, SignInResp.class,
                new ApiCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        SignInResp signInResp = (SignInResp) resp;
                        // A null response is handled as a network error: a toast is shown and
                        // H_KEY_BACK is posted.
                        if (signInResp == null) {
                            // 网络异常处理
                            ToastUtil.show(HciApplication.getAppContext(),
                                    R.string.user_exception, Toast.LENGTH_SHORT, new boolean[]{true});
                            EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.H_KEY_BACK));
                        } else {
                            // Only the status string "200" counts as success. Any other status
                            // shows the server message and leaves the days unchanged.
                            if ("200".equals(signInResp.getStatus())) {
                                EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
                                EventBus.getDefault().post(new TaskMainEvent(1));
                                // This fragment's own taskSignSuccess subscriber receives the
                                // event and marks the day finished.
                                EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.TASK_SIGN_SUCCESS, gold));
                            } else {
                                ToastUtil.show(HciApplication.getAppContext(),
                                        signInResp.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                            }
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String msg) {
                    }
                });
    }

    private void addDecorations() {
        HashMap<String, Integer> decorations = new HashMap<>();
        // The same spacing map is shared by both day grids: zero above and below, 6 on each side.
        decorations.put("top_decoration", 0);
        decorations.put("bottom_decoration", 0);
        decorations.put("left_decoration", 6);
        decorations.put("right_decoration", 6);
        firstRecycler.addItemDecoration(new SpaceItemDecoration(decorations));
        secondRecycler.addItemDecoration(new SpaceItemDecoration(decorations));
    }

    @Override
    public void onClick(View view) {
        // Applies a 500 ms debounce using the timestamp shared with day taps.
        if (lastClickTime > 0
                && lastClickTime + 500 >= System.currentTimeMillis())
            return;
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
            default:
                break;
        }
    }

    // 签到成功通知，加金豆成功弹框，签到按钮置灰
    @Subscribe
    public void taskSignSuccess(MessageFragmentEvent event) {
        // Other MessageFragmentEvent types reach this subscriber too and are ignored.
        if (event.event == MessageFragmentEvent.TASK_SIGN_SUCCESS) {
            // Updates the day the user tapped, not a day recomputed from the list. Clearing its
            // "sure" flag disables the button before the adapter refreshes.
            if (firstRowSelected) {
                firstWeekDays.get(selectedIndex).setIs_finish("1");
                firstWeekDays.get(selectedIndex).setSure(false);
                firstAdapter.notifyDataSetChanged();
            } else {
                secondWeekDays.get(selectedIndex).setIs_finish("1");
                secondWeekDays.get(selectedIndex).setSure(false);
                secondAdapter.notifyDataSetChanged();
            }
            SignSuccessFragment signSuccessFragment = new SignSuccessFragment();
            Bundle bundle = new Bundle();
            bundle.putString("taskSignGold", event.data);
            signSuccessFragment.setArguments(bundle);
            signSuccessFragment.show(getChildFragmentManager(), "signSuccess");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering happens both here and in onDestroy, each guarded, so whichever runs first
        // removes the subscriber and the other does nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMissionClick(final int index) {
        // Guards against a null list and against indexes beyond the trimmed list.
        if (missionList == null || index >= missionList.size())
            return;
        final SignInListResp.DataBean.SignMissionListBean mission = missionList.get(index);
        // Status "1" claims the mission's reward instead of navigating. On a true status the
        // mission becomes "2" with a finished label, the balance is refreshed, and a gold dialog
        // shows the reward. The return keeps the dialog open.
        if ("1".equals(mission.getStatus())) {
            TaskAwardTask awardTask = new TaskAwardTask(getContext());
            awardTask.setCallback(new ResultCallback() {
                @Override
                public void onSuccess(HashMap<String, Object> data) {
                    if (data != null && (boolean) data.get("status")) {
                        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
                        missionList.get(index).setStatus("2");
                        missionList.get(index).setStatus_str("已完成");
                        TaskGoldDialog goldDialog = new TaskGoldDialog();
                        goldDialog.setGoldValue(mission.getBeans());
                        goldDialog.show(getChildFragmentManager(),
                                "receive");
                        missionAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HashMap<String, Object> data) {
                }
            });
            awardTask.execute(new TaskActionReq(mission.getM_id()));
            return;
        }

        // 按任务模板跳转
        if ("-1".equals(mission.getTemplate()))
            return;
        if ("1".equals(mission.getTemplate())) {
            EventBus.getDefault().post(new CurrentFragmentEvent(2));
        } else if ("2".equals(mission.getTemplate())) {
            EventBus.getDefault().post(new CurrentFragmentEvent(2));
        } else if ("3".equals(mission.getTemplate())) {
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        } else if ("4".equals(mission.getTemplate())) {
            // The mission type must be a numeric string here. Types outside 1–5 open nothing but
            // still reach the dismiss below.
            switch (Integer.valueOf(mission.getType())) {
                case 1:
                    EventBus.getDefault().post(new CurrentFragmentEvent(0, 0));
                    break;
                case 2:
                    startActivity(new Intent(getContext(), MyGuessMainActivity.class));
                    break;
                case 3:
                    EventBus.getDefault().post(new CurrentFragmentEvent(0, 1));
                    break;
                case 4:
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                    break;
                case 5:
                    // Builds the JSON extra that X5AgentActivity reads, with a location path,
                    // title and style.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("location", "/task/invitation");  //邀请链接
                        object.put("title",
                                HciApplication.getAppContext().getString(R.string.agent_main_head_title));
                        object.put("style", "default");
                        Intent intent = new Intent(getContext(), X5AgentActivity.class);
                        intent.putExtra("json", object.toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else if ("6".equals(mission.getTemplate())) {
            EventBus.getDefault().post(new CurrentFragmentEvent(0, 1));
        } else {
            // Any template not matched above opens TaskMainActivity.
            startActivity(new Intent(getContext(), TaskMainActivity.class));
        }
        // Every navigation branch ends by closing the dialog, which also unregisters it from
        // EventBus.
        dismiss();
    }
}
