/*
 * Carries a user id, token, competition id and integer action as public fields, all printed by
 * toString.
 */
package me.zalverel.bean.req;

public class AddAttentionParam {
	public String uid;
	public String token;
	/**
	 * 赛事ID
	 */
	public String competitionId;
	public int action;

	@Override
	public String toString() {
		return "AddAttentionParam{"
				+ "uid='" + uid + '\''
				+ ", token='" + token + '\''
				+ ", competitionId='" + competitionId + '\''
				+ ", action=" + action
				+ '}';
	}
}
