/*
 * Paged request for items tied to one competition id; uid and token are read from stored
 * preferences when it is constructed.
 */
package me.zalverel.bean.req;

public class RelationSchemeReq extends UserReq {
    private String competitionId;
    private int page;
    /**
     * pagesize is all lower case here, while MyPropReq and StoreListReq use pageSize, so the two
     * spellings are distinct field names.
     */
    private int pagesize;

    public RelationSchemeReq(String competitionId, int page, int pagesize) {
        this.competitionId = competitionId;
        this.page = page;
        this.pagesize = pagesize;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
