/*
 * Shows one goods item loaded by the "id" extra and lets a logged-in user either draw directly or
 * enter a game challenge. loadDetail fetches the goods info, renders its decoded HTML content,
 * banner images, name, prices and stock, and stores the ids, prices and game url in fields for the
 * click handler. The button mode comes from the attribute list: an attribute "12" with a non-null
 * value makes the button open X5CocoActivity with that url, and otherwise the button places an
 * order at once through createOrder. A stock of zero or less disables the button.
 */
package me.zalverel.module.guess.coco;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CurrentFragmentEvent;
import me.zalverel.bean.req.GoodsInfoReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.resp.AddOrderResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.GoodsInfoResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.task.RequestCallback;
import me.zalverel.task.RequestManager;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig;
import me.zalverel.util.BannerImageLoader;
import me.zalverel.util.ContentDecoder;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CocoDetailActivity extends HciActivity implements View.OnClickListener {

    private Banner banner;
    /**
     * Used only as the key of GoodsInfoReq. The goodsId sent later comes from the response
     * instead.
     */
    private String activityId;
    private TextView goodsRemarkText, goldBeansPriceText, storeCountText, goodsRemark2Text, exchangeButton;
    private HtmlTextView contentView;

    /**
     * These stay empty until loadDetail succeeds. Because isLottery starts false, a click before
     * then opens X5CocoActivity with these empty values.
     */
    private String url = "", goodsId = "", specId = "", cocoPrice = "", beansPrice = "";
    private boolean isLottery = false; //是否是奖励抽奖

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coco_exchange_detail);
        StatusBarUtil2.setStatusBar(this);
        activityId = this.getIntent().getStringExtra("id");
        initView();
        loadDetail();
    }


    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        exchangeButton = (TextView) findViewById(R.id.tv_exchange);
        exchangeButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_coco_detail);
        banner = (Banner) findViewById(R.id.banner);
        goodsRemarkText = (TextView) findViewById(R.id.tv_goodsRemark);
        goldBeansPriceText = (TextView) findViewById(R.id.tv_goldBeansPrice);
        storeCountText = (TextView) findViewById(R.id.tv_storeCount);
        goodsRemark2Text = (TextView) findViewById(R.id.tv_goodsRemark2);
        contentView = (HtmlTextView) findViewById(R.id.tvGoodsContent);

        // configure the image banner
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new BannerImageLoader());
        // Eight seconds between banner pages.
        banner.setDelayTime(8000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    private void loadDetail() {
        // onSuccess receives the response already parsed into GoodsInfoResp. onFail only shows a
        // toast and leaves the button in its layout state.
        RequestManager.getInstance().request(this, true, this, ApiUrls.GOODS_INFO, new GoodsInfoReq(activityId), GoodsInfoResp.class, new RequestCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                final GoodsInfoResp response = (GoodsInfoResp) result;
                if (response != null && response.getData() != null) {
                    GoodsInfoResp.DataBean dataBean = response.getData();
                    try {
                        String content = dataBean.getContent();
                        // Empty content skips HTML rendering. A decode or render failure is
                        // printed, and the rest of the item still fills in.
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                content = ContentDecoder.decode(content);
                                // HtmlHttpImageGetter resolves relative image paths in the HTML
                                // against AppConfig.BASE_URL.
                                contentView.setHtml(content, new HtmlHttpImageGetter(contentView, AppConfig.BASE_URL, true));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // stays true unless attribute 12 carries a non-null game url
                        boolean type = true;
                        // If several attributes have id "12", url keeps the last one's value,
                        // while type stays false once any of them was non-null.
                        if (dataBean.getAttr_list() != null && dataBean.getAttr_list().size() > 0) {
                            type = true;
                            for (int i = 0; i < dataBean.getAttr_list().size(); i++) {
                                if ("12".equals(dataBean.getAttr_list().get(i).getAttr_id())) {
                                    url = dataBean.getAttr_list().get(i).getValue();
                                    if (url != null) {
                                        type = false;
                                    }
                                }
                            }
                        }
                        goodsId = dataBean.getG_id();
                        specId = dataBean.getSpec_id();
                        cocoPrice = dataBean.getPrice_str();
                        beansPrice = dataBean.getBeans_price();

                        banner.setImages(dataBean.getImage_list());
                        banner.start();
                        goodsRemarkText.setText(dataBean.getName());
                        goodsRemark2Text.setText(dataBean.getPrice_str_des());
                        goldBeansPriceText.setText(dataBean.getBeans_price_des());
                        storeCountText.setText(HciApplication.getAppContext().getString(R.string.last_quota, dataBean.getStock()));
                        // A stock that is not a number makes Integer.valueOf throw. The outer
                        // catch then prints it, leaving the button as it was while the banner and
                        // texts are already set.
                        if (Integer.valueOf(dataBean.getStock()) <= 0) {
                            exchangeButton.setText("活动结束");
                            exchangeButton.setEnabled(false);
                            exchangeButton.setAlpha(0.6f);
                            isLottery = false;
                        } else {
                            // For example, stock 3 with no attribute 12 gives the lottery label
                            // and isLottery true, while stock 3 with attribute 12 set gives the
                            // challenge label and uses the stored url.
                            if (type) {
                                exchangeButton.setText("立即抽奖");
                                isLottery = true;
                            } else {
                                isLottery = false;
                                exchangeButton.setText("参与挑战");
                            }
                            exchangeButton.setEnabled(true);
                            exchangeButton.setAlpha(1f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_exchange:
                if (!LoginChecker.checkLogin(CocoDetailActivity.this)) {
                    return;
                }
                // Posted on every click that passes the login check, before either branch runs.
                EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                if (isLottery) {
                    createOrder();
                } else {
                    // Passes the game url, the item's goods and spec ids and both prices. The type
                    // extra is always "game".
                    Intent intent = new Intent(this, X5CocoActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "game");
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("specId", specId);
                    intent.putExtra("coco", cocoPrice);
                    intent.putExtra("beans", beansPrice);
                    startActivity(intent);
                }
                break;
        }
    }

    private void createOrder() {
        // Quantity is fixed at "1" and the address id at "0", so no address choice is made on this
        // path.
        MoneyBallParams params = new MoneyBallParams();
        params.setGoods_id(goodsId);
        params.setGoods_num("1");
        params.setAddress_id("0");
        params.setSpec_id(specId);
        RequestManager.getInstance().requestWithLoading(this, R.string.load_pay, true, true, this, ApiUrls.ADD_ORDER, params, AddOrderResp.class, new RequestCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                AddOrderResp response = (AddOrderResp) result;
                // Status is compared as the string "200". Any other status shows the server msg
                // with a button that opens MainActivity.
                if ("200".equals(response.getStatus())) {
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(CocoDetailActivity.this);
                    builder.setTitle(getResources().getString(R.string.hint))
                            .setMessage("恭喜您中奖了！")
                            .setPositiveButton(getResources().getString(R.string.view), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(CocoDetailActivity.this, MyOrderMainActivity.class));
                                    builder.dismiss();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.goon), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            })
                            .show();
                } else {
                    final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(CocoDetailActivity.this);
                    builder.setTitle(getResources().getString(R.string.hint))
                            .setMessage(response.getMsg())
                            .setPositiveButton(getResources().getString(R.string.view), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(CocoDetailActivity.this, MainActivity.class));
                                    // CurrentFragmentEvent(3) is posted 50 ms after MainActivity
                                    // is started, not at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                                        }
                                    },50);
                                    builder.dismiss();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.goon), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Any failure, whatever its code or msg, shows the same fixed toast.
                ToastUtil.showText(HciApplication.getAppContext(), "网络请求失败", 0, true);
            }
        });
    }
}
