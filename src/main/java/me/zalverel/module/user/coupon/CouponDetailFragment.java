/*
 * Shows the details of one coupon passed in through the fragment arguments. onCreate reads the
 * serialized coupon and its status, onCreateView inflates the layout once, and initView fills
 * every view from that coupon. The status chooses the status label and the colour of the number
 * and code. Coupons with typeId 3 also get the merchant, a formatted phone number, the number and
 * code, and their extra sections made visible. Back clicks pop the fragment back stack, and phone
 * clicks open the dialer.
 */
package me.zalverel.module.user.coupon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.ImageLoader;

public class CouponDetailFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    /**
     * Set only from the "couponBean" argument; initView reads it without a null check, so the
     * fragment must be created with that argument.
     */
    private CouponDetailBean.DataBean.CouponsBean couponBean;

    private TextView titleView;
    private TextView statusView;
    private TextView typeView;
    private TextView productNameView;
    private TextView countView;
    private TextView totalPriceView;
    private TextView numberView;
    private TextView codeView;
    private TextView useUserView;
    private TextView addressView;
    private TextView timeView;
    private TextView rulesView;

    private ImageView typeImageView;
    private LinearLayout callPhoneLayout;
    private TextView phoneView;
    private ImageView ovalImageView;
    private LinearLayout numberLayout;
    private LinearLayout codeLayout;
    private LinearLayout experienceLayout;
    private LinearLayout experienceBottomLayout;
    private View dividerView;

    //优惠状态（0 未使用  1 已使用  2 已失效）
    private int status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments couponBean stays null and status keeps its default of 0.
        Bundle data = getArguments();
        if (data != null) {
            couponBean = (CouponDetailBean.DataBean.CouponsBean) data.getSerializable("couponBean");
            status = data.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a view recreated from the back stack reuses it and
        // initView runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_coupon_detail, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    protected void initView() {
        // Renders this view tree through a software layer instead of hardware acceleration.
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // onClick has no case for the root view, so a root click does nothing. Being clickable,
        // the root still consumes touches that would otherwise reach the list fragment that stays
        // underneath, since the detail is added rather than replaced.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText("优惠券详情");

        statusView = (TextView) rootView.findViewById(R.id.already_use);
        typeView = (TextView) rootView.findViewById(R.id.coupon_type);
        productNameView = (TextView) rootView.findViewById(R.id.coupon_productName);
        countView = (TextView) rootView.findViewById(R.id.coupon_count);
        totalPriceView = (TextView) rootView.findViewById(R.id.coupon_total_price);
        numberView = (TextView) rootView.findViewById(R.id.coupon_number);
        codeView = (TextView) rootView.findViewById(R.id.coupon_code);
        useUserView = (TextView) rootView.findViewById(R.id.coupon_use_user);
        addressView = (TextView) rootView.findViewById(R.id.coupon_address);
        timeView = (TextView) rootView.findViewById(R.id.coupon_time);
        rulesView = (TextView) rootView.findViewById(R.id.coupon_rules);

        typeImageView = (ImageView) rootView.findViewById(R.id.coupon_type_img);

        numberLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_number);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_code);

        experienceLayout = (LinearLayout) rootView.findViewById(R.id.ll_experience);
        experienceBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_experience_bottom);
        ovalImageView = (ImageView) rootView.findViewById(R.id.coupon_oval);
        callPhoneLayout = (LinearLayout) rootView.findViewById(R.id.call_phone);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        callPhoneLayout.setOnClickListener(this);

        dividerView = rootView.findViewById(R.id.segmenting_line);


        productNameView.setText(couponBean.getProductName() + "");
        totalPriceView.setText("总价: " + couponBean.getPriceStr());
        addressView.setText(couponBean.getAddress());
        timeView.setText(couponBean.getCreateTime() + " - " + couponBean.getExpireTime());
        rulesView.setText(Html.fromHtml(couponBean.getRules()));
        typeView.setText(couponBean.getCouponType());
        // Falls back to the coupon_oval drawable when the coupon image cannot be loaded.
        ImageLoader.getInstance().loadImageWithError(this, couponBean.getImage(), ovalImageView, R.drawable.coupon_oval);
        ImageLoader.getInstance().loadImage(getContext(), couponBean.getCouponMarkUrl(), typeImageView);
        // Status 0 gets the blue colour for number and code, and 1 or 2 the dark grey. Any other
        // value leaves the status label and colours as the layout defines them.
        if (status == 0) {
            statusView.setText("未使用(1张)");
            numberView.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
            codeView.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
        } else if (status == 1) {
            statusView.setText("已使用(1张)");
            numberView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            codeView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        } else if (status == 2) {
            statusView.setText("已过期(1张)");
            numberView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            codeView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        }

        //typeId 3 显示体验券信息
        if (couponBean.getTypeId() == 3) {
            useUserView.setText("适用商户: " + couponBean.getMerchants());
            // Flag value 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces the whole flag set,
            // leaving the phone text underlined.
            phoneView.getPaint().setFlags(8);
            // An 8-digit number is split in the middle, for example 12345678 becomes 1234-5678.
            if (couponBean.getTel() != null && couponBean.getTel().length() == 8) {
                StringBuffer tel = new StringBuffer();
                tel.append(couponBean.getTel());
                tel.insert(4, "-");
                phoneView.setText("" + tel);
            } else if (couponBean.getTel() != null && couponBean.getTel().length() >= 7) {
                StringBuffer tel = new StringBuffer();
                tel.append(couponBean.getTel());
                tel.insert(3, "-");
                tel.insert(8, "-");
                phoneView.setText("" + tel);
            } else {
                // Null or numbers shorter than 7 characters are shown as they are.
                phoneView.setText(couponBean.getTel());
            }
            numberView.setText(couponBean.getCouponNumber());
            codeView.setText(couponBean.getCouponCode());
            // These sections are only made visible here, so for other coupon types they keep the
            // visibility set in the layout.
            experienceLayout.setVisibility(View.VISIBLE);
            experienceBottomLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.call_phone:
                // Dials the raw number from the coupon, not the dash-formatted text shown on
                // screen.
                dial(couponBean.getTel());
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call.
     */
    public void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }
}
