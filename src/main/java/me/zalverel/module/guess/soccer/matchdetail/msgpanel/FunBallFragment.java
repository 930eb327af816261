/*
 * Only adds a factory method; all chat behaviour is inherited from FunBallChatFragment.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel;

import me.zalverel.module.check.FunBallChatFragment;

/**
 * 比赛详情的聊天页(旧版详情页使用)
 */
public class FunBallFragment extends FunBallChatFragment {

    public static FunBallFragment newInstance() {
        return new FunBallFragment();
    }
}
