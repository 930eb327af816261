/*
 * Shows an invite code as a QR code: onCreate reads the code from the launching intent, then
 * initView sets the title, builds the QR bitmap once the image view has its laid-out width, and
 * makes the back icon close the screen.
 */
package me.zalverel.module.user.task.agent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.qrcode.QrCodeUtil;
import com.duokong.events.R;

import me.zalverel.hci.HciActivity;

/**
 * 面对面邀请
 *
 */
public class AgentFaceActivity extends HciActivity implements View.OnClickListener {

	/**
	 * 二维码
	 */
	private ImageView qrCodeView;
	/**
	 * 邀请码
	 */
	private String inviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_face);
		inviteCode = getIntent().getStringExtra("httpInviteCode");
		if(TextUtils.isEmpty(inviteCode)) {
			finish();
		}
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.agent_face_title);
		qrCodeView = (ImageView) findViewById(R.id.imgQrCode);
		qrCodeView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removing the listener first means the bitmap is built once; otherwise
						// each later layout pass would build it again.
						qrCodeView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						// The view's width is only known after layout, which is why this runs
						// inside the layout callback.
						Bitmap bitmap = QrCodeUtil.createQrCode(AgentFaceActivity.this,
								inviteCode, qrCodeView.getWidth(), true);
						qrCodeView.setTag(inviteCode);
						qrCodeView.setImageBitmap(bitmap);
					}
				});

		findViewById(R.id.ivBack).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Both back ids close the screen, but initView only registers ivBack with this
			// listener.
			case R.id.viewBack:
			case R.id.ivBack:
				finish();
				break;
		}
	}
}
