/*
 * Pairs a tag with a list of SpListBean.OpListBean items as a BaseRefreshEntity subclass; the
 * two-argument constructor stores both references as given, while the empty one leaves both null.
 */
package me.zalverel.bean.resp;

import java.util.List;

import me.zalverel.bean.BaseRefreshEntity;

public class ScoreListBean extends BaseRefreshEntity {

    private String tag;

    public ScoreListBean(String tag, List<SpListBean.OpListBean> opListBean) {
        this.tag = tag;
        this.opListBean = opListBean;
    }

    public ScoreListBean() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<SpListBean.OpListBean> getOpListBean() {
        return opListBean;
    }

    public void setOpListBean(List<SpListBean.OpListBean> opListBean) {
        this.opListBean = opListBean;
    }

    /**
     * Declared after its accessors; field position has no effect on access.
     */
    private List<SpListBean.OpListBean> opListBean;

}
