/*
 * Holds a single int, iod, which can be set through the constructor or the setter.
 */
package me.zalverel.bean.resp;

public class FloatEvent {
    private int iod;

    public int getIod() {
        return iod;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public FloatEvent(int iod) {
        this.iod = iod;
    }
}
