/*
 * Carries a single attention flag. The no-argument constructor leaves it false, and the other
 * constructor sets it directly.
 */
package me.zalverel.bean.event;

public class ExpertAttentionEvent {

    public ExpertAttentionEvent() {
    }

    private boolean isAttention;

    public ExpertAttentionEvent(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }
}
