/*
 * Holds one notice: nid, title, body, ctime, type, style, status and is_top as read-only Strings,
 * plus flags that are set afterwards. It is Serializable without a declared serialVersionUID, so
 * instances can go through Java serialization but break against older forms when fields change.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

public class MessageListBean implements Serializable {

    private String nid;
    private String title;
    private String body;
    private String ctime;
    private String type;
    private String style;
    private String status;
    private String is_top;
    /**
     * Fields from headTime down have setters and those above have only getters, so headTime,
     * showHeadTime, check, end and nullData are the values code writes after the object is built;
     * the booleans start false.
     */
    private String headTime;
    private boolean showHeadTime;
    private boolean check;
    private boolean end;
    private boolean nullData;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCtime() {
        return ctime;
    }

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public boolean isShowHeadTime() {
        return showHeadTime;
    }

    public void setShowHeadTime(boolean showHeadTime) {
        this.showHeadTime = showHeadTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isNullData() {
        return nullData;
    }

    public void setNullData(boolean nullData) {
        this.nullData = nullData;
    }
}
