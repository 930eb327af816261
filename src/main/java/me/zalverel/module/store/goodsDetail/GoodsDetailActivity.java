/*
 * Shows one store item: it reads the goods id, title, type, bean count and price from the
 * launching Intent, fills the header right away, then loads the full detail in the background and
 * binds it into the banner, text views and an HTML web view. The goodsType extra picks one of two
 * response models and, on purchase, one of two confirm screens. Collapsing the AppBarLayout fades
 * the toolbar and back button in two halves of the scroll range. The buy button stays disabled
 * until a loaded detail reports nonzero stock, and an infoUri from the detail sends the purchase
 * to a web order page instead.
 */
package me.zalverel.module.store.goodsDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duokong.events.R;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.resp.GoodsDetailResp;
import me.zalverel.bean.resp.GoodsDetailRespII;
import me.zalverel.hci.HciActivity;
import me.zalverel.module.store.X5StoreActivity;
import me.zalverel.module.store.goodsDetail.goodsConfirm.GoodsConfirmActivity;
import me.zalverel.module.store.goodsDetail.goodsConfirm.GoodsTicketConfirmActivity;
import me.zalverel.module.store.task.GoodsDetailTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.util.AppConfig2;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.GlideBannerLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.util.ImageUtils;
import me.zalverel.util.LoginChecker;
import me.zalverel.util.SpUtils;
import me.zalverel.util.TextStyleSpan;
import me.zalverel.views.X5WebView;

import com.jpush.Analytics;

public class GoodsDetailActivity extends HciActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, com.youth.banner.listener.OnBannerListener {

    private NestedScrollView scrollView;

    private TextView goodsNameView;

    private TextView shopPriceView;

    private TextView marketPriceView;

    private TextView goldBeansView;

    private X5WebView webView;

    private TextView stockView;

    private TextView postageView;

    private TextView buyButton;

    private String title;

    /**
     * Id sent in the detail request and passed on to the confirm screens and the analytics event.
     */
    private int goodsId;

    /**
     * Bean text from the Intent, shown before the detail loads and forwarded unchanged to the
     * confirm screen.
     */
    private String beans;

    /**
     * Price text from the Intent; the detail's own price replaces it on screen, but the confirm
     * screen still gets this value.
     */
    private String priceStr;

    /**
     * Chooses the response model (-2 uses GoodsDetailRespII) and the confirm screen (-3 uses the
     * ticket screen).
     */
    private int goodsType;

    /**
     * Set only by a successful detail load; when it is non-empty, the buy button opens a web order
     * page instead of a native confirm screen.
     */
    private String infoUri;

    /**
     * Time in ms of the last buy tap that got past the one-second repeat guard in onClick; 0 means
     * no tap yet.
     */
    private long lastBuyClickTime;

    public final int tabIndex = 7;

    private List<String> imageUrls = new ArrayList<>();

    private Banner banner;

    private ImageView backButton;

    private TextView titleView;

    private GoodsDetailTask detailTask;

    /**
     * Wraps the goods description: it fixes the viewport scale, stretches every img to the full
     * width and sets paragraph font size and margins, leaving body open for the content.
     */
    private String htmlHead = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style>* {padding: 0; margin: 0;}img {display: inline-block;width: 100%;}p { font-size: 35px;margin: 15px 10px;}</style></head><body >";

    private String htmlTail = "</body></html>";

