/*
 * Holds a country list nested as data.country_list, where each entry carries an id, a name and a
 * choice flag. The flag is the only field with a setter, so it is the one value code can change
 * after the object is filled.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class CountryListResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CountryListBean> country_list;

        public List<CountryListBean> getCountry_list() {
            return country_list;
        }

        public static class CountryListBean {

            private String id;
            private String name;
            /**
             * Starts false until setChoice is called or a value is supplied.
             */
            private boolean choice;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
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
