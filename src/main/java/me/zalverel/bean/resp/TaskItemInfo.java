/*
 * Describes one task: its id, name, bean reward as text, icon, and category, type and status codes
 * as ints. Status and the category name, icon and type id have setters, so code can attach
 * category details and change status after the object is filled. The task's own fields stay
 * read-only.
 */
package me.zalverel.bean.resp;

public class TaskItemInfo {

    private String taskId;
    private String taskName;
    private String taskBean;
    private String icon;
    private int taskCate;
    private int taskType;
    private int status;
    private String cateName;
    private String cateIcon;
    private int cateTypeId;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskBean() {
        return taskBean;
    }

    public String getIcon() {
        return icon;
    }

    public int getTaskCate() {
        return taskCate;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public void setCateTypeId(int cateTypeId) {
        this.cateTypeId = cateTypeId;
    }
}