    private Toolbar toolbar;
    private View headerView;
    private AppBarLayout appBar;
    /**
     * Set only for goodsType -2.
     */
    private GoodsDetailRespII detailRespII;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        Intent intent = getIntent();
        goodsId = intent.getIntExtra("goodsId", 0);
        title = intent.getStringExtra("title");
        goodsType = intent.getIntExtra("goodsType", 0);
        beans = intent.getStringExtra("beans");
        priceStr = intent.getStringExtra("priceStr");
        initView();
        bindTitle();
        setNavigationBarStatusBarTranslucent(this);
    }

    /**
     * Used once the app bar is collapsed past half its range. It lets content draw under a
     * transparent status bar and asks for dark status bar icons. Before API 21 it does nothing.
     */
    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        webView = (X5WebView) findViewById(R.id.web);
        webView.setWebChromeClient(new GoodsWebChromeClient(this));
        // Stops parent views such as the scroll view and app bar from taking the touch stream, so
        // the web content scrolls itself. Returning false still lets the WebView handle the event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(this);
        headerView = findViewById(R.id.ctBar);
        // Sizes the header once its width is known: height = width × 0.768, so a 1080 px wide
        // header becomes 829 px tall. The listener removes itself so setting the new params does
        // not trigger it again.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                params.height = (int) (headerView.getWidth() * 0.768);
                headerView.setLayoutParams(params);
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hidden while the app bar is expanded; onOffsetChanged fades it in.
        toolbar.setAlpha(0);

        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        banner = (Banner) findViewById(R.id.banner);
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        shopPriceView = (TextView) findViewById(R.id.tvShopPrice);
        goldBeansView = (TextView) findViewById(R.id.tvGoldBeans);
        goldBeansView.setText(beans);
        marketPriceView = (TextView) findViewById(R.id.tvMarketPrice);

        stockView = (TextView) findViewById(R.id.tvStoreCount);

        postageView = (TextView) findViewById(R.id.tvPostage);

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setImageResource(R.drawable.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);

        buyButton = (TextView) findViewById(R.id.tvBuy);
        // Only bindDetail or bindDetailII can enable this, so it stays disabled when the request
        // fails.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this);

        banner.setOnBannerListener(this);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideBannerLoader());
        // Eight seconds between banner pages; the image list arrives later through setBanner,
        // which restarts the banner.
        banner.setDelayTime(8000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // The -2 detail later replaces this text with its own fixed postage text.
        if (goodsType == -2) {
            postageView.setText("免运费");
        }
        setShopPrice(priceStr);
    }

    /**
     * Prefixes the yen sign and styles only that first character (span 0 to 1) with an 8 sp size
     * and orange color. A null price is shown as "¥null".
     */
    private void setShopPrice(String priceStr) {
        SpannableString spannableString = new SpannableString("¥" + priceStr);
        spannableString.setSpan(new TextStyleSpan(DensityUtils.sp2px(this, 8.0F), Color.parseColor("#FF6600")),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        shopPriceView.setText(spannableString);
    }

    private void bindTitle() {
        titleView.setText(title);
        loadDetail();
    }

    /**
     * Parses with the model that matches goodsType: the result map is encoded back to JSON by
     * GsonConverter and then read by Gson. The data is bound only when both the response and its
     * data are non-null.
     */
    private void loadDetail() {
        detailTask = new GoodsDetailTask(this, goodsType);
        detailTask.setCallback(new ResultCallback() {

            @Override
            public void onSuccess(HashMap<String, Object> result) {
                if (goodsType == -2) {
                    detailRespII = new Gson().fromJson(GsonConverter.getInstance().encode(result), GoodsDetailRespII.class);
                    if (detailRespII != null && detailRespII.getData() != null)
                        bindDetailII(detailRespII.getData());
                } else {
                    GoodsDetailResp detailResp = new Gson().fromJson(GsonConverter.getInstance().encode(result), GoodsDetailResp.class);
                    if (detailResp != null && detailResp.getData() != null)
                        bindDetail(detailResp);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> error) {

            }
        });
        detailTask.execute(new GoodsDetailReq[]{new GoodsDetailReq(goodsId)});
    }

    /**
     * Replaces the Intent values with server values. It also records infoUri, which decides the
     * purchase path in onClick.
     */
    private void bindDetail(GoodsDetailResp detailResp) {
        GoodsDetailResp.DataBean detail = detailResp.getData();
        infoUri = detail.getInfo_uri();
        // With zero stock the button stays disabled and shows the out-of-stock text. Otherwise it
        // is enabled and keeps its label.
        if (detail.getStoreCount() == 0) {
            buyButton.setEnabled(false);
            buyButton.setText("暂无库存");
        } else
            buyButton.setEnabled(true);
        goodsNameView.setText(detail.getGoodsName());
        setShopPrice(detail.getShopPriceStr());
        goldBeansView.setText("" + detail.getGiftBeans());
        // The market price line is shown, struck through, only when the text is non-empty, so an
        // empty value leaves the layout's default text.
        if (!"".equals(detail.getMarketPriceStr())) {
            marketPriceView.setText("市场价  ¥ " + detail.getMarketPriceStr());
            marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        stockView.setText("库存: " + detail.getStoreCount() + "件");
        setBanner(detail.getImageList());
        String content = detail.getGoodsContent();
        // The description is decoded by ImageUtils.decodeBase64, wrapped in htmlHead and htmlTail,
        // and loaded with AppConfig2.baseUrl as base so relative links resolve. Any exception is
        // printed and the web view stays empty.
        if (!"".equals(content)) {
            try {
                String detailStr = ImageUtils.decodeBase64(content);
                StringBuffer sb = new StringBuffer();
                sb.append(htmlHead).append(detailStr).append(htmlTail);
                String html = sb.toString();
                webView.loadDataWithBaseURL(AppConfig2.baseUrl, html, "text/html", "utf-8", AppConfig2.baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Overwrites the postage view even when goodsType -2 had set it in initView.
        postageView.setText("运费:  ¥" + detail.getPostageStr());
    }

    /**
     * The same steps as bindDetail, using the -2 model's field names, with no market price line
     * and a fixed postage text.
     */
    private void bindDetailII(GoodsDetailRespII.DataBean detail) {
        infoUri = detail.getInfo_uri();
        if (detail.getStock() == 0) {
            buyButton.setEnabled(false);
            buyButton.setText("暂无库存");
        } else
            buyButton.setEnabled(true);
        goodsNameView.setText(detail.getProductName());
        setShopPrice(detail.getPriceStr());
        goldBeansView.setText("" + detail.getGiftBeans());
        stockView.setText("库存: " + detail.getStock() + "件");
        postageView.setText("无运费");

        setBanner(detail.getImage());
        String content = detail.getDesc();
        if (!"".equals(content)) {
            try {
                String detailStr = ImageUtils.decodeBase64(content);
                StringBuffer sb = new StringBuffer();
                sb.append(htmlHead).append(detailStr).append(htmlTail);
                String html = sb.toString();
                webView.loadDataWithBaseURL(AppConfig2.baseUrl, html, "text/html", "utf-8", AppConfig2.baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list leaves the current images. Otherwise the URLs are copied into this
     * activity's own list, which becomes the banner source, and the banner is restarted to show
     * them.
     */
    public void setBanner(List<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() <= 0)
            return;
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        this.banner.setImages(this.imageUrls);
        this.banner.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.llBack:
                finish();
                break;
            case R.id.tvBuy: {
                // Ignores taps that come within one second of the last accepted one. For example,
                // after an accepted tap at 5000 ms, a tap at 6000 is dropped and one at 6001 goes
                // through.
                if (lastBuyClickTime > 0 && (lastBuyClickTime + 1000) >= System.currentTimeMillis()) {
                    return;
                }
                lastBuyClickTime = System.currentTimeMillis();
                HashMap params = new HashMap<>();
                params.put("buy_goods_id", "" + goodsId);
                Analytics.onEvent(this, "commodity_details_id_buy", params);
                // The analytics event is sent before the login check, so it is logged even when
                // the user must log in first.
                if (!LoginChecker.checkLogin((Context) this)) return;
                // Web order path: uid and token from SpUtils are appended as query values, each in
                // braces. For example, uid 42 and token t give "?uid={42}&token={t}".
                if (!TextUtils.isEmpty(infoUri) && infoUri != null) {
                    SpUtils spUtils = SpUtils.getInstance();
                    String uid = (String) spUtils.get("uid", "");
                    String token = (String) spUtils.get("token", "");
                    Intent intent = new Intent(this, X5StoreActivity.class);
                    intent.putExtra("location", infoUri + "?uid={" + uid + "}" + "&token={" + token + "}");
                    intent.putExtra("title", "填写订单");
                    startActivity(intent);
                } else {
                    Intent intent;
                    // Native path: every type except -3 goes to GoodsConfirmActivity. The extras
                    // are the original Intent values, not the loaded detail.
                    if (goodsType != -3)
                        intent = new Intent(this, GoodsConfirmActivity.class);
                    else
                        intent = new Intent(this, GoodsTicketConfirmActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("beans", beans);
                    intent.putExtra("price", priceStr);
                    intent.putExtra("goodsType", goodsType);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int offset = Math.abs(verticalOffset);
        toolbar.setBackgroundColor(blendColor(getResources().getColor(R.color.white),
                Math.abs(verticalOffset * 1f / appBarLayout.getTotalScrollRange())));
        if (offset < (appBarLayout.getTotalScrollRange() / 2)) {
            setNavigationBarStatusBarTranslucent(this);
            titleView.setText("");
            toolbar.setAlpha(((appBarLayout.getTotalScrollRange() / 2) - offset * 1f) / (appBarLayout.getTotalScrollRange() / 2));
            backButton.setAlpha(((appBarLayout.getTotalScrollRange() / 2) - offset * 1f) / (appBarLayout.getTotalScrollRange() / 2));
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
        } else if (offset > (appBarLayout.getTotalScrollRange() / 2)) {
            applyTransparentStatusBar();
            toolbar.setAlpha((offset - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
            backButton.setAlpha((offset - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.back_067ee7));
            titleView.setText(title);
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Holds the activity only weakly, so the client does not keep a finished screen in memory.
     * Progress updates are ignored.
     */
    public class GoodsWebChromeClient extends WebChromeClient {
        private WeakReference<GoodsDetailActivity> activityRef;

        public GoodsWebChromeClient(GoodsDetailActivity activity) {
            activityRef = new WeakReference<GoodsDetailActivity>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Keeps the red, green and blue of from and scales only its alpha by ratio, truncating. White
     * with ratio 0.5 gives alpha 127.
     */
    public int blendColor(int from, float ratio) {
        int redFrom = Color.red(from);
        int greenFrom = Color.green(from);
        int blueFrom = Color.blue(from);
        int opacityFrom = Color.alpha(from);

        int redTo = redFrom;
        int greenTo = greenFrom;
        int blueTo = blueFrom;
        int opacityTo = (int) (opacityFrom * ratio);

        return Color.argb(opacityTo, redTo,
                greenTo, blueTo);
    }
}
