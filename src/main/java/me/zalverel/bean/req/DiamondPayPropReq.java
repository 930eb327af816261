/*
 * Request naming one prop id on top of the UserReq fields; the id can be reset through setPropId.
 */
package me.zalverel.bean.req;

public class DiamondPayPropReq extends UserReq {
    private int propId;

    public DiamondPayPropReq(int propId) {
        this.propId = propId;
    }

    public int getPropId() {
        return propId;
    }

    public void setPropId(int propId) {
        this.propId = propId;
    }
}
