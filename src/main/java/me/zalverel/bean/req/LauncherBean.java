/*
 * Launch request carrying ad type, screen width and height, and channel alongside the user fields.
 */
package me.zalverel.bean.req;

public class LauncherBean extends UserReq {
    private String adType;
    private int screenWidth;
    private int screenHeight;
    private String channel;

    /**
     * No super call with arguments is made, so UserReq's no-argument constructor fills uid and
     * token from stored preferences at the moment this object is built.
     */
    public LauncherBean(String adType, int screenWidth, int screenHeight, String channel) {
        this.adType = adType;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.channel = channel;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
