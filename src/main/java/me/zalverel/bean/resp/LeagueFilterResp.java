/*
 * Groups leagues by letter: data is a list of DataBean, each holding a letter and its leagueList.
 * League entries are the one fully mutable class here, with setters for id, name, total and
 * choice, so code can build or edit entries as well as read them.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class LeagueFilterResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String letter;
        private List<LeagueListBean> leagueList;

        public String getLetter() {
            return letter;
        }

        public List<LeagueListBean> getLeagueList() {
            return leagueList;
        }

        public static class LeagueListBean {

            private String leagueId;
            private String leagueName;
            private String total;
            /**
             * Starts false; entries are shared by reference through getLeagueList, so setting it
             * changes the entry that every holder of the list sees.
             */
            private boolean choice;

            public String getLeagueId() {
                return leagueId;
            }

            public void setLeagueId(String leagueId) {
                this.leagueId = leagueId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public boolean isChoice() {
                return choice;
            }

            public void setChoice(boolean choice) {
                this.choice = choice;
            }
        }
    }
}
