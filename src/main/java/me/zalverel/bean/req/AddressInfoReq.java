/*
 * Write-only address record: nine string fields, each set through its own setter and none read
 * back through a getter. It does not extend UserReq, so it carries no user fields itself. Fields
 * that are never set stay null, including is_default, which is held as a string rather than a
 * boolean.
 */
package me.zalverel.bean.req;

public class AddressInfoReq {
    private String address_id;
    private String consignee;
    private String mobile;
    private String address;
    private String is_default;
    private String province_id;
    private String city_id;
    private String district_id;
    private String town_id;

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setTown_id(String town_id) {
        this.town_id = town_id;
    }
}
