/*
 * Holds the detail response for one scheme as a tree of plain mutable holders. The top level
 * carries status, msg and a DataBean, and DataBean nests one ExpertInfoBean, one EventInfoBean and
 * one FollowSpBean. EventInfoBean keeps a list of SpListBean groups, each with its own list of
 * OpListBean items, and FollowSpBean lists the same OpListBean type, so one item class serves both
 * places. No method computes or checks anything: each setter stores the reference it is given and
 * each getter hands that reference back, so any field never set reads as null.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * <pre>
 *     desc   : 推荐详情
 * </pre>
 */
public class SchemeDetailInfoResp extends BaseResp{

    /**
     * Kept as text rather than a boolean, so callers test it by string comparison; it stays null
     * until setStatus is called.
     */
    private String status;
    private String msg;
    /**
     * The whole payload; because it is null until set, a chain such as getData().getEvent_info()
     * needs a null check at each step.
     */
    private DataBean data;

    /**
     * Returns the stored reference unchanged; no default value is substituted when nothing was
     * set.
     */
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

    /**
     * Hands back the same DataBean instance that was stored, so changes made through it show up in
     * this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Gathers the scheme's own fields with three nested holders. Flag-like fields such as is_buy,
     * is_over, is_privilege and is_hit are Strings, so what they mean depends on the text stored
     * in them, not on Java truth values, and a missing one is null rather than false.
     */
    public static class DataBean {

        /**
         * A single nested holder, not a list; null if it was never set.
         */
        private ExpertInfoBean expert_info;
        /**
         * Held as text, so an identifier keeps leading zeros or non-digit characters exactly as
         * given.
         */
        private String scheme_id;
        private String recom_reason;
        /**
         * One event per scheme; its sp_list holds the grouped items while follow_sp below holds a
         * separate item list.
         */
        private EventInfoBean event_info;

        /**
         * Two independent flags; setting one never changes the other.
         */
        private String is_buy;
        private String is_over;

        /**
         * Its op_list uses the same OpListBean class as the event's groups, so adding a field to
         * that class changes both lists' items.
         */
        private FollowSpBean follow_sp;

        private String tag;

        /**
         * Another text flag; an empty string and null are different values here and callers must
         * treat both.
         */
        private String is_privilege;
        private String is_hit;

        private String title;
        /**
         * Price stays a String, so any arithmetic needs a parse by the caller, and
         * Double.parseDouble on "" or null throws.
         */
        private String price;
        /**
         * Time is plain text; no format is checked or enforced by this class.
         */
        private String update_time;

        /**
         * Accessors are listed in a different order from the fields; the order has no effect on
         * behaviour.
         */
        public String getScheme_id() {
            return scheme_id;
        }

        public void setScheme_id(String scheme_id) {
            this.scheme_id = scheme_id;
        }

        public String getRecom_reason() {
            return recom_reason;
        }

