/*
 * Task action request naming one task id; uid and token are read from storage at construction.
 */
package me.zalverel.bean.req;

public class TaskActionReq extends UserReq {
    private String taskId;

    public TaskActionReq(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
