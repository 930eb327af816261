/*
 * Shows the signed-in user's profile, read from the SpUtils preference store, and lets the user
 * edit and upload it. initViews fills every field from preferences and locks them through
 * disableEditing; the save button first unlocks them with enableEditing, and a second tap runs
 * submitProfile, which posts the values to ApiUrls.UPDATE_PROFILE. A "200" status posts a GETDATA
 * event on EventBus and closes the screen; any other outcome restores edit mode. The editing flag,
 * the gender code, the picker date fields and avatarPath are shared between the click handlers,
 * the date and image callbacks and submitProfile. logout blanks the stored session keys and posts
 * USER_LOGOUT.
 */
package me.zalverel.module.user.personalSetting;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.module.user.personalSetting.password.ModifyPasswordFragment;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.BitmapDecoder;
import me.zalverel.util.DialogUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.ImageUtils;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.SpUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Every click goes through onClick, which switches on the view id; gender changes go through
 * onCheckedChanged.
 */
public class PersonalSettingActivity extends HciActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private String tag = "PersonalSettingFragment";
    public final int requestCode = 6;

    private EditText nicknameEdit;
    private TextView phoneText;

    private RadioButton manRadio;
    private RadioButton womenRadio;
    private RadioGroup genderGroup;
    private TextView birthdayText;
    private EditText emailEdit;
    private EditText wechatEdit;

    /**
     * Picker date, seeded to today in initViews and then replaced by each date the user picks;
     * month is zero-based, as in Calendar.
     */
    private int year;
    private int month;
    private int day;

    private View nameRow;
    private View birthdayRow;
    private ImageView avatarView;
    /**
     * Gender code sent to the server: "1" for the man radio, "0" for the women radio, "" when
     * neither is checked, which submitProfile rejects.
     */
    private String gender;
    private LinearLayout headerLayout;
    /**
     * True only between enableEditing and the next submit; it decides whether the save button
     * submits or unlocks the form.
     */
    private boolean editing = false;
    private ImageView saveButton;
    private SpUtils prefs;
    /**
     * Local file path from the image selector; it stays null until a picture is chosen, and only a
     * non-null path is encoded and uploaded.
     */
    private String avatarPath;
