/*
 * League-filter request with uid and token given explicitly, plus a type, a date string and an
 * over value stored as an int.
 */
package me.zalverel.bean.req;

public class LeagueFilterReq extends UserReq {
    private int type;
    private String date;
    private int over;

    /**
     * Passing uid and token to super skips the stored-preference lookup, so the caller decides
     * which user the request is for.
     */
    public LeagueFilterReq(String uid, String token, int type, String date, int over) {
        super(uid, token);
        this.type = type;
        this.date = date;
        this.over = over;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }
}
