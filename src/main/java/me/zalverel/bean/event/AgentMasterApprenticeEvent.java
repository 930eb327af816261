/*
 * Event payload with a tag and an optional count; the one-argument constructor leaves num at 0.
 */
package me.zalverel.bean.event;

public class AgentMasterApprenticeEvent {
    private int tag;
    private int num;

    public AgentMasterApprenticeEvent(int tag) {
        this.tag = tag;
    }

    public AgentMasterApprenticeEvent(int tag, int num) {
        this.tag = tag;
        this.num = num;
    }

    public int getTag() {
        return tag;
    }

    public int getNum() {
        return num;
    }
}
