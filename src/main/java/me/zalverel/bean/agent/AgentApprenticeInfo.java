/*
 * Per-apprentice record that extends AgentApprenticeBaseInfo with the apprentice's user id,
 * nickname, a header picture string and three integer bean totals. It only stores values through
 * getters and setters and computes nothing, so any relation between the totals is up to whoever
 * fills it.
 */
package me.zalverel.bean.agent;

public class AgentApprenticeInfo extends AgentApprenticeBaseInfo{

    /**
     * All three totals are ints and start at 0, so an unset value reads the same as a real zero.
     */
    private int pushBeansTotal;
    private int inviteBeansTotal;//邀请奖励贡献值
    private String headerPic;
    private String userId;
    private String nickname;
    private int contributorBeansTotal;//徒弟累计总贡献值

    public int getPushBeansTotal() {
        return pushBeansTotal;
    }

    public void setPushBeansTotal(int pushBeansTotal) {
        this.pushBeansTotal = pushBeansTotal;
    }

    public int getInviteBeansTotal() {
        return inviteBeansTotal;
    }

    public void setInviteBeansTotal(int inviteBeansTotal) {
        this.inviteBeansTotal = inviteBeansTotal;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getContributorBeansTotal() {
        return contributorBeansTotal;
    }

    public void setContributorBeansTotal(int contributorBeansTotal) {
        this.contributorBeansTotal = contributorBeansTotal;
    }
}
