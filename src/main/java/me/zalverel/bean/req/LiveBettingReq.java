/*
 * Guess request carrying a competition number, guess type, integer parameter, colour, item code,
 * item id, payment password and gold bean amount on top of UserReq. There is no constructor, so
 * the ints start at 0 and the strings at null until their setters run.
 */
package me.zalverel.bean.req;

public class LiveBettingReq  extends UserReq{

	/**
	 * Unlike the string ids elsewhere in this package, this is an int.
	 */
	private   int  competitionid; /*赛事编号*/

	private   int guesstype; /*竞猜类型*/
	private   int  intparam; /*让球数           */
	private String  guessroundcolor;/*色盘类型*/
	private String  itemcode;/*第几期*/
	/**
	 * The field name starts with a capital letter, but its accessors are the conventional
	 * getItemId and setItemId.
	 */
	private String  ItemId ;/*猜中的选项  类型选项*/
	private String paypass;/*支付密码*/

	/**
	 * Kept as a string, not a number, so callers format the amount themselves.
	 */
	private String  guessgoldbeans;/*竞猜金豆*/

	public int getCompetitionid() {
		return competitionid;
	}

	public void setCompetitionid(int competitionid) {
		this.competitionid = competitionid;
	}
	public int getGuesstype() {
		return guesstype;
	}

	public void setGuesstype(int guesstype) {
		this.guesstype = guesstype;
	}

	public int getIntparam() {
		return intparam;
	}

	public void setIntparam(int intparam) {
		this.intparam = intparam;
	}

	public String getGuessroundcolor() {
		return guessroundcolor;
	}

	public void setGuessroundcolor(String guessroundcolor) {
		this.guessroundcolor = guessroundcolor;
	}

	public String getItemcode() {
		return itemcode;
	}

	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}

	public String  getItemId() {
		return ItemId;
	}

	public void setItemId(String  itemId) {
		// Assigns without this because the capital-I field name differs from the lower-case
		// parameter, so the two never clash.
		ItemId = itemId;
	}

	public String getPaypass() {
		return paypass;
	}

	public void setPaypass(String paypass) {
		this.paypass = paypass;
	}

	public String getGuessgoldbeans() {
		return guessgoldbeans;
	}

	public void setGuessgoldbeans(String guessgoldbeans) {
		this.guessgoldbeans = guessgoldbeans;
	}
}
