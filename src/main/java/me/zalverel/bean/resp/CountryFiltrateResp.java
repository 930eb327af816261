/*
 * Country list with an int id, a name and a choice flag for each country.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class CountryFiltrateResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int countryId;
        private String country;
        /**
         * choice has a setter so the screen can mark selections; ScreenReq takes country ids as
         * List<Integer>, matching the int type of countryId.
         */
        private boolean choice;

        public int getCountryId() {
            return countryId;
        }

        public String getCountry() {
            return country;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
