/*
 * Singleton over the remote "task" service, plus an AsyncTask base that runs the list, complete or
 * receive call off the main thread. getTaskList, getTaskComplete and TaskReceive return the reply
 * map's toString text, while HotMatches checks "status" and returns the "data" value encoded by
 * GsonConverter. Every method returns null when its call throws. TaskAsync picks the call from an
 * integer code and hands the string result, which may be null, to the subclass's asyncDataDeal.
 */
package me.zalverel.api;

import android.os.AsyncTask;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.TaskUserBaseReq;
import me.zalverel.bean.req.BaseListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;

import org.json.JSONObject;

public class TaskInterface {
    private static final String TAG = "Task";
    private HproseClient      client;
    private ITask             task;

    private static TaskInterface instance;

    public static synchronized TaskInterface getInstance() {
        if (null == instance)
            instance = new TaskInterface();
        return instance;
    }

    private TaskInterface() {
        client = HproseClientHolder.getClient();
        // Proxy bound to "task" on the client from HproseClientHolder, used by every method and,
        // through getInstance, by TaskAsync.
        task = client.useService(ITask.class, "task");
    }

    public String getTaskList(BaseListReq baseListReq) {
        try {
            HashMap<String, Object> info = task.list(baseListReq);
            JSONObject jsonObject = new JSONObject(info);
            // Returns the HashMap toString form, such as {status=true, data=...}, which is not
            // JSON; a null reply throws and yields null.
            return info.toString();
        } catch (Exception ce) {
            return null;
        }
    }


    /**
     * 完成任务
     */
    public String getTaskComplete(TaskUserBaseReq taskUserBaseReq) {
        try {
            HashMap<String, Object> info = task.fulfil(taskUserBaseReq);
            JSONObject jsonObject = new JSONObject(info);
            return info.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 领取奖励
     */
    public String TaskReceive(TaskUserBaseReq taskUserBaseReq) {
        try {
            HashMap<String, Object> info = task.receive(taskUserBaseReq);
            JSONObject jsonObject = new JSONObject(info);
            return info.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 热门比赛
     */
    public String HotMatches(UserReq userReq) {
        try {
            HashMap<String, Object> info = task.HotMatches(userReq);
            // Returns null for a null reply, a missing "status" key, or status false; a
            // non-Boolean status throws ClassCastException and also ends in null.
            if(null == info || !info.containsKey("status") || !(Boolean)info.get("status")){
                return null;
            }
            return GsonConverter.getInstance().encode(info.get("data"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 异步请求
     */
    public static abstract class TaskAsync extends AsyncTask<Void, Void, Void> {
        //接口状态参数
        public static final int TASK_LIST     = 1;//任务列表
        public static final int TASK_COMPLETE = 2;//完成任务
        public static final int TASK_RECEIVE  = 3;//领取奖励

        UserReq userReq;
        int     interfaceState;

        /**
         * constructor
         * @param userReq 接口请求参数实体继承此类
         * @param interfaceState 接口参数
         */
        public TaskAsync(UserReq userReq, int interfaceState) {
            this.userReq = userReq;
            this.interfaceState = interfaceState;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground runs on a worker thread, so asyncDataDeal is called there too and
            // can't touch views directly.
            TaskInterface taskInterface = getInstance();
            switch (interfaceState) {
                case TASK_LIST:
                    // userReq must really be a BaseListReq for TASK_LIST and a TaskUserBaseReq for
                    // the other two codes, or the cast throws. Any other code matches no case, and
                    // asyncDataDeal is never called.
                    asyncDataDeal(taskInterface.getTaskList((BaseListReq) userReq));
                    break;
                case TASK_COMPLETE:
                    asyncDataDeal(taskInterface.getTaskComplete((TaskUserBaseReq) userReq));
                    break;
                case TASK_RECEIVE:
                    asyncDataDeal(taskInterface.TaskReceive((TaskUserBaseReq) userReq));
                    break;
            }
            return null;
        }

        /**
         * Receives null whenever the chosen call threw.
         */
        protected abstract void asyncDataDeal(String info);

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
