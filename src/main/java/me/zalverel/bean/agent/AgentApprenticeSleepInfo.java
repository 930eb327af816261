/*
 * Entry in the sleeping-apprentice list: the user fields are read-only, while the three marker
 * flags have setters. This lets one list mix real data rows with header, empty and footer rows
 * that the code building the list flags itself.
 */
package me.zalverel.bean.agent;

/**
 * Sleeping apprentice of Invitation_apprenticelist; top/nullData/end mark the list's header, empty and footer rows.
 */
public class AgentApprenticeSleepInfo {
    private String userId;
    private String nickname;
    private String headerPic;
    private String day;
    private String contribution;
    /**
     * All three flags default to false, so an entry counts as a plain data row until one of them
     * is set.
     */
    private boolean top;
    private boolean nullData;
    private boolean end;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public String getDay() {
        return day;
    }

    public String getContribution() {
        return contribution;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNullData() {
        return nullData;
    }

    public void setNullData(boolean nullData) {
        this.nullData = nullData;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
