/*
 * Holds one guess order record: the two teams and league, the chosen item and round, stake and
 * winnings, odds, order status, serial number and several times. Its fields use capitalised names
 * while getters and setters use normal bean casing, so any mapper that matches on field names must
 * use the capitalised spelling. Apart from plain accessors, getGuessOddsStr turns the numeric odds
 * into text. Two further flags, showTop and check, are not part of the order fields and change
 * only through their own setters.
 */
package me.zalverel.bean;

import me.zalverel.util.NumberFormatter;

public class GuessOrderInfo {

    private String HomeTeamName;
    private String AwayTeamName;
    private String GuessWinGg;
    private String GuessWinG;
    private String GuessOverunderLi;
    /**
     * The stake and winnings are kept as text rather than numbers, unlike the long stake in
     * GuessOrderAddReq, so they must be parsed before any arithmetic.
     */
    private String GuessGoldBeans;
    private String GuessWinGoldBeans;
    private int UserId;
    private String GuessRoundName;
    private int Id;
    /**
     * DrawTime, GameEndTime, BettingBeginTime and BettingEndTime are ints, while GameBeginTime and
     * GuessTime are Strings, so the two groups cannot be compared without converting one side.
     */
    private int DrawTime;
    private int GameEndTime;
    private String OrderSn;
    private String GameBeginTime;
    /**
     * Read by getGuessOddsStr, which decides from this value whether to print it as a whole
     * number.
     */
    private double GuessOdds;
    private String TimeLine;
    private int HomeTeamId;
    private int BettingBeginTime;
    private String statusContent;
    private int AwayTeamId;
    private int BettingEndTime;
    private int ItemId;
    private String WinItemCode;
    private int CompetitionId;
    private String LeagueName;
    private String GuessTime;
    private int OrderStatus;
    private String ItemName;
    private String ItemCode;
    private String Sid;
    private String GuessRoundcolor;
    private String WinItemName;
    /**
     * Starts false; only setShowTop changes it.
     */
    private boolean showTop=false;

    /**
     * Defaults to false as a Java boolean and changes only through setCheck.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getGuessWinGg() {
        return GuessWinGg;
    }

    public void setGuessWinGg(String guessWinGg) {
        GuessWinGg = guessWinGg;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public double getGuessOdds() {
        return GuessOdds;
    }

    /**
     * Whole odds come back without a decimal point and any other value goes through
     * NumberFormatter: for example 3.0 gives "3", while 1.85 is handed to
     * NumberFormatter.format(1.85, 2).
     */
    public String getGuessOddsStr() {
        double odds = GuessOdds;
        // The cast truncates toward zero, so the test passes only when odds has no fractional
        // part; NaN or values outside the int range fail it and fall through to the formatter.
        if ((int) odds == odds) {
            // Appending "" converts the int to its decimal text, so 2.0 becomes "2".
            return (int) GuessOdds + "";
        } else {
            // The 2 is passed as the second argument; the exact text produced depends on
            // NumberFormatter.
            return NumberFormatter.format(odds, 2);
        }
    }

    public void setGuessOdds(double guessOdds) {
        GuessOdds = guessOdds;
    }

    public String getGameBeginTime() {
        return GameBeginTime;
    }

    public void setGameBeginTime(String gameBeginTime) {
        GameBeginTime = gameBeginTime;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getGuessOverunderLi() {
        return GuessOverunderLi;
    }

    public void setGuessOverunderLi(String guessOverunderLi) {
        GuessOverunderLi = guessOverunderLi;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTimeLine() {
        return TimeLine;
    }

    public void setTimeLine(String timeLine) {
        TimeLine = timeLine;
    }

    public String getGuessWinG() {
        return GuessWinG;
    }

    public void setGuessWinG(String guessWinG) {
        GuessWinG = guessWinG;
    }

    public int getHomeTeamId() {
        return HomeTeamId;
    }

    public void setHomeTeamId(int homeTeamId) {
        HomeTeamId = homeTeamId;
    }

    public int getBettingBeginTime() {
        return BettingBeginTime;
    }

    public void setBettingBeginTime(int bettingBeginTime) {
        BettingBeginTime = bettingBeginTime;
    }

    public String getOrderSn() {
        return OrderSn;
    }

    public void setOrderSn(String orderSn) {
        OrderSn = orderSn;
    }

    public String getWinItemName() {
        return WinItemName;
    }

    public void setWinItemName(String winItemName) {
        WinItemName = winItemName;
    }

    public int getAwayTeamId() {
        return AwayTeamId;
    }

    public void setAwayTeamId(int awayTeamId) {
        AwayTeamId = awayTeamId;
    }

    public String getGuessRoundName() {
        return GuessRoundName;
    }

    public void setGuessRoundName(String guessRoundName) {
        GuessRoundName = guessRoundName;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getCompetitionId() {
        return CompetitionId;
    }

    public void setCompetitionId(int competitionId) {
        CompetitionId = competitionId;
    }

    public String getAwayTeamName() {
        return AwayTeamName;
    }

    public void setAwayTeamName(String awayTeamName) {
        AwayTeamName = awayTeamName;
    }

    public int getDrawTime() {
        return DrawTime;
    }

    public void setDrawTime(int drawTime) {
        DrawTime = drawTime;
    }

    public String getGuessGoldBeans() {
        return GuessGoldBeans;
    }

    public void setGuessGoldBeans(String guessGoldBeans) {
        GuessGoldBeans = guessGoldBeans;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getBettingEndTime() {
        return BettingEndTime;
    }

    public void setBettingEndTime(int bettingEndTime) {
        BettingEndTime = bettingEndTime;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getWinItemCode() {
        return WinItemCode;
    }

    public void setWinItemCode(String winItemCode) {
        WinItemCode = winItemCode;
    }

    public String getGuessTime() {
        return GuessTime;
    }

    public void setGuessTime(String guessTime) {
        GuessTime = guessTime;
    }

    public int getGameEndTime() {
        return GameEndTime;
    }

    public void setGameEndTime(int gameEndTime) {
        GameEndTime = gameEndTime;
    }

    public String getLeagueName() {
        return LeagueName;
    }

    public void setLeagueName(String leagueName) {
        LeagueName = leagueName;
    }

    public String getHomeTeamName() {
        return HomeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        HomeTeamName = homeTeamName;
    }

    public String getGuessWinGoldBeans() {
        return GuessWinGoldBeans;
    }

    public void setGuessWinGoldBeans(String guessWinGoldBeans) {
        GuessWinGoldBeans = guessWinGoldBeans;
    }

    public String getGuessRoundcolor() {
        return GuessRoundcolor;
    }

    public void setGuessRoundcolor(String guessRoundcolor) {
        GuessRoundcolor = guessRoundcolor;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }
}
