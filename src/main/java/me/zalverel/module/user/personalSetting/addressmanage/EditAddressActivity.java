/*
 * Edits one existing shipping address: it fetches the address by the id passed in the launching
 * intent, fills the form, lets the user re-pick province, city, county and street in a four-level
 * cascading picker, and posts the edited address back. The picker levels share the four id fields.
 * Picking an item at one level stores its id, switches the radio navigation to the next level and
 * requests that level's children from the region-list endpoint, with the picked id as parent. Each
 * region response replaces that level's list and marks the item whose id matches the stored one.
 * Saving validates the form and sends the stored ids; a "200" status returns RESULT_OK and closes
 * the screen.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.AddressInfoReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.RegionListResp;
import me.zalverel.bean.resp.RegionListResp.DataBean.RegionListBean;
import me.zalverel.bean.resp.UserAddressInfoResp;
import me.zalverel.bean.resp.UserResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.RegionAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.FormValidator;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;

/**
 * Acts as its own click listener for the back button, the area and street rows, the picker's close
 * targets and the save button. It also listens to the picker's radio navigation, whose checked tab
 * decides which region list is shown and loaded.
 */
public class EditAddressActivity extends HciActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView backButton;

    private RegionAdapter provinceAdapter;

    private RegionAdapter cityAdapter;

    private RegionAdapter countyAdapter;

    private RegionAdapter streetAdapter;

    private View saveButton;

    private CheckBox defaultCheck;

    private EditText consigneeInput;

    private EditText phoneInput;

    private EditText detailInput;

    private View selectLayout;

    private ListView provinceList;

    private ListView cityList;

    private ListView countyList;

    private ListView streetList;

    private TextView addressText;

    private TextView streetText;

    private RadioButton rbProvince;

    private RadioButton rbCity;

    private RadioButton rbCounty;

    private RadioButton rbStreet;

    private RadioGroup navGroup;

    /**
     * Address as last loaded from the server. It stays null until that request succeeds, and
     * closing the picker restores the form from it.
     */
    private UserAddressInfoResp.DataBean addressInfo;

    /**
     * Taken from the intent extra "addressId". It is sent to fetch the address and again,
     * unchanged, in the edit request.
     */
    private String addressId;

    /**
     * Picked region ids per level. An empty string means nothing is picked at that level, and the
     * click, load and submit logic all test for it with "".equals. fillForm overwrites all four
     * with server values, and a null stored there counts as picked, because "".equals(null) is
     * false.
     */
    private String provinceId = "";

    private String cityId = "";

    private String districtId = "";

    private String townId = "";

    /**
     * Lists behind the four adapters. loadRegions replaces a field with the new server list and
     * hands it to the adapter through setRegions, since the adapter was built with the old list.
     */
    private List<RegionListBean> provinceRegions = new ArrayList<>();

    private List<RegionListBean> cityRegions = new ArrayList<>();

    private List<RegionListBean> countyRegions = new ArrayList<>();

    private List<RegionListBean> streetRegions = new ArrayList<>();


    private String logTag = "EditAddressActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_or_edit_address);

        StatusBarUtil2.initStatusBar(this);

        // initView must run first, because the address callback writes into the views it looks up.
        // The last step of initView already starts the province load.
        initView();
        loadAddress();
    }

    private void loadAddress() {
        // If the extra is absent, addressId is null and is passed on as such.
        addressId = getIntent().getStringExtra("addressId");
        MoneyBallParams params = new MoneyBallParams();
        params.setAddress_id(addressId);
        ApiClient.getInstance().post(this, ApiUrls.ADDRESS_INFO, params, UserAddressInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                UserAddressInfoResp resp = (UserAddressInfoResp) baseResp;
                // A null response or null data leaves the form empty and addressInfo null, with no
                // message. onFail below is empty as well.
                if (resp == null || resp.getData() == null) {
                    return;
                }

                //为加载收货地址准备数据
                addressInfo = resp.getData();
                //向展开界面填充数据
                consigneeInput.setText(addressInfo.getConsignee());
                phoneInput.setText(addressInfo.getMobile());
                fillForm(addressInfo);
                detailInput.setText(addressInfo.getAddress());
                // Only the exact string "1" checks the box; any other value, including null,
                // leaves it unchecked.
                if ("1".equals(addressInfo.getIs_default())) {
                    defaultCheck.setChecked(true);
                } else {
                    defaultCheck.setChecked(false);
                }
            }

            @Override
            public void onFail(int type, String message) {
            }
        });
    }

    /**
     * Looks up every view and wires the listeners. The four adapters are built before the radio
     * group listener is attached, so the first programmatic tab click loads into an adapter that
     * already exists.
     */
    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setImageResource(R.drawable.back_black);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.edit_address);
        consigneeInput = (EditText) findViewById(R.id.et_consignee);
        phoneInput = (EditText) findViewById(R.id.et_phone);

        //table display【地区】
        findViewById(R.id.ll_area).setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_address);
        //table display【街道】
        findViewById(R.id.ll_street).setOnClickListener(this);
        streetText = (TextView) findViewById(R.id.tv_street);
        //table display【详细地址】
        detailInput = (EditText) findViewById(R.id.et_detail_address);
        //table display【是否默认地址】
        defaultCheck = (CheckBox) findViewById(R.id.cb_default_address);
        //table display【保存】
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        //选择地址&退出
        selectLayout = findViewById(R.id.ll_select);
        // "view" and "tv_exit" close the picker in onClick. "ll" has no case there, so a tap on it
        // is consumed with no action.
        findViewById(R.id.view).setOnClickListener(this);
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        //导航menu
        rbProvince = (RadioButton) findViewById(R.id.rb_area);
        rbCity = (RadioButton) findViewById(R.id.rb_city);
        rbCounty = (RadioButton) findViewById(R.id.rb_county);
        rbStreet = (RadioButton) findViewById(R.id.rb_street);
        //导航区域的显示
        provinceList = (ListView) findViewById(R.id.lv_area);
        cityList = (ListView) findViewById(R.id.lv_city);
        countyList = (ListView) findViewById(R.id.lv_county);
        streetList = (ListView) findViewById(R.id.lv_street);
        //填充导航区域数据
        initProvinceList();
        initCityList();
        initCountyList();
        initStreetList();

        //进入地址选择界面&选择地址&退出地址选择界面
        navGroup = (RadioGroup) findViewById(R.id.rg_nav);
        navGroup.setOnCheckedChangeListener(this);
        //模拟切换了导航区域
        navGroup.getChildAt(0).performClick();
    }

    /**
     * When a province is picked, the county and street tabs are hidden, the city tab is reset to
     * the select hint, and the navigation moves on to the city level.
     */
    private void initProvinceList() {
        provinceAdapter = new RegionAdapter(this, provinceRegions);
        provinceAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String region_name, String m_id, int step) {
                //控制【地区】區域的显示与隐藏
                provinceList.setVisibility(View.GONE);
                //控制【导航】的显示与隐藏
                rbCounty.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                cityList.setVisibility(View.VISIBLE);
                rbCity.setVisibility(View.VISIBLE);
                rbCity.setText(R.string.select_hint);
                //【省id】賦值
                provinceId = m_id ;
                //【省】按钮显示所选名称
                rbProvince.setText(region_name);
                //导航按钮控制【城市】的切换
                navGroup.getChildAt(1).performClick();
                loadRegions(1, provinceId);
            }
        });
        provinceList.setAdapter(provinceAdapter);
    }

    /**
     * When a city is picked, the street tab is hidden and the county tab is reset to the hint. The
     * city id is stored before switching to the county tab, which loads with cityId.
     */
    private void initCityList() {
        cityAdapter = new RegionAdapter(this, cityRegions);
        cityAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String region_name, String m_id, int step) {
                cityList.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                countyList.setVisibility(View.VISIBLE);
                rbCounty.setVisibility(View.VISIBLE);
                rbCounty.setText(R.string.select_hint);
                cityId = m_id ;
                rbCity.setText(region_name);
                //导航按钮控制【县】的切换
                navGroup.getChildAt(2).performClick();
                loadRegions(2, cityId);
            }
        });
        cityList.setAdapter(cityAdapter);
    }

    /**
     * When a county is picked, the street tab is shown and the street level loads with districtId.
     * If that level comes back empty, loadRegions closes the picker itself, because there is no
     * street to pick.
     */
    private void initCountyList() {
        countyAdapter = new RegionAdapter(this, countyRegions);
        countyAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String region_name, String m_id, int step) {
                countyList.setVisibility(View.GONE);
                streetList.setVisibility(View.VISIBLE);
                rbStreet.setVisibility(View.VISIBLE);
                districtId = m_id ;
                rbCounty.setText(region_name);
                //导航按钮控制【街道】的切换
                navGroup.getChildAt(3).performClick();
                loadRegions(3, districtId);
            }
        });
        countyList.setAdapter(countyAdapter);
    }

    /**
     * The street is the last level. Picking one stores townId, writes the summary from the three
     * tab labels and closes the picker directly, so these picks are kept rather than reverted. For
     * example, tab labels A, B and C give the summary "A B C".
     */
    private void initStreetList() {
        streetAdapter = new RegionAdapter(this, streetRegions);
        streetAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String region_name, String m_id, int step) {
                townId = m_id ;
                addressText.setText(rbProvince.getText() + " " + rbCity.getText() + " " + rbCounty.getText());
                streetText.setText(region_name);
                // Marks only the rows whose m_id equals the picked id, so the adapter highlights a
                // single street.
                for (int i = 0; i < streetRegions.size(); i++) {
                    if (streetRegions.get(i).getM_id().equals(m_id)) {
                        streetRegions.get(i).setChoice(true);
                    } else {
                        streetRegions.get(i).setChoice(false);
                    }
                }
                streetAdapter.setRegions(streetRegions);
                selectLayout.setVisibility(View.GONE);
            }
        });
        streetList.setAdapter(streetAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.ll_area:
            case R.id.ll_street://进入城市级联
                // Hides the keyboard through phoneInput before the picker overlay covers the form.
                KeyboardUtils.hideKeyboard(this, phoneInput);
                selectLayout.setVisibility(View.VISIBLE);
                // Reopens the picker at the deepest level that has a stored id. With a townId it
                // goes straight to the street tab, and checking rbStreet reloads the streets under
                // districtId when that changes the checked tab. Failing that, a districtId keeps
                // the city and county tabs visible. With neither, the picker starts again from the
                // province list.
                if (!"".equals(townId)) { //当【收货地址】为收货地址的时候，进入地址选择界面
                    rbStreet.setChecked(true);
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    rbStreet.setVisibility(View.VISIBLE);
                    streetList.setVisibility(View.VISIBLE);
                    provinceList.setVisibility(View.GONE);
                    cityList.setVisibility(View.GONE);
                    countyList.setVisibility(View.GONE);
                } else if(!"".equals(districtId)){
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    streetList.setVisibility(View.VISIBLE);
                    provinceList.setVisibility(View.GONE);
                    cityList.setVisibility(View.GONE);
                    streetList.setVisibility(View.GONE);
                } else {  //当【收货地址】为空的时候
                    rbCity.setVisibility(View.GONE);
                    rbCounty.setVisibility(View.GONE);
                    rbStreet.setVisibility(View.GONE);
                    provinceList.setVisibility(View.VISIBLE);
                    cityList.setVisibility(View.GONE);
                    countyList.setVisibility(View.GONE);
                    streetList.setVisibility(View.GONE);
                }
                break;
            //退出地址选择界面
            case R.id.view:
            case R.id.tv_exit:
                selectLayout.setVisibility(View.GONE);
                if (addressInfo != null) {
                    fillForm(addressInfo);
                }
                break;
            // Disabled first so that a second tap cannot send a duplicate request. Each validation
            // failure in submit and both saveAddress callbacks enable it again.
            case R.id.btn_save:
                saveButton.setEnabled(false);
                submit();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing that field's
     * hint: consignee, empty phone, phone format through FormValidator.isMobile, detail, then the
     * province, city and district ids. Text is not trimmed, so input of only spaces passes the
     * empty checks. The street is optional: with the box checked and townId "", the request gets
     * is_default "1" and town "0".
     */
    private void submit() {
        String consignee = consigneeInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String detail = detailInput.getText().toString();
        if ("".equals(consignee)) {
            saveButton.setEnabled(true);
            ToastUtil.show(HciApplication.getAppContext(), R.string.consignee_hint, Toast.LENGTH_SHORT, true);
        } else if ("".equals(phone)) {
            saveButton.setEnabled(true);
            ToastUtil.show(HciApplication.getAppContext(), R.string.phone_hint, Toast.LENGTH_SHORT, true);
        } else if (!FormValidator.isMobile(phone)) {
            saveButton.setEnabled(true);
            ToastUtil.show(HciApplication.getAppContext(), R.string.phone_hint2, Toast.LENGTH_SHORT, true);
        } else if ("".equals(detail)) {
            saveButton.setEnabled(true);
            ToastUtil.show(HciApplication.getAppContext(), R.string.detail_address_hint, Toast.LENGTH_SHORT, true);
        } else if ("".equals(provinceId) || "".equals(cityId) || "".equals(districtId)) {
            saveButton.setEnabled(true);
            ToastUtil.show(HciApplication.getAppContext(), R.string.select_address, Toast.LENGTH_SHORT, true);
        } else {
            if (defaultCheck.isChecked()) {
                if ("".equals(townId)) {
                    saveAddress(consignee, phone, detail, "1", "0");
                } else {
                    saveAddress(consignee, phone, detail, "1", townId);
                }
            } else {
                if ("".equals(townId)) {
                    saveAddress(consignee, phone, detail, "0", "0");
                } else {
                    saveAddress(consignee, phone, detail, "0", townId);
                }
            }
        }
    }

    /**
     * Each tab shows only its own list and reloads its level with the id stored for the level
     * above. The province level always uses "0" as parent. A level whose parent id is still empty
     * sends that empty id as f_id.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_area:
                provinceList.setVisibility(View.VISIBLE);
                cityList.setVisibility(View.GONE);
                countyList.setVisibility(View.GONE);
                streetList.setVisibility(View.GONE);
                loadRegions(0, "0");//加载地址省份
                break;
            case R.id.rb_city:
                cityList.setVisibility(View.VISIBLE);
                provinceList.setVisibility(View.GONE);
                countyList.setVisibility(View.GONE);
                streetList.setVisibility(View.GONE);
                loadRegions(1, provinceId);
                break;
            case R.id.rb_county:
                countyList.setVisibility(View.VISIBLE);
                provinceList.setVisibility(View.GONE);
                cityList.setVisibility(View.GONE);
                streetList.setVisibility(View.GONE);
                loadRegions(2, cityId);
                break;
            case R.id.rb_street:
                streetList.setVisibility(View.VISIBLE);
                provinceList.setVisibility(View.GONE);
                cityList.setVisibility(View.GONE);
                countyList.setVisibility(View.GONE);
                loadRegions(3, districtId);
                break;
        }
    }

    /**
     * step 0 to 3 picks which list and adapter get the response: province, city, county or street.
     * A level's rows are marked only when that level's id is non-empty; otherwise the flags the
     * server sent are kept. Failures and missing data are ignored, and the previous list stays
     * shown.
     */
    private void loadRegions(final int step, String parent_id) {
        MoneyBallParams params = new MoneyBallParams();
        params.setF_id(parent_id);

        ApiClient.getInstance().post(EditAddressActivity.this, ApiUrls.REGION_LIST, params, RegionListResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                RegionListResp resp = (RegionListResp) baseResp;
                if (resp == null || resp.getData() == null) {
                    return;
                }
                // Each response is applied to whatever step it was requested for, without checking
                // which tab is checked when it arrives.
                switch (step) {
                    case 0:
                        provinceRegions = resp.getData().getRegion_list();
                        if (!"".equals(provinceId)) {
                            for (int i = 0; i < provinceRegions.size(); i++) {
                                if (provinceRegions.get(i).getM_id().equals(provinceId)) {
                                    provinceRegions.get(i).setChoice(true);
                                } else {
                                    provinceRegions.get(i).setChoice(false);
                                }
                            }
                        }

                        provinceAdapter.setRegions(provinceRegions);
                        break;
                    case 1:
                        cityRegions = resp.getData().getRegion_list();
                        if (!"".equals(cityId)) {
                            for (int i = 0; i < cityRegions.size(); i++) {
                                if (cityRegions.get(i).getM_id().equals(cityId)) {
                                    cityRegions.get(i).setChoice(true);
                                } else {
                                    cityRegions.get(i).setChoice(false);
                                }
                            }
                        }
                        cityAdapter.setRegions(cityRegions);
                        break;
                    case 2:
                        countyRegions = resp.getData().getRegion_list();
                        if (!"".equals(districtId)) {
                            for (int i = 0; i < countyRegions.size(); i++) {
                                if (countyRegions.get(i).getM_id().equals(districtId)) {
                                    countyRegions.get(i).setChoice(true);
                                } else {
                                    countyRegions.get(i).setChoice(false);
                                }
                            }
                        }
                        countyAdapter.setRegions(countyRegions);
                        break;
                    case 3:
                        streetRegions = resp.getData().getRegion_list();
                        // An empty street list means the county has no streets. The picker closes,
                        // the summary is taken from the tab labels, and townId and the street text
                        // are cleared, so submit sends town "0".
                        if(streetRegions != null && streetRegions.size() == 0 ){
                            selectLayout.setVisibility(View.GONE);
                            addressText.setText(rbProvince.getText() + " " + rbCity.getText() + " " + rbCounty.getText());
                            townId = "";
                            streetText.setText("");
                        }
                        if (!"".equals(townId)) {
                            for (int i = 0; i < streetRegions.size(); i++) {
                                if (streetRegions.get(i).getM_id().equals(townId)) {
                                    streetRegions.get(i).setChoice(true);
                                } else {
                                    streetRegions.get(i).setChoice(false);
                                }
                            }
                        }
                        streetAdapter.setRegions(streetRegions);
                        break;
                }
            }

            @Override
            public void onFail(int type, String message) {
            }
        });
    }


    /**
     * The townId parameter hides the field of the same name. The value sent is the one submit
     * already resolved ("0" or the picked id), while the province, city and district ids come
     * straight from the fields.
     */
    private void saveAddress(String consignee, String mobile, String detail, String is_default, String townId) {
        MoneyBallParams params = new MoneyBallParams();
        AddressInfoReq address = new AddressInfoReq();
        address.setAddress_id(addressId);
        address.setConsignee(consignee);
        address.setMobile(mobile);
        address.setAddress(detail);
        address.setIs_default(is_default);
        address.setProvince_id(provinceId);
        address.setCity_id(cityId);
        address.setDistrict_id(districtId);
        address.setTown_id(townId);
        params.setAddress(address);

        // Success is the status string "200". It shows the server message, sets RESULT_OK and
        // finishes. Any other status shows the server message and keeps the screen open. A null
        // response or a failed call shows fail_updateAddress.
        ApiClient.getInstance().post(EditAddressActivity.this, ApiUrls.EDIT_ADDRESS, params, UserResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                UserResp resp = (UserResp) baseResp;
                // Enabled again before the status is checked, so a rejected save can be retried.
                saveButton.setEnabled(true);
                if (resp != null) {
                    if ("200".equals(resp.getStatus())) {
                        ToastUtil.show(HciApplication.getAppContext(), resp.getMsg(), Toast.LENGTH_SHORT, true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(HciApplication.getAppContext(), resp.getMsg(), Toast.LENGTH_SHORT, true);
                    }
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), R.string.fail_updateAddress, Toast.LENGTH_SHORT, true);
                }
            }

            @Override
            public void onFail(int type, String message) {
                saveButton.setEnabled(true);
                ToastUtil.show(HciApplication.getAppContext(), R.string.fail_updateAddress, Toast.LENGTH_SHORT, true);
            }
        });
    }

    /**
     * Copies the server's names onto the three upper tab labels and its ids into the fields, so
     * the picker and submit both start from the saved address. The street name goes only to
     * streetText; rbStreet keeps its own label. townId comes from getTwon_id, and the summary
     * joins province, city and district with single spaces, for example "A B C".
     */
    private void fillForm(UserAddressInfoResp.DataBean dataBean) {
        rbProvince.setText(dataBean.getProvince());
        rbCity.setText(dataBean.getCity());
        rbCounty.setText(dataBean.getDistrict());
        provinceId = dataBean.getProvince_id();
        cityId = dataBean.getCity_id();
        districtId = dataBean.getDistrict_id();
        townId = dataBean.getTwon_id();
        this.addressText.setText(dataBean.getProvince() + " " + dataBean.getCity() + " " + dataBean.getDistrict());
        this.streetText.setText(dataBean.getTwon());
    }
}
