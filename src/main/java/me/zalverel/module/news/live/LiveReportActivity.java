/*
 * Report form for a live room. Report types are fetched from REPORT_TYPES into a three-column
 * grid, and the user picks exactly one. The user also writes 10 to 200 characters of content, may
 * add a phone number and may attach up to three images. Two places keep the submit button's state:
 * contentWatcher on each text change and onTypeClick on each type pick. Both enable it only when a
 * type is chosen and the content length is in range. Submitting shrinks and encodes every image,
 * posts a ReportCreateReq with the room id, and closes the screen when a response arrives. Picked
 * images come back through onActivityResult, and removals come through onCancelImage; both keep
 * imagePaths and the image adapter in step.
 */
package me.zalverel.module.news.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.ReportCreateReq;
import me.zalverel.bean.ReportTypeBean;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ReportResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.adapter.ReportImageAdapter;
import me.zalverel.module.news.live.adapter.ReportTypeAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.BitmapDecoder;
import me.zalverel.util.FormValidator;
import me.zalverel.util.ImageUtils;
import me.zalverel.util.InputUtils;
import me.zalverel.util.KeyboardUtils;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.nereo.multi_image_selector.MultiPreviewActivity;

/**
 * 用户信息举报
 */

public class LiveReportActivity extends HciActivity implements View.OnClickListener, ReportImageAdapter.OnReportImageListener,
        ReportTypeAdapter.OnReportTypeClickListener {
    private TextView title;
    private RecyclerView typeRecycler;
    private RecyclerView imageRecycler;
    private ReportTypeAdapter typeAdapter;
    /**
     * Null until loadReportTypes succeeds. Its list is both the grid's data and the source of the
     * type id that is submitted.
     */
    private ReportTypeBean reportType;
    private TextView submitButton;
    private EditText contentEdit;
    private EditText phoneEdit;
    private ImageView uploadButton;
    private TextView uploadHint;
    private TextView wordCountHint;
    private int roomId;
    /**
     * Path of the most recently picked image; it is also added to imagePaths.
     */
    private String selectedImage;
    private ReportImageAdapter imageAdapter;
    private View rootView;
    /**
     * -1 means no type is chosen yet. Otherwise it is an index into reportType's list, set by
     * onTypeClick.
     */
    private int selectedType = -1;
    /**
     * Handed to imageAdapter through setImages after every change. Because it is created as an
     * ArrayList, the cast in onImageClick holds.
     */
    private List<String> imagePaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_report);
        StatusBarUtil2.attach(this);
        loadReportTypes();
        if (getIntent() != null) {
            // Stays -1 when the extra is missing, and is sent as it is in the report.
            roomId = getIntent().getIntExtra("roomId", -1);
        }
        initView();
        setupAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取选择的图片地址
        if (resultCode == RESULT_OK && requestCode == 1) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            selectedImage = pathList.get(0);
            imagePaths.add(selectedImage);
            imageAdapter.setImages(imagePaths);
            imageAdapter.notifyDataSetChanged();
            //超过2张图片隐藏上传按钮
            if (imagePaths.size() > 2) {
                uploadButton.setVisibility(View.GONE);
                uploadHint.setText("");
                uploadButton.setClickable(false);
            }
        }
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.llRoot);
        rootView.setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        submitButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.etContent);
        // The watcher registered here is one of the two places that decide whether submit is
        // enabled.
        contentEdit.addTextChangedListener(contentWatcher);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        InputUtils.configure(phoneEdit);
        wordCountHint = (TextView) findViewById(R.id.tvWordCount);
        uploadHint = (TextView) findViewById(R.id.tvImageUpload);
        uploadButton = (ImageView) findViewById(R.id.ivImageUpload);
        uploadButton.setOnClickListener(this);
        typeRecycler = (RecyclerView) findViewById(R.id.reportTypeRecycler);
        // Report types are laid out three per row.
        typeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler = (RecyclerView) findViewById(R.id.reportImageRecycler);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        title = (TextView) findViewById(R.id.tvTitle);
        title.setText("");
    }

    private void setupAdapters() {
        typeAdapter = new ReportTypeAdapter(this, getLayoutInflater(), this);
        typeRecycler.setAdapter(typeAdapter);
        imageAdapter = new ReportImageAdapter(this, getLayoutInflater(), this);
        imageRecycler.setAdapter(imageAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                //隐藏软键盘
                KeyboardUtils.hideKeyboard(this, rootView);
                finish();
                break;
            case R.id.ivImageUpload:
                //上传图片
                pickImage();
                break;
            case R.id.tvSubmit:
                // Submission goes ahead when the phone field is empty, or when it passes either
                // the mobile check or the landline check. For example, an empty field submits,
                // while "123" shows the phone_hint2 toast.
                if ("".equals(phoneEdit.getText().toString()) || FormValidator.isValidPhone(phoneEdit.getText().toString()) || FormValidator.isValidTel(phoneEdit.getText().toString())) {
                    submitReport();
                } else {
                    ToastUtil.show(this, R.string.phone_hint2, Toast.LENGTH_SHORT, new boolean[]{true});
                }
                break;
        }
    }

    //发帖内容输入
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both bounds are inclusive. For example, 9 characters shows the word-count hint and
            // disables submit. 10 characters hides the hint, and enables submit only if a type is
            // already selected.
            if (editable.toString().length() >= 10 && editable.toString().length() <= 200) {
                wordCountHint.setVisibility(View.GONE);
                if (selectedType != -1) {
                    submitButton.setBackground(getResources().getDrawable(R.color.color_D6332E));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.color.color_999999));
                    submitButton.setEnabled(false);
                }
            } else {
                wordCountHint.setVisibility(View.VISIBLE);
                submitButton.setBackground(getResources().getDrawable(R.color.color_999999));
                submitButton.setEnabled(false);
            }
        }
    };

    private void submitReport() {
        // When the type list has not loaded, the click sends nothing.
        if (reportType != null && reportType.getData() != null && reportType.getData().getList() != null) {
            String images[] = new String[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                // Each image is decoded within 400 by 400 before encoding, so images[i] lines up
                // with imagePaths.get(i).
                final Bitmap mPathBitmap = BitmapDecoder.decode(imagePaths.get(i), 400.0F, 400.0F);
                images[i] = ImageUtils.encode(mPathBitmap, imagePaths.get(i));
            }
            // selectedType is a valid index here, because the button is enabled only after
            // onTypeClick has set it.
            ReportCreateReq mParams = new ReportCreateReq(reportType.getData().getList().get(selectedType).getType_id(), roomId,
                    contentEdit.getText().toString(), phoneEdit.getText().toString(), images);
            // Shows a loading dialog with the load_live_report_submit text while the report is
            // posted to REPORT_CREATE.
            ApiClient.getInstance().postWithDialog(this, R.string.load_live_report_submit, true, true, this, ApiUrls.REPORT_CREATE,
                    mParams, ReportResp.class, new ApiCallback() {
                        @Override
                        public void onSuccess(BaseResp pObj) {
                            ReportResp mRepost = (ReportResp) pObj;
                            // On a non-null response the server's message is shown, the keyboard
                            // is hidden and the screen closes; a null response leaves the form
                            // open.
                            if (mRepost != null) {
                                ToastUtil.show(HciApplication.getInstance(), mRepost.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                                //隐藏软键盘
                                KeyboardUtils.hideKeyboard(LiveReportActivity.this, rootView);
                                finish();
                            }
                        }

                        @Override
                        public void onFail(int pCode, String pMsg) {
                            ToastUtil.show(HciApplication.getInstance(), "", Toast.LENGTH_SHORT, new boolean[]{true});
                        }
                    });
        }
    }

    /**
     * 请求举报类型列表
     */
    private void loadReportTypes() {
        ApiClient.getInstance().post(this, ApiUrls.REPORT_TYPES, new BaseParams(), ReportTypeBean.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp pObj) {
                reportType = (ReportTypeBean) pObj;
                // The grid is filled only when the response status is 200.
                if (reportType != null && reportType.getStatus() == 200) {
                    typeAdapter.setTypes(reportType.getData().getList());
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int pCode, String pMsg) {

            }
        });
    }

    //类型选择监听
    @Override
    public void onTypeClick(int position) {
        if (reportType != null && reportType.getData() != null && reportType.getData().getList() != null) {
            // Single choice: the clicked index is checked and every other entry is unchecked, so
            // only one type ever shows as selected.
            for (int i = 0; i < reportType.getData().getList().size(); i++) {
                if (position == i) {
                    reportType.getData().getList().get(i).setChecked(true);
                } else {
                    reportType.getData().getList().get(i).setChecked(false);
                }
            }
            selectedType = position;
            typeAdapter.notifyDataSetChanged();
            // The length rule is checked again here, so choosing a type after typing valid content
            // enables submit without another text change.
            if (contentEdit.getText().toString().length() >= 10 && contentEdit.getText().toString().length() <= 200) {
                submitButton.setBackground(getResources().getDrawable(R.color.color_D6332E));
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackground(getResources().getDrawable(R.color.color_999999));
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * 选择图片上传
     */
    private void pickImage() {
        //权限判断
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // From Marshmallow on, the permission is requested with code 200 and the picker opens
            // from onRequestPermissionsResult. On older versions the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(LiveReportActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);//自定义的code
            } else {
                me.nereo.multi_image_selector.utils.ImageSelectorUtils.openPhoto(LiveReportActivity.this, true, true, 1, null);
            }
        } else {
            me.nereo.multi_image_selector.utils.ImageSelectorUtils.openPhoto(LiveReportActivity.this, true, true, 1, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // The picker opens only when the first result is a grant; a denial or an empty
                // result shows the storage-denied toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    me.nereo.multi_image_selector.utils.ImageSelectorUtils.openPhoto(LiveReportActivity.this, true, true, 1, null);
                } else {
                    ToastUtil.show(HciApplication.getInstance(), R.string.WriteExternalStorageDeniedPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //图片删除监听
    @Override
    public void onCancelImage(int position) {
        //删除后显示上传按钮
        uploadButton.setVisibility(View.VISIBLE);
        uploadHint.setText("");
        uploadButton.setClickable(true);
        // Removal is by position, so that position must be a current index into imagePaths.
        imagePaths.remove(position);
        imageAdapter.setImages(imagePaths);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageClick(int position) {
        //大图展示
        Bundle mBundle = new Bundle();
        // Sends the full path list and the tapped position, so the preview opens on that image.
        mBundle.putStringArrayList("preview", (ArrayList<String>) imagePaths);
        mBundle.putInt("position", position);
        Intent mIntent = new Intent(this, MultiPreviewActivity.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }
}
