/*
 * Runs the task center screen, a pull-to-refresh list of tasks loaded in the background on each
 * refresh, starting with an automatic refresh on open. Tapping an item first passes a 500 ms
 * repeat guard and a login check. A task with status 1 is then claimed through TaskAwardTask,
 * which marks it claimed and shows TaskGoldDialog. Any other task leads somewhere chosen by its
 * category and type: by finishing this screen and posting a CurrentFragmentEvent, or by starting
 * another activity. The activity stays registered on the default EventBus from onCreate to
 * onDestroy, and a TaskMainEvent with status 0 updates the refresh layout.
 */
package me.zalverel.module.user.task;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.TaskItemInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.module.user.task.adapter.TaskItemAdapter;
import me.zalverel.module.user.task.agent.X5AgentActivity;
import me.zalverel.task.GenericLoadTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.LoginHelper;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心主界面
 *
 */
public class TaskMainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MaterialRefreshLayout refreshLayout;
    /**
     * The adapter gets this same list instance, so loads change its contents in place with clear
     * and addAll and must not replace the list.
     */
    private List<TaskItemInfo> taskList = new ArrayList<TaskItemInfo>();
    private TaskItemAdapter adapter;
    /**
     * Time of the last tap that passed the repeat guard; it starts at 0, so the first tap always
     * passes.
     */
    private long lastClickTime;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handed to LoginHelper.checkLogin and matched in onActivityResult, so returning from login
     * updates the refresh layout.
     */
    public final int requestCode = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // Runs for any resultCode, whether or not login succeeded.
            refreshLayout.updateListener();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);
        StatusBarUtil2.setStatusBar(this);
        initViews();
        // Registering after initViews means refreshLayout already exists when TaskDeal receives an
        // event and uses it.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.taskCenter);

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.talk_refresh);

        ListView listView = (ListView) findViewById(R.id.talk_list_contains);
        adapter = new TaskItemAdapter(this, taskList, getSupportFragmentManager());
        listView.setAdapter(adapter);

        listView.setVerticalScrollBarEnabled(false);

        listView.setScrollbarFadingEnabled(false);
        listView.setOnItemClickListener(this);

        // Only pull-down refresh is used, so onRefreshLoadMore is left empty.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Each refresh builds a new request with the application channel and starts a new
                // load task, because an AsyncTask-style task can run only once.
                TaskBeanReq taskBeanReq = new TaskBeanReq(HciApplication.channel);
                new TaskLoadTask(taskBeanReq).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
        // Starts the first load as soon as the screen opens, through the same onRefresh path.
        refreshLayout.autoRefresh();
    }

    private class TaskLoadTask extends GenericLoadTask<List<TaskItemInfo>> {

        private TaskBeanReq request;

        public TaskLoadTask(TaskBeanReq taskBeanReq) {
            super(TaskMainActivity.this, -1, false);
            request = taskBeanReq;
        }

        @Override
        protected List<TaskItemInfo> doInBackground(Void... params) {
            return loadTaskList(params);
        }

        protected List<TaskItemInfo> loadTaskList(Void... params) {
            return TaskApi.getInstance().getTaskCenterList(request);
        }


        @Override
        protected void onPostExecute(List<TaskItemInfo> result) {
            super.onPostExecute(result);
            showResult(result);
        }

        protected void showResult(List<TaskItemInfo> result) {
            // A null result keeps the tasks already shown, while an empty list clears them; either
            // way the adapter redraws and the spinner stops.
            if (result != null) {
                taskList.clear();
                if (result.size() > 0)
                    taskList.addAll(result);
            }
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // 点击返回键
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 重复click检测
        if (lastClickTime > 0 && (lastClickTime + 500) >= System.currentTimeMillis())
            return;
        lastClickTime = System.currentTimeMillis();
        //是否登陆
        if (LoginHelper.checkLogin(this, requestCode)) {
            return;
        }
        if (taskList.size() < 0) {
            return;
        } else {
            final TaskItemInfo item = taskList.get(position);
            // Status 1 marks a task whose reward can be claimed. On success the item is set to 2
            // locally so the list redraws without a reload, a REFRESH event is posted, and the
            // dialog shows the task's bean amount.
            if (item.getStatus() == 1) {
                TaskAwardTask taskRecive = new TaskAwardTask(this);
                taskRecive.setCallback(new ResultCallback() {
                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        // The claim counts only when the result map holds a true "status" entry;
                        // onFailure does nothing, so a failed claim leaves the item unchanged.
                        if (result != null && (boolean) result.get("status")) {
                            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.REFRESH));
                            item.setStatus(2);
                            TaskGoldDialog dialog = new TaskGoldDialog();
                            dialog.setGoldValue(item.getTaskBean());
                            dialog.show(getSupportFragmentManager(), "");
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HashMap<String, Object> result) {

                    }
                });
                TaskActionReq item2 = new TaskActionReq(item.getTaskId());
                taskRecive.execute(item2);
            } else {
                /**跳转界面**/
                if (item.getTaskCate() == -1) {
                    return;
                }
                // Categories 1, 2 and 6, and task types 1, 3 and 4 of category 4, close this
                // screen and post a CurrentFragmentEvent instead of starting an activity.
                if (item.getTaskCate() == 1) {
                    finish();
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                } else if (item.getTaskCate() == 2) {
                    finish();
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                } else if (item.getTaskCate() == 3) {
                    try {
                        // Reads the "STORE" flag from the app's manifest meta-data, defaulting to
                        // true. When it is true, an analytics event is logged,
                        // CurrentFragmentEvent(3) is posted and MainActivity starts; otherwise the
                        // recharge screen opens with a title extra. A lookup failure is only
                        // printed.
                        if (HciApplication.getAppContext().getPackageManager().getApplicationInfo(HciApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("STORE", true)) {
                            com.jpush.Analytics.onEvent(this, "home_live_room_chat_gift_gain");
                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, BeansRechargeActivity.class);
                            intent.putExtra("title", "金豆充值");
                            startActivity(intent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {

                        e.printStackTrace();
                    }
                } else if (item.getTaskCate() == 6) {
                    finish();
                    EventBus.getDefault().post(new CurrentFragmentEvent(0, 1));
                } else if (item.getTaskCate() == 4) {
                    // Category 4 branches on task type; a type outside 1 to 5 does nothing.
                    switch (item.getTaskType()) {
                        case 1:
                            finish();
                            EventBus.getDefault().post(new CurrentFragmentEvent(0, 0));
                            break;
                        case 2:
                            Intent intent = new Intent(this, MyGuessMainActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            finish();
                            EventBus.getDefault().post(new CurrentFragmentEvent(0, 1));
                            break;
                        case 4:
                            finish();
                            EventBus.getDefault().post(new CurrentFragmentEvent(1));
                            break;
                        case 5://代理界面
                            // Task type 5 opens X5AgentActivity with a JSON string extra named
                            // "json" holding a location path, a title taken from resources and a
                            // style.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("location", "/task/invitation");
                                json.put("title", HciApplication.getAppContext().getString(R.string.agent_main_head_title));
                                json.put("style", "default");
                                Intent intent1 = new Intent(this, X5AgentActivity.class);
                                intent1.putExtra("json", json.toString());
                                startActivity(intent1);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

        }

    }



    @Subscribe
    public void TaskDeal(TaskMainEvent event) {
        // Status 0 updates the refresh layout in the same way as the return from login; other
        // statuses besides 1 are ignored.
        switch (event.getStatus()) {
            case 0:
                refreshLayout.updateListener();
                break;
            case 1:
                // String concatenation turns the stored uid and token into String values for the
                // UserReq.
                String accountId = "" + SpUtils.getInstance().get("uid", "");
                String token = "" + SpUtils.getInstance().get("token", "");
                UserReq userReq = new UserReq(accountId, token);
                break;
        }
    }



}
