/*
 * Only the nested static types carry data: a game entry with its id, name and event total as
 * strings and a checked flag, all read through getters, with no setters.
 */
package me.zalverel.bean.resp;

public class PreGameListResp {

    public static class DataBean {

        public static class GameListBean {

            private String game_id;
            private String name;
            private String event_total;
            private boolean checked;

            public String getGame_id() {
                return game_id;
            }

            public String getName() {
                return name;
            }

            public String getEvent_total() {
                return event_total;
            }

            public boolean isChecked() {
                return checked;
            }
        }
    }
}
