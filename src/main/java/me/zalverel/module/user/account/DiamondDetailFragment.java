/*
 * Shows one fund record in detail, from the RecordListBean that showRecordFragment stores under
 * "accountInfo". onCreate reads the argument, so it exists before onCreateView inflates the layout
 * once, caches it in rootView and fills it. bindData shows the formatted balance and the change
 * amount with a styled first character. It also shows an extra row with the raw change only when
 * the balance begins with "-". The back icon pops the activity's back stack.
 */
package me.zalverel.module.user.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duokong.events.R;

import me.zalverel.bean.resp.FundRecordListResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.TextStyleSpan;

/**
 * 描述：钻石明细-详情
 */

public class DiamondDetailFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    /**
     * Set in onCreate and read by bindData, so it must be non-null before the view is created.
     */
    FundRecordListResp.DataBean.RecordListBean record;

    private TextView typeNameText;
    private TextView timeText;
    private TextView valueText;
    private TextView balanceText;
    private TextView snText;

    private View useMoneyLayout;
    private TextView useMoneyText;
    private TextView remarkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Caching means initView and bindData run only on the first call; later calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_diamond_detail, container, false);
            initView();
            bindData();
        }
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // This relies on showRecordFragment having set the arguments; without them getArguments
        // returns null and this line throws.
        record = (FundRecordListResp.DataBean.RecordListBean) args.getSerializable("accountInfo");
    }

    @Override
    protected void initView() {
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.accountDetail_diamond);

        typeNameText = rootView.findViewById(R.id.textTypeName);
        timeText = rootView.findViewById(R.id.textTime);
        valueText = rootView.findViewById(R.id.textValue);
        remarkText = rootView.findViewById(R.id.tvRemark);
        useMoneyText = rootView.findViewById(R.id.textUseMoney);
        balanceText = rootView.findViewById(R.id.textBalance);
        snText = rootView.findViewById(R.id.textSnCode);
        useMoneyLayout = rootView.findViewById(R.id.viewUseMoney);

        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        // Registering a listener makes the root clickable, so it takes taps anywhere on the page;
        // onClick ignores them through its default case.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);

    }

    private void setValueText(String value){
        SpannableString sp = new SpannableString(value);
        // Only the first character gets the 20dp size and white colour, for example the "+" in a
        // prepended "+30".
        sp.setSpan(new TextStyleSpan(DensityUtils.dpToPx(getContext(),20.0F),
                Color.parseColor("#FFFFFF")),
                0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        valueText.setText(sp);
    }

    private void bindData() {
        typeNameText.setText(record.getDesc());
        timeText.setText(record.getDate());
        remarkText.setText(record.getDesc());
        // The use-money row shows the change string as received, while the headline value below
        // shows its formatted form.
        useMoneyText.setText(record.getChange());
        balanceText.setText(NumberFormatter.format(record.getBalance(), false));
        snText.setText(record.getSn());
        // The use-money row is shown only when the balance string begins with "-". For example,
        // "-20" shows it, and "20" hides it with GONE so it takes no space.
        if (record.getBalance().indexOf("-") == 0) {
            useMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            useMoneyLayout.setVisibility(View.GONE);
        }
        // Only a change beginning with "+" gets a "+" placed before the formatted text. Otherwise
        // any sign shown comes from what NumberFormatter.format returns.
        if(record.getChange().indexOf("+") == 0){
            setValueText("+" + NumberFormatter.format(record.getChange(), false));
        }else {
            setValueText(NumberFormatter.format(record.getChange(), false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // This pops the transaction that added this page, which returns to the pager.
                fm.popBackStack();
                break;
            default:
                break;
        }
    }

}
