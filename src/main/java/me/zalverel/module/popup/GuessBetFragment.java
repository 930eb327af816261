package me.zalverel.module.popup;

/**
 * 竞猜结果弹窗（事件 6），即 {@link me.zalverel.module.guess.GuessBetFragment}
 */
public class GuessBetFragment extends me.zalverel.module.guess.GuessBetFragment {
}
