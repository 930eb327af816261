/*
 * Adds paging, a competition time string and three filter lists to the uid and token passed to
 * UserReq. The constructor takes every field at once and each field also has a setter, so paging
 * forward only needs setPage on the same instance.
 */
package me.zalverel.bean;

import java.util.List;
import me.zalverel.bean.req.UserReq;

public class InstantDetailReq extends UserReq {
    private int page;
    private int pageSize;
    /**
     * competitionTime is passed through as a String; its format is not checked here.
     */
    private String competitionTime;
    /**
     * The three filter lists are stored as given, not copied, so if a caller changes its list
     * afterwards, this request changes too.
     */
    private List<String> filterNames;
    private List<Integer> filterTypeIds;
    private List<Integer> filterIds;

    /**
     * No argument is checked: page and pageSize can be zero or negative, and any list can be null.
     */
    public InstantDetailReq(String uid, String token, int page, int pageSize, String competitionTime, List<String> filterNames, List<Integer> filterTypeIds, List<Integer> filterIds) {
        super(uid, token);
        this.page = page;
        this.pageSize = pageSize;
        this.competitionTime = competitionTime;
        this.filterNames = filterNames;
        this.filterTypeIds = filterTypeIds;
        this.filterIds = filterIds;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public void setCompetitionTime(String competitionTime) {
        this.competitionTime = competitionTime;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(List<String> filterNames) {
        this.filterNames = filterNames;
    }

    public List<Integer> getFilterTypeIds() {
        return filterTypeIds;
    }

    public void setFilterTypeIds(List<Integer> filterTypeIds) {
        this.filterTypeIds = filterTypeIds;
    }

    public List<Integer> getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(List<Integer> filterIds) {
        this.filterIds = filterIds;
    }
}
