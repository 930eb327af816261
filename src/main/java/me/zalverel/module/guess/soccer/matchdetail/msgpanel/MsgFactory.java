/*
 * Builds one FunBallMsgsBean.MsgInfo from a content string and a type.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel;

import me.zalverel.bean.FunBallMsgsBean;

public interface MsgFactory {
    FunBallMsgsBean.MsgInfo createMsg(String content, String type);
}
