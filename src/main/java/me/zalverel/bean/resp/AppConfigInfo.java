/*
 * Holds a two-level list of PersonalBean entries and answers whether any entry carries a given rd
 * value.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class AppConfigInfo {
    private List<List<PersonalBean>> personal;

    public List<List<PersonalBean>> getPersonal() {
        return personal;
    }

    public void setPersonal(List<List<PersonalBean>> personal) {
        this.personal = personal;
    }

    /**
     * Scans the groups in order and each entry within a group, returning true on the first entry
     * whose rd equals the argument and false after a full pass. For example, with [[a],[b]] and rd
     * "b" it checks a, then b, and returns true. personal, each inner list and each entry's rd are
     * dereferenced without checks, so they must be non-null; an empty outer list returns false.
     */
    public boolean isExist(String rd) {
        for (List<PersonalBean> p : personal) {
            for (PersonalBean pb : p) {
                if (pb.rd.equals(rd)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class PersonalBean {
        private String rd;
        private String icon;
        private String url;
        private String title;

        public String getRd() {
            return rd;
        }

        public void setRd(String rd) {
            this.rd = rd;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
