/*
 * Holds one page of a user's guess orders as nested plain objects. The top level carries a text
 * status, a message and a DataBean, whose order_list holds OrderListBean entries. Each entry pairs
 * one MainBean with a list of SubBean records. Nothing here parses, validates or converts: every
 * accessor reads or writes a single field, and list getters hand back the stored reference, so
 * callers that add to or clear a returned list change the bean itself. Besides the string fields,
 * OrderListBean and the two detail classes carry boolean flags (noData, noMoreData, check,
 * showTop) that start false and change only through their setters.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * Extends BaseResp but declares its own status and msg here. Status is a String, not the boolean
 * used by MyOrderDetailResp, so any check on it must compare text rather than test a boolean.
 */
public class MyGuessListResp extends BaseResp {

    private String status;
    private String msg;
    /**
     * Null until setData is called, and order_list is reachable only through it, so a chained
     * getData().getOrder_list() on an unset response throws NullPointerException.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper whose single field is the order list; it adds no paging, counting or defaulting of
     * its own.
     */
    public static class DataBean {
        /**
         * Stays null when never set, which differs from an empty list: iterating getOrder_list()
         * without a null check fails only in the null case.
         */
        private List<OrderListBean> order_list;

        /**
         * Returns the stored list itself, not a copy, so removing or adding entries through the
         * result edits this response.
         */
        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        /**
         * Keeps the caller's list reference as is, so later changes the caller makes to that list
         * show through getOrder_list().
         */
        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * One list entry: a main record, its sub records and a type string, plus three boolean
         * flags that sit beside that data. Because noData and noMoreData live on each entry rather
         * than on DataBean, a caller marking an empty or final state must set them on a particular
         * entry and read them back from that same entry.
         */
        public static class OrderListBean {

            /**
             * Explicitly initialised to false, which is also Java's default for a boolean field,
             * so a fresh entry reports data present and more to come until a setter says
             * otherwise.
             */
            private boolean noData = false;
            private boolean noMoreData = false;

            public boolean isNoMoreData() {
                return noMoreData;
            }

            public void setNoMoreData(boolean noMoreData) {
                this.noMoreData = noMoreData;
            }

            /**
             * check starts false like the other flags; nothing in this class ties it to type, main
             * or sub, so toggling it leaves the order data untouched.
             */
            private boolean check;
            /**
             * type is free text; no constant set or check here limits its values, so callers
             * comparing it must match the exact string.
             */
            private String type;
            /**
             * Null until set; code reading main fields must null-check it, since type, main, sub
             * and the flags are all set independently.
             */
            private MainBean main;
            /**
             * Sub records form a list separate from main; getSub() returns null when unset and the
             * stored reference otherwise, never a copy.
             */
            private List<SubBean> sub;

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isNoData() {
                return noData;
            }

