/*
 * Splits a list of props into ViewPager pages of columns × rows (4 × 2 = 8) slots, each page a
 * GridView. setProps stores the list, recomputes the page count and refreshes the pager.
 * instantiateItem builds the grid for one page from that page's slice of the list, keeping only
 * props whose count is above zero. A tapped prop is reported to the PropSelectListener. When its
 * count is not positive at tap time, a recharge event is posted instead and the listener gets null
 * and -1.
 */
package me.zalverel.module.guess.soccer.matchdetail.msgpanel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.PropInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.util.DensityUtils;
import me.zalverel.util.LoginChecker;

public class PropPagerAdapter extends PagerAdapter {

    private Context context;
    private PropSelectListener listener;
    private List<PropInfo> props;
    private int columns = 4;
    private int rows = 2;
    /**
     * Number of pages, kept in step with props by updatePageCount; zero when props is null.
     */
    private int pageCount;
    private int itemWidth;

    public PropPagerAdapter(Context context, PropSelectListener listener) {
        this.context = context;
        this.listener = listener;
        //每个道具的宽度为屏幕宽度按列数平分
        itemWidth  = DensityUtils.getScreenWidth(HciApplication.getAppContext())/columns;
    }

    /**
     * Ceiling division of the list size by the 8 slots per page; for example, 10 props give 10/8 =
     * 1 plus 1 for the remainder of 2, so 2 pages, and 0 props give 0 pages.
     */
    public void updatePageCount(){
        if(props == null){
            pageCount = 0;
        }else {
            pageCount = props.size()/(columns*rows);
            if(props.size()%(columns*rows)!=0){
                pageCount+=1;
            }
        }
    }

    public void setProps(List<PropInfo> list) {
        this.props = list;
        updatePageCount();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    @SuppressLint("ResourceType")
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    /**
     * Called only for positions below pageCount, which means props is non-null when pages exist.
     */
    @SuppressLint("ResourceType")
    public View createPage(ViewGroup container, int position) {
        GridView gridView = new GridView(context);
        gridView.setPadding(0, DensityUtils.dip2px(context,10), 0, 0);
        gridView.setNumColumns(columns);
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(DensityUtils.dip2px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(
                android.R.color.transparent));
        //生成子数据集合
        final List<PropInfo> visibleProps = new ArrayList<>();
        // Page p covers indexes p*8 up to (p+1)*8 - 1, capped at the list size; page 1 of 10 props
        // covers indexes 8 and 9. Props with a zero count are dropped and not moved up from the
        // next page, so a page can show fewer than 8 items.
        for(int i=position*columns*rows;i<props.size() && i<(position+1)*columns*rows;i++){
            if(props.get(i).getCount() > 0){
                visibleProps.add(props.get(i));
            }
        }
        PropAdapter adapter = new PropAdapter(HciApplication.getAppContext(), visibleProps, itemWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The position here is the grid item's index within visibleProps, not the pager
                // position.
                if (position < visibleProps.size()) {
                    if(visibleProps.get(position).getCount() > 0){
                        // The value is the prop's images wrapped in square brackets, passed
                        // together with the prop's id.
                        listener.onPropSelected(
                                "[" + visibleProps.get(position).getImages() + "]", visibleProps.get(position)
                                        .getId());
                    }else{
                        postPropEvent();
                        listener.onPropSelected(null, -1);
                    }

                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    public void postPropEvent() {
        MessageFragmentEvent event = new MessageFragmentEvent(MessageFragmentEvent.RECHARGE);
        // Sends the RECHARGE event through LoginChecker with a null first argument, 0 and false.
        LoginChecker.checkLogin(null, 0, event, false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the GridView itself, so identity
        // comparison is enough.
        return arg0 == arg1;
    }

    public interface PropSelectListener {
        void onPropSelected(String value, int id);
    }

}
