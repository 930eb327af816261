/*
 * Adds a navigation type and a bundle id, both strings, to the inherited UserReq fields.
 */
package me.zalverel.bean.req;

public class GuessNavReq  extends  UserReq {

	private String   bundleId;
	private String  navigationtype;


	/**
	 * The navigation type comes first and the bundle id second, the reverse of the field order.
	 * GuessNavReq("a", "b") stores navigationtype "a" and bundleId "b".
	 */
	public GuessNavReq(  String navigationtype,String   bundleId) {
		this.bundleId = bundleId;
		this.navigationtype = navigationtype;
	}

	public String  getBundleId() {
		return bundleId;
	}

	public void setBundleId(String  bundleId) {
		this.bundleId = bundleId;
	}

	public String getNavigationtype() {
		return navigationtype;
	}

	public void setNavigationtype(String navigationtype) {
		this.navigationtype = navigationtype;
	}
}
