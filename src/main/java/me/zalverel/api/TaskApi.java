/*
 * Wraps a remote "task" service reached through a Hprose client and turns its map responses into
 * app objects. One lazily created instance holds the client and the service proxy, and every
 * method shares them. Each public method makes one remote call and reads its "status" flag. It
 * then either converts "data" or returns null, false or a fallback. The task-list methods also
 * treat a false status as a lost login and clear the stored uid and token. Every exception is
 * caught and printed, so callers get these fallback values instead of exceptions.
 */
package me.zalverel.api;

import com.duokong.events.R;
import com.jpush.PushManager;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.bean.req.BaseListReq_s;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.TaskItemInfo;
import me.zalverel.util.LogUtil;
import me.zalverel.util.SpUtils;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.HproseClientHolder;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.task.TaskItem;

import org.json.JSONObject;

public class TaskApi {

    private HproseClient client;
    /**
     * Proxy built by useService for the service name "task"; every remote call in this class goes
     * through it.
     */
    private ITaskApi        taskApi;

    private static TaskApi instance;

    /**
     * Synchronized so that two threads asking for the first time cannot each build their own
     * instance.
     */
    public static synchronized TaskApi getInstance() {
        if (null == instance) {
            instance = new TaskApi();
        }
        return instance;
    }

    /**
     * Building the instance needs HproseClientHolder to already hand out a client, because the
     * proxy is created here once and never rebuilt.
     */
    private TaskApi() {
        this.client = HproseClientHolder.getClient();
        this.taskApi = client.useService(ITaskApi.class, "task");
    }

