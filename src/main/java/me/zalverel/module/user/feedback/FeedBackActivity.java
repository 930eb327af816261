/*
 * Collects feedback text, a phone number or email, and optional images from the photo picker, and
 * posts them to the feedback endpoint. initViews connects the views and waits for the first layout
 * to size the image grid and create its adapter. Tapping the photo area checks the storage
 * permission and opens the picker, and onActivityResult stores the chosen paths in selectedImages
 * for the grid and for the submit request. submitFeedback checks the inputs, turns each image into
 * a data URI, and posts them, keeping the submit button disabled while the request runs.
 */
package me.zalverel.module.user.feedback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.duokong.events.R;
import com.jpush.Analytics;

import java.util.ArrayList;

import me.zalverel.module.user.service.ImageGridAdapter;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.UserResp;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.util.ImageUtils;
import me.zalverel.util.Validator;
import me.zalverel.util.DialogUtils;
import me.zalverel.hci.HciApplication;
import me.nereo.multi_image_selector.MultiPreviewActivity;
import me.nereo.multi_image_selector.utils.ImageSelectorUtils;

/**
 * 意见反馈界面
 */

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText feedbackEdit;
    private EditText contactEdit;
    private View photoView;
    private GridView imageGrid;
    /**
     * Stays null until the first global layout of photoView, because it needs that view's measured
     * height.
     */
    private ImageGridAdapter imageAdapter;
    private View submitView;
    /**
     * Stays null until the picker returns a non-empty list; submitFeedback, the preview and the
     * picker all read it.
     */
    private ArrayList<String> selectedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
        initData();
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initViews() {
        StatusBarUtil2.setStatusBarStyle(this);
        //页面标题
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_feedback);
        //意见反馈输入框
        feedbackEdit = (EditText) findViewById(R.id.editFeedBack);
        //联系方式输入框
        contactEdit = (EditText) findViewById(R.id.editContact);
        //图片提交
        photoView = findViewById(R.id.viewPhoto);
        //图片gridView
        imageGrid = (GridView) findViewById(R.id.imgGrid);
        //提交按钮
        submitView = findViewById(R.id.viewSubmit);
        imageGrid.setOnItemClickListener(this);
        // Heights are 0 before layout, so the grid size and adapter setup wait for the first
        // global layout, and the listener removes itself so this runs only once.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Makes the grid exactly as tall as the photo area, and gives that same height to
                // the adapter.
                imageGrid.getLayoutParams().height = photoView.getHeight();
                imageAdapter = new ImageGridAdapter(HciApplication.getContext(),
                        photoView.getHeight());
                imageGrid.setAdapter(imageAdapter);
            }
        });
        //点击事件
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewPhoto).setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    public void initData() {
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The back button closes the screen, the photo area opens the picker, and submit logs an
        // analytics event before validation, so the event is recorded even when the input is
        // rejected.
        switch (view.getId()) {
            //返回按钮
            case R.id.img_back:
                closeActivity();
                break;
            //点击图片提交框增加图片
            case R.id.viewPhoto:
                openImagePicker();
                break;
            //提交
            case R.id.viewSubmit:
                Analytics.onEvent(this, "about_us_feedback_submit");
                submitFeedback();
                break;
        }
    }

    /**
     * Opens the preview screen on the tapped image, passing the whole selected path list and the
     * index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle data = new Bundle();
        data.putStringArrayList("preview", selectedImages);
        data.putInt("position", position);
        Intent intent = new Intent(this, MultiPreviewActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Checks the inputs in order: empty feedback, then empty contact, then contact format, and
     * each failure shows a toast and returns before any request.
     */
    public void submitFeedback() {
        //意见反馈
        String feedback = feedbackEdit.getText().toString();
        //判空
        if (TextUtils.isEmpty(feedback)) {
            ToastUtil.show(HciApplication.getContext(), R.string.feedBackNullPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        String contact = contactEdit.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.show(HciApplication.getContext(), R.string.feedBackContactNullPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        // The button is disabled before the format check, so an invalid contact must enable it
        // again on return.
        submitView.setEnabled(false);
        MoneyBallParams params = new MoneyBallParams();
        // The phone check comes first, so a string that both validators accept is sent as a phone
        // number.
        if (Validator.isPhone(contact)) {
            params.setPhone(contact);
        } else if (Validator.isEmail(contact)) {
            params.setEmail(contact);
        } else {
            ToastUtil.show(HciApplication.getContext(), R.string.feedBackContactErrorPrompt, Toast.LENGTH_SHORT, true);
            submitView.setEnabled(true);
            return;
        }
        submitView.setEnabled(false);
        params.setContent(feedback);
        // Each selected file is read into a data URI string, so the images go in the request body
        // itself; with no selection no image field is set.
        if (null != selectedImages && selectedImages.size() > 0) {
            String[] imgs = new String[selectedImages.size()];
            for (int index = 0; index < selectedImages.size(); index++) {
                imgs[index] = ImageUtils.readFileAsDataUri(selectedImages.get(index));
            }
            params.setImgs(imgs);
        }
        // A null response or a status other than "200" shows a dialog and enables submit again for
        // a retry; success shows the server message and closes the screen.
        ApiClient.getInstance().postWithDialog(this, R.string.loadUploadStr, true, true, this, ApiUrls.FEEDBACK, params, UserResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp obj) {
                UserResp adResp = (UserResp) obj;
                if (adResp == null) {
                    DialogUtils.createBaseDialog(FeedBackActivity.this, Gravity.CENTER, -1, "反馈失败，请稍后重试").show();
                    submitView.setEnabled(true);
                } else if (!"200".equals(adResp.getStatus())) {
                    DialogUtils.createBaseDialog(FeedBackActivity.this, Gravity.CENTER, -1, adResp.getMsg()).show();
                    submitView.setEnabled(true);
                } else {
                    ToastUtil.show(HciApplication.getContext(), adResp.getMsg(), Toast.LENGTH_SHORT, true);
                    closeActivity();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed request enables the button again so the user can resend the same input.
                DialogUtils.createBaseDialog(FeedBackActivity.this, Gravity.CENTER, -1, "反馈失败，请稍后重试").show();
                submitView.setEnabled(true);
            }
        });
    }

    public void closeActivity() {
        finish();
    }

    /**
     * 打开多选相册
     */
    private void openImagePicker() {
        // Without permission, M and above ask at runtime with request code 200, and
        // onRequestPermissionsResult continues from there; below M the picker opens directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);
            } else {
                //使用多选控件多选图片
                ImageSelectorUtils.openPhoto(this, false, false, 3, selectedImages);
            }
        } else {
            //使用多选控件多选图片
            ImageSelectorUtils.openPhoto(this, false, false, 3, selectedImages);
        }
    }

    /**
     * 处理权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty results array, which can happen when the request is interrupted, counts
                // as a denial and shows the denied prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelectorUtils.openPhoto(this, false, false, 3, selectedImages);
                } else {
                    ToastUtil.show(HciApplication.getContext(), R.string.WriteExternalStorageDeniedPrompt, Toast.LENGTH_SHORT, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 处理选择的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 1 with RESULT_OK is handled, and a null or empty path list keeps
            // the previous selection.
            if (requestCode == 1) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                //加载图片路径
                if (paths != null && paths.size() != 0) {
                    //保存图片地址
                    selectedImages = paths;
                    //设置GridView的数据
                    imageAdapter.setItems(selectedImages);
                }
            }
        }
    }
}
