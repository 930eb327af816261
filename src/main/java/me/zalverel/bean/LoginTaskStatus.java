/*
 * Holds one entry of a login task list: a day label, task name, bean reward, and two flags, finish
 * and sure, both false until set.
 */
package me.zalverel.bean;

public class LoginTaskStatus {
    private String day;
    private boolean finish;
    private boolean sure;
    private String taskName;
    /**
     * A whole number that defaults to 0 when not set.
     */
    private int taskBean;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskBean() {
        return taskBean;
    }

    public void setTaskBean(int taskBean) {
        this.taskBean = taskBean;
    }

    public boolean isSure() {
        return sure;
    }

    public void setSure(boolean sure) {
        this.sure = sure;
    }
}
