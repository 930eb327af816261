/*
 * Shows one fund record, taken from the fragment arguments, as a detail page. onCreate reads the
 * record. The first onCreateView then inflates the layout, looks up the text views and fills them.
 * The inflated view is kept in rootView, so later onCreateView calls return it without binding
 * again. The back icon pops the hosting activity's fragment back stack.
 */
package me.zalverel.module.user.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

public class GoldBeansDetailFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	/**
	 * Set once in onCreate from the "accountInfo" argument, then read by bindData, so it must be
	 * non-null before the view is created.
	 */
	FundRecordListResp.DataBean.RecordListBean record;
	private TextView typeNameText;//显示获取/消耗都标题
	private TextView timeText;
	private TextView valueText;
	private TextView remarkText;
	private TextView balanceText;	//剩余金豆
	private TextView snCodeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view is inflated only while rootView is null, so a recreated view keeps the data bound
		// the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.account_goldbeans_detail, container, false);
			initView();
			bindData();
		}
		return rootView;
	}

	private void readArguments() {
        // Runs in onCreate, before onCreateView, so record is set by the time bindData reads it;
        // the arguments must hold a serializable record under "accountInfo".
        this.record = (FundRecordListResp.DataBean.RecordListBean) getArguments().getSerializable("accountInfo");
	}

	@Override
	protected void initView() {
		((TextView)rootView.findViewById(R.id.tvTitle)).setText(R.string.accountDetail_goldbeans);
		typeNameText = (TextView) rootView.findViewById(R.id.textTypeName);
		timeText = (TextView) rootView.findViewById(R.id.textTime);
		valueText = (TextView) rootView.findViewById(R.id.textValue);
		remarkText = (TextView) rootView.findViewById(R.id.tvRemark);
		balanceText = (TextView) rootView.findViewById(R.id.textBalance);
		snCodeText = (TextView) rootView.findViewById(R.id.textSnCode);
		rootView.findViewById(R.id.ivBack).setOnClickListener(this);
		rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
	}

	/**
	 * Styles only index 0 to 1, the first character (usually the sign), with a TextStyleSpan built
	 * from DensityUtils.toPixels(20) and white; gbValue must be at least one character long or
	 * setSpan throws.
	 */
	private void setValueSpan(String gbValue) {
		SpannableString amountSpan = new SpannableString(gbValue);
		amountSpan.setSpan(
				new TextStyleSpan(
						DensityUtils.toPixels(this.getContext(), 20),
						Color.parseColor("#FFFFFF")),
				0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		valueText.setText(amountSpan);
	}

	private void bindData() {
		typeNameText.setText(record.getDesc());
        timeText.setText(record.getDate());
        remarkText.setText(record.getDesc());
        balanceText.setText(NumberFormatter.format(record.getBalance(), false));
        snCodeText.setText(record.getSn());
		// The sign test uses the raw change string: "+50" gets "+" put in front of its formatted
		// number, and any other value is shown exactly as NumberFormatter returns it.
		if (record.getChange().indexOf("+") == 0) {
			setValueSpan("+" + NumberFormatter.format(record.getChange(), false));
		} else {
			setValueSpan(NumberFormatter.format(record.getChange(), false));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks on viewRoot also arrive here but match no branch, so they do nothing.
		if (v.getId() == R.id.ivBack) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}
