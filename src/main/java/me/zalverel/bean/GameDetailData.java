/*
 * Holds one match detail response as nested beans: top-level time, msg and status wrap a DataBean
 * that holds the match info and two lists of option groups. Most match info fields have both a
 * getter and a setter, while the option groups and their entries are only written through setters.
 * Lists and nested beans are stored by reference, never copied, so if a caller changes a list
 * after passing it in, the change shows through here.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * Match detail of guessorder_gamedetail, filled by Match.getGuessGameDetail.
 */
public class GameDetailData {
    /**
     * time, msg and status can be set but not read back through this class; time has no unit
     * stated here.
     */
    private int time;
    private String msg;
    /**
     * This top-level status is a boolean, while GameinfoBean.status is an int; they are separate
     * fields despite the shared name.
     */
    private boolean status;
    private DataBean data;

    public void setTime(int time) {
        this.time = time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns null until setData is called, so a caller reaching getData().getGameinfo() must
     * check for null first.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the match info with two lists of option groups. Each gamecorrect group holds one
     * ListDataBean object, and each gameguess group holds a flat list of ListDataBeanX entries.
     */
    public static class DataBean {
        private GameinfoBean gameinfo;
        private List<GamecorrectBean> gamecorrect;
        private List<GameguessBean> gameguess;

        public GameinfoBean getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(GameinfoBean gameinfo) {
            this.gameinfo = gameinfo;
        }

        public void setGamecorrect(List<GamecorrectBean> gamecorrect) {
            this.gamecorrect = gamecorrect;
        }

        public void setGameguess(List<GameguessBean> gameguess) {
            this.gameguess = gameguess;
        }

        /**
         * Match header fields. Ids, flags, scores and status are ints that read 0 when never set;
         * names, icons, dates and half_score are Strings that read null.
         */
        public static class GameinfoBean {
            private int competitionId;
            /**
             * isOn and isAttention are ints rather than booleans, so callers compare them as
             * numbers; this class does not define what each value means.
             */
            private int isOn;
            private String homeTeamIcon;
            /**
             * startDate and endDate are plain Strings; no format is parsed or checked here.
             */
            private String startDate;
            private String awayTeamIcon;
            private String endDate;
            private String awayTeam;
            private String homeTeam;
            private String leagueName;
            /**
             * Because an unset int reads as 0, a score of 0 cannot be told apart from one that was
             * never filled; a detail without scores reads as 0 to 0.
             */
            private int homeScore;
            private int awayScore;
            private int isAttention;
            private String statusInfo;
            private int status;
            /**
             * half_score is a String, unlike the int homeScore and awayScore, so it must be parsed
             * before any arithmetic with them.
             */
            private String half_score;

            public void setCompetitionId(int competitionId) {
                this.competitionId = competitionId;
            }

            public void setIsOn(int isOn) {
                this.isOn = isOn;
            }

            public String getHomeTeamIcon() {
                return homeTeamIcon;
            }

            public void setHomeTeamIcon(String homeTeamIcon) {
                this.homeTeamIcon = homeTeamIcon;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getAwayTeamIcon() {
                return awayTeamIcon;
            }

            public void setAwayTeamIcon(String awayTeamIcon) {
                this.awayTeamIcon = awayTeamIcon;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getAwayTeam() {
                return awayTeam;
            }

            public void setAwayTeam(String awayTeam) {
                this.awayTeam = awayTeam;
            }

            public String getHomeTeam() {
                return homeTeam;
            }

            public void setHomeTeam(String homeTeam) {
                this.homeTeam = homeTeam;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public int getHomeScore() {
                return homeScore;
            }

            public void setHomeScore(int homeScore) {
                this.homeScore = homeScore;
            }

            public int getAwayScore() {
                return awayScore;
            }

            public void setAwayScore(int awayScore) {
                this.awayScore = awayScore;
            }

            public int getIsAttention() {
                return isAttention;
            }

            public void setIsAttention(int isAttention) {
                this.isAttention = isAttention;
            }

            public String getStatusInfo() {
                return statusInfo;
            }

            public void setStatusInfo(String statusInfo) {
                this.statusInfo = statusInfo;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getHalf_score() {
                return half_score;
            }

            public void setHalf_score(String half_score) {
                this.half_score = half_score;
            }
        }

        /**
         * One option group of the gamecorrect list: a title, notes, a type string, an isShowTwo
         * flag and a single ListDataBean.
         */
        public static class GamecorrectBean {
            /**
             * A primitive boolean, so it reads false when never set.
             */
            private boolean isShowTwo;
            private String listTitle;
            private String listNotes;
            private String listType;
            /**
             * Unlike GameguessBean.listData, this is one object, not a list; code that handles
             * both kinds of group must branch on the shape.
             */
            private ListDataBean listData;

            public void setIsShowTwo(boolean isShowTwo) {
                this.isShowTwo = isShowTwo;
            }

            public void setListTitle(String listTitle) {
                this.listTitle = listTitle;
            }

            public void setListNotes(String listNotes) {
                this.listNotes = listNotes;
            }

            public void setListType(String listType) {
                this.listType = listType;
            }

            public void setListData(ListDataBean listData) {
                this.listData = listData;
            }

            /**
             * Splits a group's entries into four separately set lists, hostWin, draw, guestWin and
             * totalgoals; each one stays null until its own setter runs.
             */
            public static class ListDataBean {
                private List<HostWinBean> hostWin;
                private List<DrawBean> draw;
                private List<GuestWinBean> guestWin;
                private List<TotalgoalsBean> totalgoals;

                public void setHostWin(List<HostWinBean> hostWin) {
                    this.hostWin = hostWin;
                }

                public void setDraw(List<DrawBean> draw) {
                    this.draw = draw;
                }

                public void setGuestWin(List<GuestWinBean> guestWin) {
                    this.guestWin = guestWin;
                }

                public void setTotalgoals(List<TotalgoalsBean> totalgoals) {
                    this.totalgoals = totalgoals;
                }

                /**
                 * HostWinBean, DrawBean, GuestWinBean and TotalgoalsBean have identical fields but
                 * are unrelated types. An entry of one cannot go into another's list without
                 * copying its four Strings.
                 */
                public static class HostWinBean {
                    private String label;
                    private String labelType;
                    private String labelVal;
                    /**
                     * All four fields, including labelVal and oddsId, are Strings stored as given.
                     */
                    private String oddsId;

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public void setLabelType(String labelType) {
                        this.labelType = labelType;
                    }

                    public void setLabelVal(String labelVal) {
                        this.labelVal = labelVal;
                    }

                    public void setOddsId(String oddsId) {
                        this.oddsId = oddsId;
                    }
                }

                /**
                 * Entry type for the draw list, with the same fields as HostWinBean.
                 */
                public static class DrawBean {
                    private String label;
                    private String labelType;
                    private String labelVal;
                    private String oddsId;

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public void setLabelType(String labelType) {
                        this.labelType = labelType;
                    }

                    public void setLabelVal(String labelVal) {
                        this.labelVal = labelVal;
                    }

                    public void setOddsId(String oddsId) {
                        this.oddsId = oddsId;
                    }
                }

                /**
                 * Entry type for the guestWin list.
                 */
                public static class GuestWinBean {
                    private String label;
                    private String labelType;
                    private String labelVal;
                    private String oddsId;

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public void setLabelType(String labelType) {
                        this.labelType = labelType;
                    }

                    public void setLabelVal(String labelVal) {
                        this.labelVal = labelVal;
                    }

                    public void setOddsId(String oddsId) {
                        this.oddsId = oddsId;
                    }
                }

                /**
                 * Entry type for the totalgoals list, with the same label, type, value and id
                 * fields.
                 */
                public static class TotalgoalsBean {
                    private String label;
                    private String labelType;
                    private String labelVal;
                    private String oddsId;

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public void setLabelType(String labelType) {
                        this.labelType = labelType;
                    }

                    public void setLabelVal(String labelVal) {
                        this.labelVal = labelVal;
                    }

                    public void setOddsId(String oddsId) {
                        this.oddsId = oddsId;
                    }
                }
            }
        }

        /**
         * One option group of the gameguess list. It has the same header fields as GamecorrectBean
         * but a flat list of entries.
         */
        public static class GameguessBean {
            private boolean isShowTwo;
            private String listTitle;
            private String listNotes;
            private String listType;
            /**
             * The entries are ListDataBeanX objects in one list, not split into four lists as in
             * GamecorrectBean.
             */
            private List<ListDataBeanX> listData;

            public void setIsShowTwo(boolean isShowTwo) {
                this.isShowTwo = isShowTwo;
            }

            public void setListTitle(String listTitle) {
                this.listTitle = listTitle;
            }

            public void setListNotes(String listNotes) {
                this.listNotes = listNotes;
            }

            public void setListType(String listType) {
                this.listType = listType;
            }

            public void setListData(List<ListDataBeanX> listData) {
                this.listData = listData;
            }

            /**
             * The single entry type for gameguess groups; it shares label, labelType and labelVal
             * with the four gamecorrect entry types.
             */
            public static class ListDataBeanX {
                private String label;
                private String labelType;
                private String labelVal;
                /**
                 * Here the id field is spelled oddId, not oddsId as in the gamecorrect entry
                 * types, so its setter is setOddId. Code copying between the two shapes must map
                 * the names explicitly.
                 */
                private String oddId;

                public void setLabel(String label) {
                    this.label = label;
                }

                public void setLabelType(String labelType) {
                    this.labelType = labelType;
                }

                public void setLabelVal(String labelVal) {
                    this.labelVal = labelVal;
                }

                public void setOddId(String oddId) {
                    this.oddId = oddId;
                }
            }
        }
    }
}
