/*
 * Shows one redeemable goods item chosen by the "id" extra. onCreate wires the views, then posts a
 * goods info request, and the callback fills the banner, name, intro, price, stock, HTML content
 * and the exchange button. The HTML content is decoded by ImageUtils.decodeBase64 before
 * rendering, with an image getter given AppConfig2.baseUrl. The button is disabled when stock is
 * zero or less. When enabled, a tap checks login and opens the confirm screen with the same id.
 */
package me.zalverel.module.guess.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duokong.events.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import me.zalverel.bean.req.GoodsInfoReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.GoodsInfoResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.task.ApiCallback;
import me.zalverel.task.ApiClient;
import me.zalverel.util.ApiUrls;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.GlideBannerLoader;
import me.zalverel.util.ImageUtils;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.StatusBarUtil2;
import me.zalverel.util.ToastUtil;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ExchangeDetailActivity extends HciActivity implements View.OnClickListener{
    private Banner banner;
    private HtmlTextView contentView;
    private String exchangeId;
    private TextView remarkView;
    private TextView introView;
    private TextView beansPriceView;
    private TextView storeCountView;
    private TextView exchangeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        StatusBarUtil2.setStatusBar(this);
        // The same id is used for the info request and forwarded to the confirm screen.
        exchangeId = getIntent().getStringExtra("id");
        initView();
        loadGoodsInfo();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        exchangeButton = findViewById(R.id.tv_exchange);
        exchangeButton.setOnClickListener(this);
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.title_exchange_detail);
        banner = findViewById(R.id.banner);
        remarkView = findViewById(R.id.tv_goodsRemark);
        beansPriceView = findViewById(R.id.tv_goldBeansPrice);
        storeCountView = findViewById(R.id.tv_storeCount);
        introView = findViewById(R.id.tv_goodsRemark2);
        contentView = findViewById(R.id.tvGoodsContent);
        // Circle indicators centred, images loaded through GlideBannerLoader, and an auto-scroll
        // delay of 8000 ms.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideBannerLoader());
        banner.setDelayTime(8000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    private void loadGoodsInfo(){
        // Posts GoodsInfoReq to GOODS_INFO and parses the reply into GoodsInfoResp. A failure only
        // shows a network error toast.
        ApiClient.getInstance().postWithContext(this,true, this, ApiUrls.GOODS_INFO, new GoodsInfoReq(exchangeId), GoodsInfoResp.class, new ApiCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GoodsInfoResp dataResp = (GoodsInfoResp) resp;
                if(dataResp != null && dataResp.getData() != null){
                    GoodsInfoResp.DataBean dataBean = dataResp.getData();
                    try {
                        String contentHtml = dataBean.getContent();
                        // Empty content skips rendering. A decode or render failure has its own
                        // catch, so the banner and text fields below still load.
                        if(!TextUtils.isEmpty(contentHtml)){
                            try {
                                String newHtml = ImageUtils.decodeBase64(contentHtml);
                                contentView.setHtml(newHtml, new HtmlHttpImageGetter(contentView, AppConfig2.baseUrl, true));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //configure banner
                        banner.setImages(dataBean.getImage_list());
                        // start is called after setImages so the banner shows the images just
                        // received.
                        banner.start();
                        //configure others
                        remarkView.setText(dataBean.getName());
                        introView.setText(dataBean.getIntro());
                        beansPriceView.setText(dataBean.getBeans_price());
                        // The stock count is set before the parse below, so it shows even if that
                        // parse throws.
                        storeCountView.setText("剩余 " + dataBean.getStock() + " 份");
                        // Stock arrives as text and is parsed as an int. A non-numeric value
                        // throws into the outer catch and leaves the button as laid out. Example:
                        // "0" disables the button with color_4fa6f2, while "3" enables it with
                        // color_067ee7.
                        if(Integer.valueOf(dataBean.getStock()) <= 0){
                            exchangeButton.setText("抽完了");
                            exchangeButton.setEnabled(false);
                            exchangeButton.setBackgroundResource(R.color.color_4fa6f2);
                        } else {
                            exchangeButton.setText("立即抽奖");
                            exchangeButton.setEnabled(true);
                            exchangeButton.setBackgroundResource(R.color.color_067ee7);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0,
                        new boolean[]{true});
            }
        });
    }

    /*****************************************************************************
     * 模块功能方法区
     *****************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.tv_exchange:
                // Users who are not logged in never reach the confirm screen.
                if(!LoginChecker.checkLogin(this)){
                    return;
                }
                Intent intent = new Intent(this, ExchangeConfirmActivity.class);
                intent.putExtra("id", exchangeId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
