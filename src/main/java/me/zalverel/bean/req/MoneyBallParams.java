/*
 * One mutable body reused by many calls: callers create it, set only the fields a given endpoint
 * needs and pass it on. ctx is filled from stored uid and token when the object is created, so an
 * instance built before login keeps the old values. Every other field has only a setter, so
 * nothing here reads them back.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * Request body shared by the REST endpoints; unset fields are left out of the JSON.
 */
public class MoneyBallParams extends BaseParams {
    private UserReq ctx = new UserReq();
    private List<String> config_keys;
    private String nav_key;
    private String type;
    private String sport_fid;
    private String goods_id;
    private String goods_num;
    private String address_id;
    private String spec_id;
    private String fund_type;
    /**
     * page and page_size are strings here, unlike the int paging fields of LiveRoomListReq and
     * VideoListReq.
     */
    private String page_size;
    private String page;
    private String phone;
    private String email;
    private String content;
    /**
     * The array is stored as given, not copied, so later changes the caller makes to it show up in
     * this body too.
     */
    private String[] imgs;
    private String flag;
    private String cat_id;
    private String sub_tab;
    private String nickname;
    private String birthday;
    private String wechat;
    private String gender;
    private String avatar;
    private String f_id;
    /**
     * address nests a whole AddressInfoReq object, while address_id is a single string; a caller
     * may set either or both.
     */
    private AddressInfoReq address;

    public void setConfig_keys(List<String> config_keys) {
        this.config_keys = config_keys;
    }

    public void setNav_key(String nav_key) {
        this.nav_key = nav_key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSport_fid(String sport_fid) {
        this.sport_fid = sport_fid;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setFund_type(String fund_type) {
        this.fund_type = fund_type;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setSub_tab(String sub_tab) {
        this.sub_tab = sub_tab;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public void setAddress(AddressInfoReq address) {
        this.address = address;
    }
}
