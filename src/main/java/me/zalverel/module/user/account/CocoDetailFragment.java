/*
 * Shows one score entry in detail. The entry arrives as a ScoreListBean under "accountInfo" in the
 * arguments and is read in onCreate, so it is ready before onCreateView fills the views. The
 * layout is inflated and filled once and kept in rootView. The back icon pops the activity's back
 * stack to remove this page.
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

import me.zalverel.bean.resp.CocoDetailsResp;
import me.zalverel.module.BaseFragment;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.NumberFormatter;
import me.zalverel.util.TextStyleSpan;

/**
 * 描述：COCO分明细-详情
 */

public class CocoDetailFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private CocoDetailsResp.DataBean.ScoreListBean scoreRecord;

    private TextView typeNameText;
    private TextView timeText;
    private TextView valueText;
    private TextView balanceText;
    private TextView snText;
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
        // The cached view is returned whenever the fragment's view is requested again, so initView
        // and bindData run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_cocogc_detail, container, false);
            initView();
            bindData();
        }
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Arguments must be set before the fragment is created, as showScoreFragment does; without
        // them getArguments returns null and this line throws.
        scoreRecord = (CocoDetailsResp.DataBean.ScoreListBean) args.getSerializable("accountInfo");
    }

    @Override
    protected void initView() {
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.accountDetail_cocogc);

        typeNameText = rootView.findViewById(R.id.textTypeName);
        timeText = rootView.findViewById(R.id.textTime);
        valueText = rootView.findViewById(R.id.textValue);
        remarkText = rootView.findViewById(R.id.tvRemark);
        balanceText = rootView.findViewById(R.id.textBalance);
        snText = rootView.findViewById(R.id.textSnCode);

        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        // Registering a listener makes the root clickable, so it takes taps anywhere on the page;
        // onClick ignores them through its default case.
        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);

    }

    private void setValueText(String value){
        SpannableString sp = new SpannableString(value);
        // Only the first character, the sign, gets the 20dp size and white colour passed to
        // TextStyleSpan; for "+12" the span covers just "+".
        sp.setSpan(new TextStyleSpan(DensityUtils.dpToPx(getContext(),20.0F),
                Color.parseColor("#FFFFFF")),
                0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        valueText.setText(sp);
    }

    private void bindData() {
        typeNameText.setText(scoreRecord.getDesc());
        timeText.setText(scoreRecord.getDate());
        remarkText.setText(scoreRecord.getNote());
        // Concatenating with an empty string makes the total a String whatever its type, so the
        // CharSequence overload of setText is used.
        balanceText.setText(scoreRecord.getTotal()+"");
        // A missing order id is shown as empty text.
        snText.setText(scoreRecord.getOrder_id() == null ? "" :scoreRecord.getOrder_id());
        // A value starting with "-" already carries its sign. Any other value gets "+" prepended,
        // so "5" is shown as "+" followed by the formatted 5.
        if (scoreRecord.getValue().indexOf("-") == 0) {
            setValueText(NumberFormatter.format(scoreRecord.getValue(), true));
        } else {
            setValueText("+" + NumberFormatter.format(scoreRecord.getValue(), true));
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
                // This pops the transaction that added this page, which returns to the pager.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
                break;
            default:
                break;
        }
    }

}
