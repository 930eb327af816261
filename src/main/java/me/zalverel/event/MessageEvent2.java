package me.zalverel.event;

/**
 * EventBus event posted by the api facades after caching data: {@code what} tells which list
 * (1 banners, 2 news navigation, 3 news, 4 experts, 5 expert plans, 6 instant scores), {@code data} is the list,
 * {@code param} the query it answers (instant scores: ScoreParamDB).
 */
public class MessageEvent2<T> {

    public int what;
    public T data;
    public Object param;

    public MessageEvent2(int what, T data) {
        this.what = what;
        this.data = data;
    }

    public MessageEvent2(int what, T data, Object param) {
        this(what, data);
        this.param = param;
    }
}
