/*
 * Holds one match as read-only values: ids, team names and icons, a round colour string, an item
 * id and count, and a list of betInputMulti entries. Each entry pairs a double odds value with an
 * item code. This class has no setters.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * Hot match of task_HotMatches with its three home/draw/away options.
 */
public class HotMatchTaskData {
    private String competitionId;
    private String homeTeam;
    private String awayTeam;
    private String homeTeamIcon;
    private String awayTeamIcon;
    private String guessRoundcolor;
    private String itemId;
    /**
     * itemNum is a String, not an int, so it must be parsed before counting.
     */
    private String itemNum;
    private List<betInputMulti> itemData;

    public String getCompetitionId() {
        return competitionId;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeamIcon() {
        return homeTeamIcon;
    }

    public String getAwayTeamIcon() {
        return awayTeamIcon;
    }

    public String getGuessRoundcolor() {
        return guessRoundcolor;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    public List<betInputMulti> getItemData() {
        return itemData;
    }

    public static class betInputMulti {
        /**
         * odds reads 0.0 when never filled, which cannot be told apart from a real odds value of
         * zero.
         */
        private double odds;
        private String itemCode;

        public double getOdds() {
            return odds;
        }

        public String getItemCode() {
            return itemCode;
        }
    }
}