private ImageView auditIcon;
    private TextView auditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_setting);
        StatusBarUtil2.setStatusBar(this);
        initViews();
    }

    @Override
    protected void onPause() {
        // Closes any soft keyboard opened for the nickname so it is not left showing when the
        // screen is paused.
        KeyboardUtils.hideKeyboard(this,nicknameEdit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // Time of the last accepted click; clicks within one second of it are ignored
    protected long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        // Read on every click; status "0" is treated as a nickname still under review, which
        // blocks nickname editing.
        String nicknameStatus=(String) prefs.get("nicknameStatus","");
        switch (v.getId()) {
            // The field reacts only while review is pending, showing the waiting toast;
            // updateNicknameState has already made it unfocusable in that case.
            case R.id.et_nickname:
                if ("0".equals(nicknameStatus)){
                        ToastUtil.show(HciApplication.getContext(), "您提交的昵称正在审核中，请耐心等待",0, true);
                    }
                break;
            case R.id.imgSave:
                // The first tap switches the icon to save and unlocks the fields, and the second
                // tap submits.
                if (editing) {
                    submitProfile();
                } else {
                    saveButton.setImageResource(R.drawable.icon_save);
                    enableEditing();
                }
                break;
            case R.id.img_back:
                // One-second debounce shared by back, birthday, avatar, password and address, so
                // an accepted tap on any of them also blocks the others. The initial -1 lets the
                // first click through. Example: after an accepted tap at 5000 ms, a tap at 5800
                // gives 5000+1000 >= 5800 and is ignored, while a tap at 6001 passes.
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                finish();
                break;
            case R.id.llBirthday:
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                // Opens at today's date at first, and afterwards at the last date chosen, since
                // dateSetListener writes back year, month and day.
                DatePickerDialog dialog = new DatePickerDialog(PersonalSettingActivity.this, dateSetListener, year, month, day);
                // Capping the picker at the current time keeps future birthdays out.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            case R.id.ll_header:
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                 // Reads the same preference store through the singleton; a pending avatar review
                 // blocks picking a new picture.
                 String avatarStatus=(String) SpUtils.getInstance().get("avatarStatus","");
                 if ("0".equals(avatarStatus)){
                    ToastUtil.show(HciApplication.getContext(),"您提交的头像正在审核中，请耐心等待",0,true);
                    return;
                }
                pickAvatar();
                break;
            case R.id.rlName:
                if ("0".equals(nicknameStatus)){
                    ToastUtil.show(HciApplication.getContext(),"您提交的昵称正在审核中，请耐心等待",0,true);
                    return;
                }
                // Puts the caret after the last character and raises the keyboard so the user can
                // keep typing.
                nicknameEdit.requestFocus();
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                KeyboardUtils.showKeyboard(nicknameEdit);
                break;
            case R.id.viewModifyPwd:
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                showChangePasswordFragment();
                break;
            case R.id.viewAddr:
                if (lastClickTime > 0 && lastClickTime + 1000 >= System.currentTimeMillis())
                    return;
                lastClickTime = System.currentTimeMillis();
                openAddressManage();
                break;
            // Logout is not debounced, unlike the other navigation rows.
            case R.id.viewLogout:
                logout();
                break;
        }
    }
    /**
     * The preference store is assigned first because every field is filled from it, and all views
     * are bound before disableEditing and the two audit updates, which touch them.
     */
    private void initViews() {
        prefs = SpUtils.getInstance();
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        headerLayout.setOnClickListener(this);
        findViewById(R.id.viewModifyPwd).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewAddr).setOnClickListener(this);
        findViewById(R.id.viewLogout).setOnClickListener(this);
        nameRow = findViewById(R.id.rlName);
        nameRow.setOnClickListener(this);
        birthdayRow = findViewById(R.id.llBirthday);
        birthdayRow.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.user_info);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        saveButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.circle_image);
        auditIcon=(ImageView) findViewById(R.id.ivAudit);
        auditText=(TextView)findViewById(R.id.tvAudit);
        // An empty headPic skips loading, so the layout's default image stays.
        String avatarUrl = (String) prefs.get("headPic", "");
        if (!avatarUrl.equals(""))
            ImageLoader.getInstance().loadImage(this, avatarUrl, avatarView);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        nicknameEdit.setOnClickListener(this);
        nicknameEdit.setText((String) prefs.get("nickname", ""));
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setText((String) prefs.get("phone", ""));
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        genderGroup.setOnCheckedChangeListener(this);
        manRadio = (RadioButton) findViewById(R.id.radioMan);
        womenRadio = (RadioButton) findViewById(R.id.radioWomen);
        gender = (String) prefs.get("gender", "");
        // The listener is already attached, so setChecked also runs onCheckedChanged, which sets
        // the same gender code again; an unknown code leaves both radios unchecked.
        if ("1".equals(gender)) {
            manRadio.setChecked(true);
        } else if ("0".equals(gender)) {
            womenRadio.setChecked(true);
        }
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        String birthdayStr = (String) prefs.get("birthday", "");
        if (!birthdayStr.equals("")) {
            birthdayText.setText(birthdayStr);
        }
        emailEdit = (EditText) findViewById(R.id.et_email);
        emailEdit.setText((String) prefs.get("email", ""));
        wechatEdit = (EditText) findViewById(R.id.et_wechat);
        wechatEdit.setText((String) prefs.get("wechat", ""));
        // The screen opens read-only; the save button has to be tapped before anything can change.
        disableEditing();
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        updateNicknameState();
        updateAvatarAuditState();
    }
    /**
     * Only locks the nickname; a status other than "0" leaves its current focusability alone.
     * enableEditing calls it last, so a nickname under review stays locked even in edit mode.
     */
    private void updateNicknameState() {
        String nicknameStatus=(String) prefs.get("nicknameStatus","");
        if ("0".equals(nicknameStatus)){
            auditIcon.setVisibility(View.VISIBLE);
            nicknameEdit.setFocusable(false);
            nicknameEdit.setFocusableInTouchMode(false);
        }
    }
    /**
     * Shows only the audit label; the header click itself is blocked in onClick.
     */
    private void updateAvatarAuditState() {
        String avatarStatus=(String) SpUtils.getInstance().get("avatarStatus","");
        if ("0".equals(avatarStatus)){
            auditText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * All text is trimmed. Nickname and gender are required, and a failed check restores the save
     * icon and edit mode; birthday, email and WeChat are sent even when empty.
     */
    private void submitProfile() {
        String avatarData = null;
        MoneyBallParams profile = new MoneyBallParams();
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String wechat = wechatEdit.getText().toString().trim();

        // The icon is switched to edit before validation, so every failure path below must set it
        // back to save.
        saveButton.setImageResource(R.drawable.icon_edit);
        if (nickname.equals("")) {
            DialogUtils.showMessage(this, R.string.nickNamaNullPrompt);
            saveButton.setImageResource(R.drawable.icon_save);
            enableEditing();
            return;
        }
        if ("".equals(gender)) {
            DialogUtils.showMessage(this, R.string.sexNullPrompt);
            saveButton.setImageResource(R.drawable.icon_save);
            enableEditing();
            return;
        }

        if (null != avatarPath) {
            // The chosen picture is decoded by BitmapDecoder with a 400 by 400 target and turned
            // into a string by ImageUtils, which is sent as the avatar only when one was produced.
            avatarData = ImageUtils.bitmapToDataUri(BitmapDecoder.decodeSampledBitmap(avatarPath, 400.0F, 400.0F), avatarPath);
        }
        profile.setNickname(nickname);
        profile.setBirthday(birthday);
        profile.setEmail(email);
        profile.setWechat(wechat);
        profile.setGender(gender);
        if (null != avatarData) {
            profile.setAvatar(avatarData);
        }
        // Posts the profile while a progress dialog shows the uploading text, and parses the reply
        // as UserResp.
        ApiClient.getInstance().postWithDialog(this, R.string.userUploading, true, true, this,ApiUrls.UPDATE_PROFILE,profile,UserResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                UserResp resp = (UserResp) response;
                if (resp != null) {
                    ToastUtil.show(HciApplication.getContext(), resp.getMsg(),0,new boolean[0]);
                    // The server message is always shown. Only the string status "200" counts as
                    // success, which tells listeners to reload user data and closes the screen;
                    // any other status returns the form to edit mode.
                    if ("200".equals(resp.getStatus())) {
                        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                        finish();
                    } else {
                        saveButton.setImageResource(R.drawable.icon_save);
                        enableEditing();
                    }
                } else {
                    // A null response is handled like a failure, restoring edit mode so the user
                    // can retry.
                    saveButton.setImageResource(R.drawable.icon_save);
                    enableEditing();
                    ToastUtil.show(HciApplication.getContext(), "",0, true);
                }
            }

            @Override
            public void onFail(int errType, String errMsg) {
                // On network or parse failure the unsaved input stays in the fields, because only
                // the icon and edit mode are restored.
                saveButton.setImageResource(R.drawable.icon_save);
                enableEditing();
                ToastUtil.show(HciApplication.getContext(), "",0, true);
            }
        });
    }

    /**
     * Locks every input, clears the email and birthday hints and greys the nickname, birthday and
     * email text to mark read-only mode.
     */
    private void disableEditing() {
        headerLayout.setClickable(false);
        nicknameEdit.setFocusable(false);
        nicknameEdit.setFocusableInTouchMode(false);
        nicknameEdit.setClickable(false);
        nicknameEdit.setEnabled(false);
        genderGroup.setFocusable(false);
        genderGroup.setEnabled(false);
        manRadio.setEnabled(false);
        womenRadio.setEnabled(false);
        birthdayRow.setClickable(false);
        emailEdit.setFocusable(false);
        emailEdit.setEnabled(false);
        emailEdit.setFocusableInTouchMode(false);
        wechatEdit.setFocusable(false);
        wechatEdit.setFocusableInTouchMode(false);
        wechatEdit.setEnabled(false);

        nameRow.setEnabled(false);
        birthdayRow.setEnabled(false);
        editing = false;
        emailEdit.setHint("");
        birthdayText.setHint("");
        nicknameEdit.setTextColor(Color.parseColor("#999999"));
        birthdayText.setTextColor(Color.parseColor("#999999"));
        emailEdit.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Reverses disableEditing with dark text and visible hints, then reapplies the audit states so
     * pending reviews override the unlock.
     */
    private void enableEditing() {
        headerLayout.setClickable(true);
        nicknameEdit.setFocusable(true);
        nicknameEdit.setFocusableInTouchMode(true);
        nicknameEdit.setClickable(true);
        nicknameEdit.setEnabled(true);
        genderGroup.setFocusable(true);
        genderGroup.setEnabled(true);
        manRadio.setEnabled(true);
        womenRadio.setEnabled(true);
        birthdayRow.setClickable(true);
        emailEdit.setFocusable(true);
        emailEdit.setEnabled(true);
        emailEdit.setFocusableInTouchMode(true);
        wechatEdit.setFocusable(true);
        wechatEdit.setFocusableInTouchMode(true);
        wechatEdit.setEnabled(true);

        nameRow.setEnabled(true);
        birthdayRow.setEnabled(true);
        editing = true;
        emailEdit.setHint(R.string.email_hint);
        birthdayText.setHint(R.string.birthday_hint);
        nicknameEdit.setTextColor(Color.parseColor("#333333"));
        birthdayText.setTextColor(Color.parseColor("#333333"));
        emailEdit.setTextColor(Color.parseColor("#333333"));

        updateNicknameState();
        updateAvatarAuditState();
    }


    /**
     * Saves the chosen date so the next picker opens on it, then formats it as year-month-day with
     * two-digit month and day. Example: y=1990, m=2, d=5 gives month+1=3 and day 5, both under 10,
     * so "1990-03-05"; m=10, d=12 gives "1990-11-12".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            String birthday = null;
            if (month + 1 < 10) {
                if (day < 10) {
                    birthday = new StringBuffer().append(year).append("-").append("0").append(month + 1).append("-").append("0").append(day).toString();
                } else {
                    birthday = new StringBuffer().append(year).append("-").append("0").append(month + 1).append("-").append(day).toString();
                }

            } else {
                if (day < 10) {
                    birthday = new StringBuffer().append(year).append("-").append(month + 1).append("-").append("0").append(day).toString();
                } else {
                    birthday = new StringBuffer().append(year).append("-").append(month + 1).append("-").append(day).toString();
                }

            }
            birthdayText.setText(birthday);
        }
    };
    /**
     * Places the password screen over this activity through commitFragment.
     */
    public void showChangePasswordFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ModifyPasswordFragment modifyPasswordFragment = new ModifyPasswordFragment();

        commitFragment(fm.beginTransaction(), modifyPasswordFragment);
    }


    /**
     * Adds the fragment on top of the personal_setting container instead of replacing it, with
     * slide animations for enter, exit, pop-enter and pop-exit. The back-stack entry lets Back
     * remove it and return to the profile.
     */
    protected void commitFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        fragmentTransaction.add(R.id.personal_setting, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * Only starts the address screen; nothing is expected back from it.
     */
    public void openAddressManage() {
        Intent intent = new Intent(this, AddressManageActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioMan:
                gender = "1";
                break;

            case R.id.radioWomen:
                gender = "0";
                break;
        }
    }
    /**
     * Only one image can be picked. On Android M and later, without write permission, it asks for
     * it with request code 200 and the selector is opened from onRequestPermissionsResult; older
     * versions open the selector directly because permissions are granted at install time.
     */
    private void pickAvatar() {
        int numbs = 1;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
             } else {
                ImageSelectorUtils.openPhoto(this, true, true, numbs, null);
             }
        } else {
            ImageSelectorUtils.openPhoto(this, true, true, numbs, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 1 carries the selector's list of
        // paths.
        if (resultCode == RESULT_OK) {
            // result of the image selector
            if (requestCode == 1) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                // The first path is kept and previewed; nothing is uploaded until submitProfile
                // runs.
                avatarPath = paths.get(0);
                ImageLoader.getInstance().loadImage(this, avatarPath, avatarView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty grantResults array, as when the request is cancelled, is treated like a
                // denial and shows the storage prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int numbs = 1;
                    ImageSelectorUtils.openPhoto(this, true, true, numbs, null);
                } else {
                    ToastUtil.show(HciApplication.getContext(), R.string.WriteExternalStorageDeniedPrompt,0,new boolean[]{true});
                }
                break;
            default:
                // Request codes this screen did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Blanks every stored user key, the token included, rather than removing it, so reads that
     * default to "" behave as logged out. It then tells listeners about the logout and closes the
     * screen.
     */
    public void logout() {
        SpUtils.getInstance().put("uid","");
        SpUtils.getInstance().put("token", "");
        SpUtils.getInstance().put("level", "");
        SpUtils.getInstance().put("phone", "");
        SpUtils.getInstance().put("nicknameStatus", "");
        SpUtils.getInstance().put("avatarStatus", "");
        SpUtils.getInstance().put("nickname", "");
        SpUtils.getInstance().put("headPic", "");
        SpUtils.getInstance().put("gender", "");
        SpUtils.getInstance().put("birthday", "");
        SpUtils.getInstance().put("email", "");
        SpUtils.getInstance().put("wechat", "");
        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_LOGOUT));
        finish();
    }
}
