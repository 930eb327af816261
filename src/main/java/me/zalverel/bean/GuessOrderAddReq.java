/*
 * Carries a guess order request on top of the user credentials kept by UserReq: competition, round
 * colour, item code and id, stake, guess type and an extra int. Both constructors fill the same
 * five order fields. The first passes a user id and token up to UserReq and leaves guesstype and
 * intparam at their default 0. The second calls UserReq's no-argument constructor instead and sets
 * those two ints as well.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class GuessOrderAddReq extends UserReq {
    private long competitionId;
    private String guessRoundcolor;
    private String itemCode;
    /**
     * Stored as long, while GuessItemData keeps its item id as an int; an int copied here widens
     * without loss.
     */
    private long itemId;
    private long guessGoldBeans;
    private int intparam;
    private int guesstype;

    public int getIntparam() {
        return intparam;
    }

    public void setIntparam(int intparam) {
        this.intparam = intparam;
    }

    public int getGuesstype() {
        return guesstype;
    }

    public void setGuesstype(int guesstype) {
        this.guesstype = guesstype;
    }

    /**
     * guesstype and intparam stay 0 after this constructor unless their setters are called later.
     */
    public GuessOrderAddReq(String userId, String userToken, long competitionId, String guessRoundcolor, String itemCode, long itemId, long guessGoldBeans) {
        super(userId, userToken);
        this.competitionId = competitionId;
        this.guessRoundcolor = guessRoundcolor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.guessGoldBeans = guessGoldBeans;
    }

    /**
     * No user id or token is passed here, because the implicit super() call runs UserReq's
     * no-argument constructor.
     */
    public GuessOrderAddReq(long competitionId, String guessRoundcolor, String itemCode, long itemId, long guessGoldBeans, int guesstype, int intparam) {
        this.competitionId = competitionId;
        this.guessRoundcolor = guessRoundcolor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.guessGoldBeans = guessGoldBeans;
        this.guesstype = guesstype;
        this.intparam = intparam;
    }

    public long getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(long competitionId) {
        this.competitionId = competitionId;
    }

    public String getGuessRoundcolor() {
        return guessRoundcolor;
    }

    public void setGuessRoundcolor(String guessRoundcolor) {
        this.guessRoundcolor = guessRoundcolor;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getGuessGoldBeans() {
        return guessGoldBeans;
    }

    public void setGuessGoldBeans(long guessGoldBeans) {
        this.guessGoldBeans = guessGoldBeans;
    }
}
