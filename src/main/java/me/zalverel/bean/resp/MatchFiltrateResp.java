/*
 * data is a list of leagues with an int leagueId, a name and a choice flag; leagueId reads 0 when
 * unset, and choice is the only field code can change.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class MatchFiltrateResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int leagueId;
        private String leagueName;
        private boolean choice;

        public int getLeagueId() {
            return leagueId;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