            public void setNoData(boolean noData) {
                this.noData = noData;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public MainBean getMain() {
                return main;
            }

            public void setMain(MainBean main) {
                this.main = main;
            }

            public List<SubBean> getSub() {
                return sub;
            }

            public void setSub(List<SubBean> sub) {
                this.sub = sub;
            }

            /**
             * Detail record for the main part of an entry. It holds every field SubBean has plus
             * six more: sport_id, sport_fid, event_id, league_name, betting_score and
             * betting_timeYMD. Code written against the shared accessor names therefore works on
             * both classes' fields, but not the reverse. The two classes share no supertype, so
             * handling both needs separate methods or a field-by-field copy.
             */
            public static class MainBean {

                private String oid;
                private String fid;
                private String order_sn;
                /**
                 * status, status_str, status_check and status_check_str are four independent
                 * strings; setting one never updates the others, so keeping them in step is up to
                 * the caller.
                 */
                private String status;
                private String sp_name;
                private String sport_id;
                private String league_name;
                private String event_id;
                private String op_name;
                /**
                 * Odds are held as text; computing with them means parsing first, and a null or
                 * non-numeric value makes that parse throw.
                 */
                private String op_odds;
                private String home_team;
                private String home_id;
                private String draw_result;
                /**
                 * amount_bet, amount_win and amount_max_win are strings with no numeric link
                 * enforced; amount_win is not derived from amount_bet and op_odds by this class,
                 * it holds only what was set.
                 */
                private String amount_bet;
                private String amount_win;
                private String amount_max_win;
                /**
                 * The plain score pair and the betting_home_score/betting_away_score pair are
                 * separate; each is set on its own and neither is computed from the other.
                 */
                private String home_score;
                private String home_icon;
                private String away_score;
                private String away_icon;
                private String sport_fid;
                private String betting_home_score;
                private String betting_away_score;
                private String away_id;
                /**
                 * betting_score is a single string distinct from the two per-side betting scores
                 * and is not assembled from them here.
                 */
                private String betting_score;
                private String away_team;
                /**
                 * Time fields are strings with no format enforced; betting_timeYMD is a separate
                 * field, not derived from betting_time, so the two can disagree if only one is
                 * set.
                 */
                private String betting_time;
                private String draw_time;
                private String event_start_time;
                private String event_finish_time;
                private String betting_timeYMD;
                private String status_str;
                private String status_check;
                private String status_check_str;
                /**
                 * Defaults to false; only setShowTop changes it, and the SubBean flag of the same
                 * name is unrelated.
                 */
                private boolean showTop;

                public String getSport_id() {
                    return sport_id;
                }

                public void setSport_id(String sport_id) {
                    this.sport_id = sport_id;
                }

                public String getSport_fid() {
                    return sport_fid;
                }

                public void setSport_fid(String sport_fid) {
                    this.sport_fid = sport_fid;
                }

                public String getEvent_id() {
                    return event_id;
                }

                public void setEvent_id(String event_id) {
                    this.event_id = event_id;
                }

                public String getLeague_name() {
                    return league_name;
                }

                public void setLeague_name(String league_name) {
                    this.league_name = league_name;
                }


                public String getBetting_timeYMD() {
                    return betting_timeYMD;
                }

                public void setBetting_timeYMD(String betting_timeYMD) {
                    this.betting_timeYMD = betting_timeYMD;
                }


                public String getBetting_score() {
                    return betting_score;
                }

                public void setBetting_score(String betting_score) {
                    this.betting_score = betting_score;
                }

                public String getStatus_check() {
                    return status_check;
                }

                public void setStatus_check(String status_check) {
                    this.status_check = status_check;
                }

                public String getStatus_check_str() {
                    return status_check_str;
                }

                public void setStatus_check_str(String status_check_str) {
                    this.status_check_str = status_check_str;
                }

                public String getStatus_str() {
                    return status_str;
                }

                public void setStatus_str(String status_str) {
                    this.status_str = status_str;
                }

                public String getAmount_max_win() {
                    return amount_max_win;
                }

                public void setAmount_max_win(String amount_max_win) {
                    this.amount_max_win = amount_max_win;
                }

                public String getHome_score() {
                    return home_score;
                }

                public void setHome_score(String home_score) {
                    this.home_score = home_score;
                }

                public String getHome_icon() {
                    return home_icon;
                }

                public void setHome_icon(String home_icon) {
                    this.home_icon = home_icon;
                }

                public String getAway_score() {
                    return away_score;
                }

                public void setAway_score(String away_score) {
                    this.away_score = away_score;
                }

                public String getAway_icon() {
                    return away_icon;
                }

                public void setAway_icon(String away_icon) {
                    this.away_icon = away_icon;
                }

                public String getBetting_home_score() {
                    return betting_home_score;
                }

                public void setBetting_home_score(String betting_home_score) {
                    this.betting_home_score = betting_home_score;
                }

                public String getBetting_away_score() {
                    return betting_away_score;
                }

                public void setBetting_away_score(String betting_away_score) {
                    this.betting_away_score = betting_away_score;
                }

                public String getSp_name() {
                    return sp_name;
                }

                public void setSp_name(String sp_name) {
                    this.sp_name = sp_name;
                }

                public boolean isShowTop() {
                    return showTop;
                }

                public void setShowTop(boolean showTop) {
                    this.showTop = showTop;
                }

                /**
                 * oid, fid and order_sn are three separate identifier strings; none is checked for
                 * presence or uniqueness here, so two records may share any of them.
                 */
                public String getOid() {
                    return oid;
                }

                public void setOid(String oid) {
                    this.oid = oid;
                }


                public String getFid() {
                    return fid;
                }

                public void setFid(String fid) {
                    this.fid = fid;
                }

                public String getOrder_sn() {
                    return order_sn;
                }

                public void setOrder_sn(String order_sn) {
                    this.order_sn = order_sn;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }


                public String getOp_name() {
                    return op_name;
                }

                public void setOp_name(String op_name) {
                    this.op_name = op_name;
                }

                public String getOp_odds() {
                    return op_odds;
                }

                public void setOp_odds(String op_odds) {
                    this.op_odds = op_odds;
                }

                public String getDraw_result() {
                    return draw_result;
                }

                public void setDraw_result(String draw_result) {
                    this.draw_result = draw_result;
                }

                public String getAmount_bet() {
                    return amount_bet;
                }

                public void setAmount_bet(String amount_bet) {
                    this.amount_bet = amount_bet;
                }

                public String getAmount_win() {
                    return amount_win;
                }

                public void setAmount_win(String amount_win) {
                    this.amount_win = amount_win;
                }


                public String getHome_id() {
                    return home_id;
                }

                public void setHome_id(String home_id) {
                    this.home_id = home_id;
                }

                public String getHome_team() {
                    return home_team;
                }

                public void setHome_team(String home_team) {
                    this.home_team = home_team;
                }

                public String getAway_id() {
                    return away_id;
                }

                public void setAway_id(String away_id) {
                    this.away_id = away_id;
                }

                public String getAway_team() {
                    return away_team;
                }

                public void setAway_team(String away_team) {
                    this.away_team = away_team;
                }

                public String getBetting_time() {
                    return betting_time;
                }

                public void setBetting_time(String betting_time) {
                    this.betting_time = betting_time;
                }

                public String getDraw_time() {
                    return draw_time;
                }

                public void setDraw_time(String draw_time) {
                    this.draw_time = draw_time;
                }


                /**
                 * Event start and finish times are stored as given; no check keeps finish after
                 * start or requires either to be set.
                 */
                public String getEvent_start_time() {
                    return event_start_time;
                }

                public void setEvent_start_time(String event_start_time) {
                    this.event_start_time = event_start_time;
                }

                public String getEvent_finish_time() {
                    return event_finish_time;
                }

                public void setEvent_finish_time(String event_finish_time) {
                    this.event_finish_time = event_finish_time;
                }
            }

            /**
             * Detail record for each sub part of an entry. It has the same fields as MainBean
             * minus the six sport, event, league and betting-score or date ones, with identical
             * accessor names, so a value copied between the two maps field for field.
             */
            public static class SubBean {

                /**
                 * showTop starts false here too and changes only through setShowTop, independently
                 * of the main record's flag.
                 */
                private boolean showTop;
                private String oid;
                private String fid;
                private String order_sn;
                private String status;
                private String sp_name;
                private String op_name;
                private String op_odds;
                private String home_team;
                private String home_id;
                private String draw_result;
                private String amount_bet;
                private String amount_win;
                private String amount_max_win;
                private String home_score;
                private String home_icon;
                private String away_score;
                private String away_icon;
                private String betting_home_score;
                private String betting_away_score;
                private String away_id;
                private String away_team;
                private String betting_time;
                private String draw_time;
                private String event_start_time;
                private String event_finish_time;
                /**
                 * These three status strings, together with status, mirror MainBean's four and
                 * likewise are not kept in step with one another.
                 */
                private String status_check;
                private String status_check_str;
                private String status_str;

                public String getStatus_check() {
                    return status_check;
                }

                public void setStatus_check(String status_check) {
                    this.status_check = status_check;
                }

                public String getStatus_check_str() {
                    return status_check_str;
                }

                public void setStatus_check_str(String status_check_str) {
                    this.status_check_str = status_check_str;
                }

                public String getStatus_str() {
                    return status_str;
                }

                public void setStatus_str(String status_str) {
                    this.status_str = status_str;
                }

                public String getAmount_max_win() {
                    return amount_max_win;
                }

                public void setAmount_max_win(String amount_max_win) {
                    this.amount_max_win = amount_max_win;
                }

                public String getHome_score() {
                    return home_score;
                }

                public void setHome_score(String home_score) {
                    this.home_score = home_score;
                }

                public String getHome_icon() {
                    return home_icon;
                }

                public void setHome_icon(String home_icon) {
                    this.home_icon = home_icon;
                }

                public String getAway_score() {
                    return away_score;
                }

                public void setAway_score(String away_score) {
                    this.away_score = away_score;
                }

                public String getAway_icon() {
                    return away_icon;
                }

                public void setAway_icon(String away_icon) {
                    this.away_icon = away_icon;
                }

                public String getBetting_home_score() {
                    return betting_home_score;
                }

                public void setBetting_home_score(String betting_home_score) {
                    this.betting_home_score = betting_home_score;
                }

                public String getBetting_away_score() {
                    return betting_away_score;
                }

                public void setBetting_away_score(String betting_away_score) {
                    this.betting_away_score = betting_away_score;
                }


                public boolean isShowTop() {
                    return showTop;
                }

                public void setShowTop(boolean showTop) {
                    this.showTop = showTop;
                }

                public String getOid() {
                    return oid;
                }

                public void setOid(String oid) {
                    this.oid = oid;
                }

                public String getFid() {
                    return fid;
                }

                public void setFid(String fid) {
                    this.fid = fid;
                }

                public String getOrder_sn() {
                    return order_sn;
                }

                public void setOrder_sn(String order_sn) {
                    this.order_sn = order_sn;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getSp_name() {
                    return sp_name;
                }

                public void setSp_name(String sp_name) {
                    this.sp_name = sp_name;
                }

                public String getOp_name() {
                    return op_name;
                }

                public void setOp_name(String op_name) {
                    this.op_name = op_name;
                }

                public String getOp_odds() {
                    return op_odds;
                }

                public void setOp_odds(String op_odds) {
                    this.op_odds = op_odds;
                }

                public String getDraw_result() {
                    return draw_result;
                }

                public void setDraw_result(String draw_result) {
                    this.draw_result = draw_result;
                }

                /**
                 * Amounts are text here as in MainBean, so summing several sub records requires
                 * parsing each one, and a null amount makes that parse fail.
                 */
                public String getAmount_bet() {
                    return amount_bet;
                }

                public void setAmount_bet(String amount_bet) {
                    this.amount_bet = amount_bet;
                }

                public String getAmount_win() {
                    return amount_win;
                }

                public void setAmount_win(String amount_win) {
                    this.amount_win = amount_win;
                }

                public String getHome_id() {
                    return home_id;
                }

                public void setHome_id(String home_id) {
                    this.home_id = home_id;
                }

                public String getHome_team() {
                    return home_team;
                }

                public void setHome_team(String home_team) {
                    this.home_team = home_team;
                }

                public String getAway_id() {
                    return away_id;
                }

                public void setAway_id(String away_id) {
                    this.away_id = away_id;
                }

                public String getAway_team() {
                    return away_team;
                }

                public void setAway_team(String away_team) {
                    this.away_team = away_team;
                }


                public String getBetting_time() {
                    return betting_time;
                }

                public void setBetting_time(String betting_time) {
                    this.betting_time = betting_time;
                }

                public String getDraw_time() {
                    return draw_time;
                }

                public void setDraw_time(String draw_time) {
                    this.draw_time = draw_time;
                }

                public String getEvent_start_time() {
                    return event_start_time;
                }

                public void setEvent_start_time(String event_start_time) {
                    this.event_start_time = event_start_time;
                }

                /**
                 * Setters store the value even when null, so passing null overwrites a previously
                 * set time rather than leaving it.
                 */
                public String getEvent_finish_time() {
                    return event_finish_time;
                }

                public void setEvent_finish_time(String event_finish_time) {
                    this.event_finish_time = event_finish_time;
                }


            }

        }
    }
}
