/*
 * Holds three boolean flags, each false until a setter changes it, that mark an entity as top,
 * end, or carrying no data.
 */
package me.zalverel.bean;

public class BaseRefreshEntity {

	private boolean isTop = false;

	private boolean isEnd = false;

	private boolean isNullData = false;

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean end) {
		isEnd = end;
	}

	public boolean isNullData() {
		return isNullData;
	}

	public void setNullData(boolean nullData) {
		isNullData = nullData;
	}
}
