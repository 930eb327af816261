/*
 * Request for sending content to a competition, carrying the inherited user id and token plus a
 * competition id, the content, a send type and a prop id. The four-argument constructor sets the
 * send type to "TXT". The six-argument constructor chains to it and then overwrites the type and
 * prop id. getInstance_PROP uses that path with the type fixed to "PROP".
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class SendCompetition extends UserReq{

    private String competitionId;
    private String content;
    private String SendType;
    /**
     * Stays 0 when the four-argument constructor is used, so a plain "TXT" request carries prop id
     * 0.
     */
    private int PropId;

    public SendCompetition(String userId, String token, String competitionId, String content) {
        super(userId, token);
        this.competitionId = competitionId;
        this.content = content;
        this.SendType = "TXT";
    }

    public SendCompetition(String userId, String token, String competitionId, String content, String SendType, int PropId){
        // Chaining first applies the "TXT" default, which the next line then replaces; a null
        // SendType argument therefore leaves the type null rather than "TXT".
        this(userId, token, competitionId, content);
        this.SendType = SendType;
        this.PropId = PropId;
    }

    public static SendCompetition getInstance_PROP(String userId, String token, String competitionId, String content, int PropId) {
        return new SendCompetition(userId, token, competitionId, content, "PROP", PropId);
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String sendType) {
        SendType = sendType;
    }

    public int getPropId() {
        return PropId;
    }

    public void setPropId(int propId) {
        PropId = propId;
    }
}
