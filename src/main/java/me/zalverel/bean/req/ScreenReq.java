/*
 * Screening request for a date, filtered by area ids as strings and country ids as integers, with
 * uid and token passed in explicitly.
 */
package me.zalverel.bean.req;

import java.util.List;

public class ScreenReq extends UserReq {
    private String date;
    private List<String> areaList;
    private List<Integer> countryIdList;

    /**
     * Both lists are stored as given, not copied, so edits the caller makes afterwards change the
     * request too.
     */
    public ScreenReq(String uid, String token, String date, List<String> areaList, List<Integer> countryIdList) {
        super(uid, token);
        this.date = date;
        this.areaList = areaList;
        this.countryIdList = countryIdList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<String> areaList) {
        this.areaList = areaList;
    }

    public List<Integer> getCountryIdList() {
        return countryIdList;
    }

    public void setCountryIdList(List<Integer> countryIdList) {
        this.countryIdList = countryIdList;
    }
}
