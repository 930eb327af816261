/*
 * Feeds a ListView of orders with three kinds of row. A single no-data row appears when the list
 * is null or empty, and a trailing no-more row appears when hasMore is set. Every other position
 * gets one recycled order row per entry. bindItem fills an order row from the bean and its goods
 * info, then bindListeners attaches click handlers that open either a detail screen chosen by
 * order type or a logistics web page. getCount and getView must agree on these cases, since the
 * position of the extra row comes from getCount. The adapter keeps the caller's list object, so
 * changes made to it show on the next redraw.
 */
package me.zalverel.module.user.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.bean.resp.GoodsOrderListResp;
import me.zalverel.util.DateUtils;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.GsonConverter;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.user.myorder.orderdetail.CocoOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity;
import me.zalverel.module.x5.X5PopActivity;

/**
 * 订单列表
 */

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsOrderListResp.DataBean.OrderListBean> orders;
    /**
     * Resource ids for the no-data row's text and image, applied each time that row is returned.
     */
    private int emptyTextRes, emptyImageRes;
    private LayoutInflater inflater;
    private OrderItemListener itemListener;
    /**
     * Both special rows are inflated once and cached, so every call after the first returns the
     * same view object.
     */
    private View noMoreView, noDataView;
    /**
     * When true, one extra row follows the last order, and that order's divider is hidden.
     */
    private boolean hasMore = false;

    public interface OrderItemListener {

    }

    public OrderListAdapter(Context context, List<GoodsOrderListResp.DataBean.OrderListBean> orders, int emptyTextRes, int emptyImageRes) {
        this.context = context;
        this.orders = orders;
        this.emptyTextRes = emptyTextRes;
        this.emptyImageRes = emptyImageRes;
        inflater = LayoutInflater.from(context);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, the no-data view. Examples: 0 orders gives
        // 1, 5 orders with hasMore give 6, and 5 without give 5.
        if (null == orders || orders.size() == 0) {
            return 1;
        }

        if (hasMore)
            return orders.size() + 1;
        else
            return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Checked first so that position 0 in the empty case becomes the no-data row rather than
        // an index into orders.
        if (null == orders || orders.size() == 0) {
            return getNoDataView(parent);
        }

        // With hasMore, the last position equals orders.size() and gets the no-more row; for
        // example, 5 orders give getCount 6, so position 5 is that row.
        if (hasMore && position == getCount() - 1) {
            return getNoMoreView(parent);
        }

        ItemHolder holder = null;
        // A recycled view may be the no-data or no-more row, whose tag is not an ItemHolder, so it
        // is dropped and a fresh order row is inflated.
        if (null != view && !(view.getTag() instanceof ItemHolder))
            view = null;
        if (null == view) {
            view = inflater.inflate(R.layout.my_order_item, parent, false);
            holder = new ItemHolder();
            findItemViews(holder, view);
            view.setTag(holder);
        } else holder = (ItemHolder) view.getTag();

        // Listeners are rebound on every call because a recycled row may last have shown another
        // position.
        bindItem(holder, position);
        bindListeners(holder, position);

        return view;
    }

    private void bindListeners(ItemHolder holder, final int position) {
        // bean is captured at bind time, while the click handler reads the order type again from
        // orders by position when clicked.
        final GoodsOrderListResp.DataBean.OrderListBean bean = orders.get(position);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // order_type must be a numeric string; otherwise this throws, the catch only
                    // logs it, and nothing opens.
                    int orderType = Integer.valueOf(orders.get(position).getOrder_type()).intValue();
                    // Types 3 and below open MyOrderDetailActivity, 4 and 5 open
                    // StoreOrderDetailActivity, 6 opens TicketsOrderDetailsActivity with only the
                    // id, and 7 opens CocoOrderDetailActivity; any other type does nothing.
                    if (orderType <= 3) {
                        Intent intent = new Intent(context, MyOrderDetailActivity.class);
                        intent.putExtra("orderId", bean.getOrder_id());
                        intent.putExtra("orderStatus", bean.getOrder_status());
                        context.startActivity(intent);
                    } else {
                        switch (orderType) {
                            case 4:
                            case 5:
                                Intent intent = new Intent(context, StoreOrderDetailActivity.class);
                                intent.putExtra("orderStatusName", bean.getOrder_status_name());
                                intent.putExtra("orderId", bean.getOrder_id());
                                intent.putExtra("orderStatus", bean.getOrder_status());
                                context.startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(context, TicketsOrderDetailsActivity.class);
                                intent.putExtra("orderId", bean.getOrder_id());
                                context.startActivity(intent);
                                break;
                            case 7:
                                intent = new Intent(context, CocoOrderDetailActivity.class);
                                intent.putExtra("orderStatusName", bean.getOrder_status_name());
                                intent.putExtra("orderId", bean.getOrder_id());
                                intent.putExtra("orderStatus", bean.getOrder_status());
                                context.startActivity(intent);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.lookLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The map is encoded as the "json" extra of X5PopActivity, the same key
                    // MyOrderMainActivity uses for WEB events; location is a relative path with
                    // the order id in the orderid query parameter.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("location", "/order/logisticsinfo" + "?orderid=" + bean.getOrder_id());
                    map.put("title", HciApplication.getInstance().getString(R.string.title_look_logistics));
                    map.put("style", "default");
                    Intent intent = new Intent(context, X5PopActivity.class);
                    intent.putExtra("json",
                            GsonConverter.getInstance().encode(map));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindItem(ItemHolder holder, final int position) {
        GoodsOrderListResp.DataBean.OrderListBean bean = orders.get(position);
        final GoodsOrderListResp.DataBean.OrderListBean.GoodsInfoBean goodsInfoBean = bean.getGoods_info();

        // Both order_type and order_status must parse as integers, because bindItem has no catch
        // and a bad value throws out of getView.
        int orderType = Integer.valueOf(bean.getOrder_type()).intValue();
        // This visibility is provisional: every branch of the status switch below sets
        // statusLayout again, so the switch decides the final state.
        if (orderType == 6) {
            holder.statusLayout.setVisibility(View.GONE);
        } else {
            holder.statusLayout.setVisibility(View.VISIBLE);
        }
        holder.orderSn.setText(bean.getOrder_sn());//订单编号
        // Status "5" gets color_E04B1F; every other status gets color_067ee7.
        holder.statusName.setTextColor("5".equals(bean.getOrder_status()) ? context.getResources().getColor(R.color.color_E04B1F) : context.getResources().getColor(R.color.color_067ee7));
        holder.statusName.setText(bean.getOrder_status_name());//订单状态
        ImageLoader.getInstance().loadImage(context, goodsInfoBean.getPicture(), holder.goodsImage);
        holder.goodsName.setText(goodsInfoBean.getName());//商品名称
        // The price description is shown only for type "7".
        holder.priceDesc.setVisibility("7".equals(bean.getOrder_type()) ? View.VISIBLE : View.GONE);
        holder.priceDesc.setText(goodsInfoBean.getPrice_str_des());//价格说明
        holder.addTime.setText(DateUtils.formatDateTime(bean.getOrder_add_time(), true));//下单时间

        // Types 3 and below, and type 7, use goods_num with beans_price and hide the money icon;
        // other types use goods_num2 with price_str and show the icon.
        if (Integer.valueOf(bean.getOrder_type()).intValue() <= 3 || Integer.valueOf(bean.getOrder_type()).intValue() == 7) {
            holder.goodsNum.setText(context.getString(R.string.goods_num, goodsInfoBean.getBuy_num()));//商品数量
            holder.totalBeans.setText(goodsInfoBean.getBeans_price());//支付金币
            holder.moneyIcon.setVisibility(View.GONE);
        } else {
            holder.goodsNum.setText(context.getString(R.string.goods_num2, goodsInfoBean.getBuy_num()));//商品数量
            holder.totalBeans.setText(goodsInfoBean.getPrice_str());//支付金钱
            holder.moneyIcon.setVisibility(View.VISIBLE);
        }
        // The last order's divider is hidden only when the no-more row follows it; for example, 5
        // orders with hasMore hide the divider at position 4.
        if (hasMore && position == orders.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        int orderStatus = Integer.valueOf(bean.getOrder_status());
        // Status 1 shows the bar with a pay-now label and no logistics button. Status 6 shows a
        // confirm-receipt label, plus the logistics button only for non-virtual goods of types
        // other than 6 and 7, and otherwise hides the whole bar. Any other status hides the bar.
        switch (orderStatus) {
            case 1:
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.lookLogistics.setVisibility(View.GONE);
                holder.confirmGoods.setText("立即支付");
                break;
            case 6:
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.confirmGoods.setText("确认收货");
                // getIs_virtual() must be non-null, since equals is called on it directly.
                if (!goodsInfoBean.getIs_virtual().equals("1") && !"6".equals(bean.getOrder_type()) && !"7".equals(bean.getOrder_type())) {
                    holder.lookLogistics.setVisibility(View.VISIBLE);
                    holder.statusLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.lookLogistics.setVisibility(View.GONE);
                    holder.statusLayout.setVisibility(View.GONE);
                }
                break;
            default:
                holder.statusLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void findItemViews(ItemHolder holder, View view) {
        holder.container = view.findViewById(R.id.llMyOrder);
        holder.orderSn = (TextView) view.findViewById(R.id.tvOrderSn);
        holder.statusName = (TextView) view.findViewById(R.id.tvOrderStatusName);
        holder.goodsImage = (ImageView) view.findViewById(R.id.imgGoodsImgUrl);
        holder.goodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        holder.goodsNum = (TextView) view.findViewById(R.id.tvGoodsNum);
        holder.addTime = (TextView) view.findViewById(R.id.tvAddTime);
        holder.totalBeans = (TextView) view.findViewById(R.id.tvTotalGoldBeans);
        holder.moneyIcon = (TextView) view.findViewById(R.id.tvMoneyIcon);
        holder.divider = view.findViewById(R.id.line);
        holder.statusLayout = view.findViewById(R.id.llOrderStatus);
        holder.confirmGoods = (TextView) view.findViewById(R.id.tvConfirmGoods);
        holder.lookLogistics = (TextView) view.findViewById(R.id.tvLookLogistics);
        holder.priceDesc = (TextView) view.findViewById(R.id.tvPrice_str_des);
    }

    /**
     * Holds one order row's child views so findViewById runs only when the row is first inflated.
     */
    class ItemHolder {
        private View container;
        private TextView orderSn;
        private TextView statusName;
        private ImageView goodsImage;
        private TextView goodsName;
        private TextView goodsNum;
        private TextView addTime;
        private TextView totalBeans;
        private TextView moneyIcon;
        private View divider;
        private View statusLayout;
        private TextView confirmGoods;
        private TextView lookLogistics;
        private TextView priceDesc;
    }

    class NoDataHolder {
        private TextView noDataText;
        private ImageView noDataImage;
    }

    private View getNoMoreView(ViewGroup parent) {
        // Inflated on first use and reused after that; it carries no tag, which is why getView's
        // recycle check rejects it.
        if (null == noMoreView) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }

    private View getNoDataView(ViewGroup parent) {
        NoDataHolder holder = null;
        // Inflated once per adapter and tagged with its holder; later calls reuse it and only
        // apply the resources again.
        if (null == noDataView) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataHolder();
            holder.noDataText = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.noDataImage = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        // An id of -1 keeps the text or image already in the inflated layout.
        if (emptyTextRes != -1) {
            holder.noDataText.setText(emptyTextRes);
        }
        if (emptyImageRes != -1) {
            holder.noDataImage.setImageResource(emptyImageRes);
        }
        return noDataView;
    }


    public void setItemListener(OrderItemListener itemListener) {
        this.itemListener = itemListener;
    }

}