        public void setRecom_reason(String recom_reason) {
            this.recom_reason = recom_reason;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * Returns the raw text, so a check such as "1".equals(getIs_buy()) is null-safe while
         * getIs_buy().equals(...) is not.
         */
        public String getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(String is_buy) {
            this.is_buy = is_buy;
        }

        public String getIs_over() {
            return is_over;
        }

        public void setIs_over(String is_over) {
            this.is_over = is_over;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIs_privilege() {
            return is_privilege;
        }

        public void setIs_privilege(String is_privilege) {
            this.is_privilege = is_privilege;
        }

        public String getIs_hit() {
            return is_hit;
        }

        public void setIs_hit(String is_hit) {
            this.is_hit = is_hit;
        }

        /**
         * Returns the nested holder itself, so editing its fields alters this DataBean too.
         */
        public ExpertInfoBean getExpert_info() {
            return expert_info;
        }

        public void setExpert_info(ExpertInfoBean expert_info) {
            this.expert_info = expert_info;
        }

        public EventInfoBean getEvent_info() {
            return event_info;
        }

        public void setEvent_info(EventInfoBean event_info) {
            this.event_info = event_info;
        }

        /**
         * May return null; callers reaching into getFollow_sp().getOp_list() must check both
         * levels.
         */
        public FollowSpBean getFollow_sp() {
            return follow_sp;
        }

        public void setFollow_sp(FollowSpBean follow_sp) {
            this.follow_sp = follow_sp;
        }

        /**
         * Pairs one sp and name with a list typed by the path EventInfoBean.SpListBean.OpListBean,
         * which compiles here because those classes are public and static nested.
         */
        public static class FollowSpBean{

            private String sp;
            private String name;

            /**
             * Element type shared with SpListBean.op_list, so items can be moved between the two
             * lists without conversion.
             */
            private List<EventInfoBean.SpListBean.OpListBean> op_list;

            public String getSp() {
                return sp;
            }

            public void setSp(String sp) {
                this.sp = sp;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the stored list itself; adding or removing items through it changes this
             * object, and null comes back when no list was set.
             */
            public List<EventInfoBean.SpListBean.OpListBean> getOp_list() {
                return op_list;
            }

            /**
             * Stores the caller's list reference without copying it, so later changes by the
             * caller are visible here.
             */
            public void setOp_list(List<EventInfoBean.SpListBean.OpListBean> op_list) {
                this.op_list = op_list;
            }
        }

        /**
         * Flat set of expert fields, all text and all independent of each other.
         */
        public static class ExpertInfoBean {

            private String expert_id;
            private String expert_avatar;
            private String expert_name;
            private String expert_pro;
            /**
             * A String, so two rates must be parsed before they can be compared as numbers.
             */
            private String expert_hit_rate;
            private String expert_hit_desc;
            private String expert_intro;
            /**
             * Text flag; its value is whatever was set, with no default.
             */
            private String is_follow;

            public String getExpert_id() {
                return expert_id;
            }

            public void setExpert_id(String expert_id) {
                this.expert_id = expert_id;
            }

            public String getExpert_avatar() {
                return expert_avatar;
            }

            public void setExpert_avatar(String expert_avatar) {
                this.expert_avatar = expert_avatar;
            }

            public String getExpert_name() {
                return expert_name;
            }

            public void setExpert_name(String expert_name) {
                this.expert_name = expert_name;
            }

            public String getExpert_pro() {
                return expert_pro;
            }

            public void setExpert_pro(String expert_pro) {
                this.expert_pro = expert_pro;
            }

            public String getExpert_hit_rate() {
                return expert_hit_rate;
            }

            public void setExpert_hit_rate(String expert_hit_rate) {
                this.expert_hit_rate = expert_hit_rate;
            }

            public String getExpert_hit_desc() {
                return expert_hit_desc;
            }

            public void setExpert_hit_desc(String expert_hit_desc) {
                this.expert_hit_desc = expert_hit_desc;
            }

            public String getExpert_intro() {
                return expert_intro;
            }

            public void setExpert_intro(String expert_intro) {
                this.expert_intro = expert_intro;
            }

            public String getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }
        }

        /**
         * Describes one event with home and away sides in matching id, team and score fields.
         * Scores are Strings, so under string comparison "10".compareTo("9") is negative because
         * '1' sorts before '9'; parse them before ordering or adding.
         */
        public static class EventInfoBean {

            private String event_id;
            private String league_name;
            private String event_start_time;
            private String home_id;
            private String home_team;
            private String away_id;
            private String away_team;
            /**
             * event_status and event_status_str are separate fields; nothing here derives one from
             * the other, so setting one leaves the other unchanged.
             */
            private String event_status;
            private String event_status_str;
            private String league_type;
            /**
             * sport_id and sport_fid are independent values; neither setter touches the other.
             */
            private String sport_id;
            private String sport_fid;
            private String event_name;
            /**
             * Stored as text; a missing score is null, not zero.
             */
            private String home_score;
            private String away_score;

            private String dimension;

            private String event_process_description;
            /**
             * Order follows whatever list was passed to setSp_list; nothing here sorts or filters
             * it.
             */
            private List<SpListBean> sp_list;

            /**
             * These accessors come before the older ones in the listing, which has no effect on
             * how they work.
             */
            public String getDimension() {
                return dimension;
            }

            public void setDimension(String dimension) {
                this.dimension = dimension;
            }

            public String getEvent_process_description() {
                return event_process_description;
            }

            public void setEvent_process_description(String event_process_description) {
                this.event_process_description = event_process_description;
            }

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


            public String getLeague_name() {
                return league_name;
            }

            public void setLeague_name(String league_name) {
                this.league_name = league_name;
            }

            public String getEvent_id() {
                return event_id;
            }

            public void setEvent_id(String event_id) {
                this.event_id = event_id;
            }

            public String getEvent_status() {
                return event_status;
            }

            public void setEvent_status(String event_status) {
                this.event_status = event_status;
            }

            public String getEvent_status_str() {
                return event_status_str;
            }

            public void setEvent_status_str(String event_status_str) {
                this.event_status_str = event_status_str;
            }

            public String getLeague_type() {
                return league_type;
            }

            public void setLeague_type(String league_type) {
                this.league_type = league_type;
            }

            public String getEvent_name() {
                return event_name;
            }

            public void setEvent_name(String event_name) {
                this.event_name = event_name;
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

            public String getHome_score() {
                return home_score;
            }

            public void setHome_score(String home_score) {
                this.home_score = home_score;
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

            public String getAway_score() {
                return away_score;
            }

            public void setAway_score(String away_score) {
                this.away_score = away_score;
            }

            public String getEvent_start_time() {
                return event_start_time;
            }

            public void setEvent_start_time(String event_start_time) {
                this.event_start_time = event_start_time;
            }

            /**
             * Returns the list reference itself, so callers iterating it see later changes made
             * through the setter only if they call this again.
             */
            public List<SpListBean> getSp_list() {
                return sp_list;
            }

            public void setSp_list(List<SpListBean> sp_list) {
                this.sp_list = sp_list;
            }

            /**
             * One group with its name, sp and notes texts plus its own OpListBean items; being
             * static nested, it can be created without an EventInfoBean instance.
             */
            public static class SpListBean {

                private String name;
                private String sp;
                private String notes;
                /**
                 * May be null or empty; a loop over it needs a null check first.
                 */
                private List<OpListBean> op_list;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSp() {
                    return sp;
                }

                public void setSp(String sp) {
                    this.sp = sp;
                }

                public String getNotes() {
                    return notes;
                }

                public void setNotes(String notes) {
                    this.notes = notes;
                }

                public List<OpListBean> getOp_list() {
                    return op_list;
                }

                public void setOp_list(List<OpListBean> op_list) {
                    this.op_list = op_list;
                }

                /**
                 * Item type used by both SpListBean.op_list and FollowSpBean.op_list; its eight
                 * fields are all Strings.
                 */
                public static class OpListBean {

                    private String oid;
                    private String op;
                    /**
                     * Odds are text, so they must be parsed before any calculation, and parsing
                     * fails on empty or non-numeric values.
                     */
                    private String odds;
                    private String name;
                    private String flag;
                    private String draw_status;

                    /**
                     * Accessors appear before their field declaration; Java resolves fields
                     * regardless of position, so moving the header field changes nothing.
                     */
                    public String getHeader() {
                        return header;
                    }

                    public void setHeader(String header) {
                        this.header = header;
                    }

                    private String header;

                    /**
                     * Same layout as header: getter and setter first, field after, with no effect
                     * on behaviour.
                     */
                    public String getRecom_status() {
                        return recom_status;
                    }

                    public void setRecom_status(String recom_status) {
                        this.recom_status = recom_status;
                    }

                    private String recom_status;

                    public String getOid() {
                        return oid;
                    }

                    public void setOid(String oid) {
                        this.oid = oid;
                    }

                    public String getOp() {
                        return op;
                    }

                    public void setOp(String op) {
                        this.op = op;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getOdds() {
                        return odds;
                    }

                    public void setOdds(String odds) {
                        this.odds = odds;
                    }

                    public String getFlag() {
                        return flag;
                    }

                    public void setFlag(String flag) {
                        this.flag = flag;
                    }

                    /**
                     * Plain text status for this item, independent of recom_status and flag.
                     */
                    public String getDraw_status() {
                        return draw_status;
                    }

                    public void setDraw_status(String draw_status) {
                        this.draw_status = draw_status;
                    }


                }
            }
        }
    }
}
