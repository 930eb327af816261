/*
 * Event list request that holds a caller-given UserReq as ctx and a filter object instead of
 * extending UserReq. The filter is write-only from outside: every field has a setter and none has
 * a getter. A caller therefore builds a FilterBean, sets the criteria it needs and passes it with
 * ctx to the constructor. Criteria left unset stay null.
 */
package me.zalverel.bean.req;

import java.util.List;

public class EventListParams extends BaseParams {
    private UserReq ctx;
    private FilterBean filter;

    /**
     * Both arguments are stored by reference, so later changes to the filter still show through
     * getFilter.
     */
    public EventListParams(UserReq ctx, FilterBean filter) {
        this.ctx = ctx;
        this.filter = filter;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public static class FilterBean {
        /**
         * Paging values are strings here, unlike the int paging used by the other requests.
         */
        private String page;
        private String page_size;
        private String category_id;
        /**
         * The multi-value criteria are lists of string ids, and each setter keeps the caller's own
         * list object.
         */
        private List<String> status;
        private String sport_fid;
        private List<String> guess_status;
        private List<String> area_id_list;
        private List<String> country_id_list;
        private List<String> league_id_list;
        private String time_type;
        private String time_from;

        public void setPage(String page) {
            this.page = page;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setStatus(List<String> status) {
            this.status = status;
        }

        public void setSport_fid(String sport_fid) {
            this.sport_fid = sport_fid;
        }

        public void setGuess_status(List<String> guess_status) {
            this.guess_status = guess_status;
        }

        public void setArea_id_list(List<String> area_id_list) {
            this.area_id_list = area_id_list;
        }

        public void setCountry_id_list(List<String> country_id_list) {
            this.country_id_list = country_id_list;
        }

        public void setLeague_id_list(List<String> league_id_list) {
            this.league_id_list = league_id_list;
        }

        public void setTime_type(String time_type) {
            this.time_type = time_type;
        }

        public void setTime_from(String time_from) {
            this.time_from = time_from;
        }
    }
}
