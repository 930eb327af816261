package me.zalverel.module.user.task;

/**
 * 任务列表项 (TaskApi.getList)
 */
public class TaskItem {
    public String taskId;
    public String taskTitle;
    public String taskRule;
    public String taskIco;
    public String taskUrl;
    public String taskBean;
    public String module;
    /**
     * Integer, so an absent state stays null; unboxing it would throw.
     */
    public Integer state;
}