    /**
     * Maps each entry of "data" to a TaskItem by copying eight keyed fields with direct casts. If
     * any value has an unexpected type, the whole result becomes null through the catch, not just
     * that entry.
     */
    public List<TaskItem> getList(BaseListReq_s baseListReq_s) {
        try {
            HashMap<String, Object> info = taskApi.list(baseListReq_s);
            // The cast unboxes, so a response without "status" throws NullPointerException, which
            // is caught and returns null.
            boolean status = (boolean) info.get("status");
            if (!status) {
                // A false status is handled as a logged-out user: the stored uid and token are
                // blanked and push is stopped before returning null.
                SpUtils.getInstance().put("uid","");
                SpUtils.getInstance().put("token","");
                PushManager.getInstance().stop(HciApplication.getAppContext());
                return null;
            }
            List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) info.get("data");
            List<TaskItem> taskList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> taskInfo = data.get(i);
                TaskItem taskItem = new TaskItem();
                taskItem.module = (String) taskInfo.get("Module");
                taskItem.state = (Integer) taskInfo.get("State");
                taskItem.taskBean = (String) taskInfo.get("TaskBean");
                taskItem.taskId = (String) taskInfo.get("TaskId");
                taskItem.taskIco = (String) taskInfo.get("TaskIco");
                taskItem.taskRule = (String) taskInfo.get("TaskRule");
                taskItem.taskTitle = (String) taskInfo.get("TaskTitle");
                taskItem.taskUrl = (String) taskInfo.get("TaskUrl");
                taskList.add(taskItem);
            }
            return taskList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw response from fulfil without checking "status"; null comes only from an
     * exception, so callers must read the status themselves.
     */
    public HashMap<String, Object> taskFinish(TaskActionReq taskActionReq) {
        try {
            HashMap<String, Object> info = taskApi.fulfil(taskActionReq);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as taskFinish, using the receive call.
     */
    public HashMap<String, Object> taskAward(TaskActionReq taskActionReq) {
        try {
            HashMap<String, Object> info = taskApi.receive(taskActionReq);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flattens categories into one list. Example: two categories with 3 and 2 tasks give 5 items.
     * Items 0 and 3 carry their category's name, icon and id. The other three get a null name,
     * which marks them as continuation rows.
     */
    public List<TaskItemInfo> getTaskCenterList(TaskBeanReq taskBeanReq) {
        try {
            HashMap<String, Object> info = taskApi.TaskCenter(taskBeanReq);
            boolean status = (boolean) info.get("status");
            if (!status) {
                SpUtils.getInstance().put("uid","");
                SpUtils.getInstance().put("token","");
                PushManager.getInstance().stop(HciApplication.getAppContext());
                return null;
            }
            List<HashMap<String, Object>> data = (List<HashMap<String, Object>>) info.get("data");
            List<TaskItemInfo> taskList = new ArrayList<>();
            for (HashMap<String,Object> taskInfo : data) {
                List<Object> taskListChild = (List<Object>)taskInfo.get("taskList");
                String cateName = (String)taskInfo.get("cateName");
                String cateIcon = (String)taskInfo.get("cateIcon");
                // Needs an Integer here; a missing cateId throws and makes the whole result null.
                int cateId = (int)taskInfo.get("cateId");
                for (int i = 0; i < taskListChild.size(); i++) {
                    GsonConverter gsonConverter = GsonConverter.getInstance();
                    // Each untyped child map is encoded to a JSON string and decoded again so Gson
                    // can fill a TaskItemInfo from it.
                    String taskInfoChild = gsonConverter.encode(taskListChild.get(i));
                    TaskItemInfo taskItem = gsonConverter.call(taskInfoChild,TaskItemInfo.class);
                    if (i == 0) {
                        taskItem.setCateName(cateName);
                        taskItem.setCateIcon(cateIcon);
                        taskItem.setCateTypeId(cateId);
                    } else {
                        // Only the name is cleared on later rows; their icon and type id keep
                        // whatever Gson decoded.
                        taskItem.setCateName(null);
                    }
                    taskList.add(taskItem);
                }
            }
            return taskList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a two-element array: a Boolean flag and the LoginTaskStatus list read from
     * data.signinBar. Unlike the list methods, a false status returns null without clearing the
     * login.
     */
    public Object[] getTaskSigninBar(UserReq userReq) {
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.SigninBar(userReq);
            boolean status = (boolean) taskSigninInfo.get("status");
            if(!status){
                return null;
            }
            List<HashMap<String, Object>> signinBar = (List<HashMap<String, Object>>)((HashMap<String, Object>) taskSigninInfo.get("data")).get("signinBar");
            List<LoginTaskStatus> signinList = new ArrayList<>();
            for (int i = 0; i < signinBar.size(); i++) {
                HashMap<String, Object> signinItem = signinBar.get(i);
                LoginTaskStatus item = new LoginTaskStatus();
                item.setDay((String)signinItem.get("day"));
                item.setTaskName((String)signinItem.get("taskName"));
                item.setTaskBean((Integer)signinItem.get("taskBean"));
                item.setFinish((Boolean)signinItem.get("finish"));
                signinList.add(item);
            }
            // Element 0 is fixed to false here, whereas the manual variant passes the server's
            // isSignin value.
            return new Object[]{false,signinList};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the "data" string only when status is true; otherwise, or on any exception, it
     * returns null.
     */
    public String taskSignin(UserReq userReq) {
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.Signin(userReq);
            boolean status = (boolean) taskSigninInfo.get("status");
            if (!status) {
                return null;
            }
            String data = (String)taskSigninInfo.get("data");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 手动签到栏
     * */
    public Object[] getTaskSigninBarManual(UserReq userReq) {
        // Parses the bar the same way as getTaskSigninBar, but from ManualSigninBar, and sets
        // element 0 to data.isSignin as received. That element is null if the key is absent.
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.ManualSigninBar(userReq);
            // Logs the whole response as JSON under the tag "zq" before the status check, so
            // failed responses are logged too.
            LogUtil.log("zq",new JSONObject(taskSigninInfo).toString());
            boolean status = (boolean) taskSigninInfo.get("status");
            if (!status) {
                return null;
            }
            HashMap<String, Object> dataHashMap = (HashMap<String, Object>) taskSigninInfo.get("data");
            List<HashMap<String, Object>> signinBar = (List<HashMap<String, Object>>) dataHashMap.get("signinBar");
            List<LoginTaskStatus> signinList = new ArrayList<>();
            for (int i = 0; i < signinBar.size(); i++) {
                HashMap<String, Object> signinItem = signinBar.get(i);
                LoginTaskStatus item = new LoginTaskStatus();
                item.setDay((String) signinItem.get("day"));
                item.setTaskName((String) signinItem.get("taskName"));
                item.setTaskBean((Integer) signinItem.get("taskBean"));
                item.setFinish((Boolean) signinItem.get("finish"));
                signinList.add(item);
            }
            return new Object[]{dataHashMap.get("isSignin"),signinList};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 纯网络请求获取 当天的状态
     * */
    public HashMap<String, Object> getManualSigninBar(UserReq userReq) {
        // On success this returns the whole response, not just "data", so callers read the day's
        // state out of it themselves.
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.ManualSigninBar(userReq);
            boolean status = (boolean) taskSigninInfo.get("status");
            if (!status) {
                return null;
            }
            return taskSigninInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 手动签到请求
     * */
    public String[] taskSigninManual(UserReq userReq) {
        // Returns a pair [data, message]. On success it holds the data and the success prompt. On
        // a false status it holds null and the server's "msg". On an exception it holds null and
        // the failure prompt.
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.ManualSignin(userReq);
            LogUtil.log("zq", taskSigninInfo.toString());
            boolean status = (boolean) taskSigninInfo.get("status");
            if (!status) {
                return new String[]{null, (String) taskSigninInfo.get("msg")};
            }
            String data = (String)taskSigninInfo.get("data");
            // Element 0 can still be null on success if the server sends no "data", so a null
            // there does not by itself prove failure.
            return new String[]{data, HciApplication.getAppContext().getResources().getString(R.string.taskSignSuccessPrompt)};
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{null, HciApplication.getAppContext().getResources().getString(R
                    .string.taskSignFailedPrompt)};
        }
    }

    /**
     * 任务分享
     * */
    public boolean taskShare(TaskShareReq taskShareReq) {
        // Returns the server's status flag; an exception also returns false, so a failed call and
        // a refused share look the same to callers.
        try {
            HashMap<String, Object> taskSigninInfo = taskApi.Share(taskShareReq);
            boolean status = (boolean)taskSigninInfo.get("status");
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
