package me.zalverel.module.guess.adapter;

/**
 * 竞猜赛事列表行的视图持有者(存于行视图的 tag，列表据此复用行视图)
 */
public abstract class GuessViewHolder {
}
