/*
 * Describes one live-room chat entry: the sender's uid, nickname, avatar and level, the content, a
 * colour, a prop id, a gift name, a notice text and a delId. SendType holds a kind string, and the
 * static SendType_ fields name four kinds: TXT, NOTICE, GIFT and PROP. Those static strings are
 * shared by every instance and are not final, so reassigning one changes it for all code that
 * reads it.
 */
package me.zalverel.bean;

public class LiveRoomChatBean {

    private String delId;
    private String Color;
    private String notice;
    private String Content;
    private String HeadPic;
    private int Level;
    private String Nickname;
    private String PropId;
    private String SendType;
    private String Uid;

    /**
     * Public, static and not final, so any code can reassign these; TXT and NOTICE also have
     * static setters, and GIFT and PROP can still be written directly.
     */
    public static String SendType_TXT = "TXT";
    public static String SendType_NOTICE = "NOTICE";
    public static String SendType_GIFT = "GIFT";
    public static String SendType_PROP = "PROP";

    private String giftname;
    /**
     * Leaves every String field null and Level at 0 until the setters fill them.
     */
    public LiveRoomChatBean() {
    }

    /**
     * Sets every field except notice and giftname, which stay null; color and delId come last in
     * the parameter order, after uid.
     */
    public LiveRoomChatBean(String content, String headPic, int level, String nickname, String propId, String sendType, String uid, String color, String delId) {
        Content = content;
        HeadPic = headPic;
        Level = level;
        Nickname = nickname;
        PropId = propId;
        SendType = sendType;
        Uid = uid;
        Color = color;
        this.delId = delId;
    }

    public String getDelId() {
        return delId;
    }

    public void setDelId(String delId) {
        this.delId = delId;
    }

    /**
     * Static accessors read and replace the shared value, so a call to setSendType_TXT changes the
     * TXT string for every instance.
     */
    public static String getSendType_TXT() {
        return SendType_TXT;
    }

    public static void setSendType_TXT(String sendType_TXT) {
        SendType_TXT = sendType_TXT;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public static String getSendType_NOTICE() {
        return SendType_NOTICE;
    }

    public static void setSendType_NOTICE(String sendType_NOTICE) {
        SendType_NOTICE = sendType_NOTICE;
    }

    public String getgiftname() {
        return giftname;
    }

    public void setgiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String HeadPic) {
        this.HeadPic = HeadPic;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getPropId() {
        return PropId;
    }

    public void setPropId(String PropId) {
        this.PropId = PropId;
    }

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String SendType) {
        this.SendType = SendType;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String Uid) {
        this.Uid = Uid;
    }
}
