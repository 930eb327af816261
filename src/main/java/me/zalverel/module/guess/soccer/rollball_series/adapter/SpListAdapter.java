/*
 * Binds one bet type per SpListBean inside a match's nested list: name, notes, a type icon, and up
 * to three option buttons, each with a name and odds. An option's selected state comes from its
 * isOp0, isOp1 or isOp2 flag, matched to its index, and applyOpState turns that state into colors.
 * A flag of "1" on the bet type or on an option greys the odds and makes taps on that option do
 * nothing. Taps are reported through OpClickListener with the requested new selection state; the
 * adapter itself never changes the selection.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.View;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;

public class SpListAdapter extends BaseListAdapter<SpListBean> {

    public SpListAdapter(Context context, List<SpListBean> list,int layoutResId,int emptyMessgaeId,int emptyImageId) {
        super(context, list,layoutResId,emptyMessgaeId,emptyImageId,false);
    }

    @Override
    public void bindView(final int position, final SpListBean bean, ViewHolder holder) {
        // Display is bound before the buttons; bindOpButtons only attaches listeners that read the
        // option list captured at bind time.
        bindSpInfo(position, bean, holder);
        bindOpButtons(position, bean, holder);
    }

    private void bindOpButtons(final int position, final SpListBean bean, ViewHolder holder) {
        final List<SpListBean.OpListBean> opList = bean.getOp_list();
        // With a null or empty option list, no click listener is attached by this method.
        if(opList == null || opList.size() == 0) return;
        final int size = opList.size();

        // Option 0 always exists once this point is reached, so only the flags are checked. The
        // handlers for options 1 and 2 first check the list size, so their taps never index past
        // the end.
        holder.setOnClickListener(R.id.llOp0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(bean.getFlag()) || "1".equals(opList.get(0).getFlag())){
                    return;
                }
                // isClicked is the inverse of the current state; for example, tapping an
                // unselected option reports true.
                if(listener != null) listener.onOpClicked(position,0,opList.get(0).getOid(),!opList.get(0).isOp0(),opList.get(0).getName());
            }
        });
        holder.setOnClickListener(R.id.llOp1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null || size < 2) return;
                if("1".equals(bean.getFlag()) || "1".equals(opList.get(1).getFlag())) return;
                listener.onOpClicked(position,1,opList.get(1).getOid(),!opList.get(1).isOp1(),opList.get(1).getName());
            }
        });
        holder.setOnClickListener(R.id.llOp2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null || size < 3) return;
                if("1".equals(bean.getFlag()) || "1".equals(opList.get(2).getFlag())) return;
                listener.onOpClicked(position,2,opList.get(2).getOid(),!opList.get(2).isOp2(),opList.get(2).getName());
            }
        });
    }

    private void bindSpInfo(int position, SpListBean bean, ViewHolder holder) {
        List<SpListBean.OpListBean> op_list = bean.getOp_list();

        holder.setText(R.id.tvName,bean.getName());
        holder.setText(R.id.tvNotes,bean.getNotes());
        // A null or empty option list hides the whole odds row.
        if(op_list == null || op_list.size() == 0){
            holder.setVisible(R.id.llOdds,false);
        }else {
            holder.setVisible(R.id.llOdds,true);
            holder.setText(R.id.tvOpName0,op_list.get(0).getName());
            holder.setText(R.id.tvOpOdds0,op_list.get(0).getOdds());
            // applyOpState sets the name and odds colors as a side effect and returns the
            // background color, so each button's text and background are set together.
            holder.setBackgroundColor(R.id.llOp0,applyOpState(holder,R.id.llOp0,op_list.get(0).isOp0()));
           // Visibility follows the option count: 1 shows only button 0, 2 shows buttons 0 and 1,
           // and 3 or more show all three. Options beyond the third are never bound.
           if(op_list.size() == 1){
               holder.setVisible(R.id.llOp1,false);
               holder.setVisible(R.id.llOp2,false);
           }else if(op_list.size() == 2){
               holder.setText(R.id.tvOpOdds1,op_list.get(1).getOdds());
               holder.setText(R.id.tvOpName1,op_list.get(1).getName());
               holder.setVisible(R.id.llOp1,true);
               holder.setVisible(R.id.llOp2,false);
               holder.setBackgroundColor(R.id.llOp1,applyOpState(holder,R.id.llOp1,op_list.get(1).isOp1()));
           }else {
               holder.setText(R.id.tvOpOdds1,op_list.get(1).getOdds());
               holder.setText(R.id.tvOpName1,op_list.get(1).getName());

               holder.setText(R.id.tvOpName2,op_list.get(2).getName());
               holder.setText(R.id.tvOpOdds2,op_list.get(2).getOdds());

               holder.setVisible(R.id.llOp1,true);
               holder.setVisible(R.id.llOp2,true);
               holder.setBackgroundColor(R.id.llOp1,applyOpState(holder,R.id.llOp1,op_list.get(1).isOp1()));
               holder.setBackgroundColor(R.id.llOp2,applyOpState(holder,R.id.llOp2,op_list.get(2).isOp2()));
           }
        }

        // The bet-type code picks the icon. Win and Overunder also hide the third button even when
        // three options exist. Unknown codes leave the icon unchanged, and a null code throws
        // NullPointerException.
        switch (bean.getSp()){
            case "Win":
                if(op_list != null && op_list.size() >2) holder.setVisible(R.id.llOp2,false);
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_win);
                break;
            case "Windrawwin":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_vs);
                break;
            case "WindrawwinF":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_vs);
                break;
            case "Overunder":
                if(op_list != null && op_list.size() >2) holder.setVisible(R.id.llOp2,false);
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_overunder);
                break;
            case "Correctscore":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_correctscore);
                break;
            case "Totalgoals":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_totalgoals);
                break;
            case "Oddeven":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_oddeven);
                break;
            case "Numbg":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_numbg);
                break;
            case "HFtotal":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_hftotal);
                break;
            case "Firstgoalteam":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_firstgoalteam);
                break;
            case "Halffull":
                holder.setImageResource(R.id.imgPlayIcon,R.drawable.hot_vs);
                break;
        }

        // Runs after applyOpState, so grey overrides the selected or unselected odds color. A
        // flagged bet type or an empty list greys all three odds texts.
        if("1".equals(bean.getFlag()) || op_list == null || op_list.size() == 0){
            holder.setTextColor(R.id.tvOpOdds0,getColor(R.color.color_999999));
            holder.setTextColor(R.id.tvOpOdds1,getColor(R.color.color_999999));
            holder.setTextColor(R.id.tvOpOdds2,getColor(R.color.color_999999));
        }else {
            // The else-if chain greys at most one odds text: the first flagged option in index
            // order 0, 1, 2.
            if("1".equals(op_list.get(0).getFlag())){
                holder.setTextColor(R.id.tvOpOdds0,getColor(R.color.color_999999));
            }else if(op_list.size() >= 2 && "1".equals(op_list.get(1).getFlag())){
                holder.setTextColor(R.id.tvOpOdds1,getColor(R.color.color_999999));
            }else if(op_list.size() >= 3 && "1".equals(op_list.get(2).getFlag())){
                holder.setTextColor(R.id.tvOpOdds2,getColor(R.color.color_999999));
            }
        }
    }

    /**
     * Returns the background for one button. When selected, it gives color_067ee7 with white name
     * and odds text; otherwise it gives white with color_333333 name and red_e8272c odds. An id
     * other than the three buttons changes no text but still gets a color.
     */
    private int applyOpState(ViewHolder holder, int id, boolean isOp) {
        if(isOp){
            switch (id){
                case R.id.llOp0:
                    holder.setTextColor(R.id.tvOpName0,getColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds0,getColor(R.color.white));
                    break;
                case R.id.llOp1:
                    holder.setTextColor(R.id.tvOpName1,getColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds1,getColor(R.color.white));
                    break;
                case R.id.llOp2:
                    holder.setTextColor(R.id.tvOpName2,getColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds2,getColor(R.color.white));
                    break;
            }
            return HciApplication.getAppContext().getResources().getColor(R.color.color_067ee7);
        }else {

            switch (id){
                case R.id.llOp0:
                    holder.setTextColor(R.id.tvOpName0,getColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds0,getColor(R.color.red_e8272c));
                    break;
                case R.id.llOp1:
                    holder.setTextColor(R.id.tvOpName1,getColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds1,getColor(R.color.red_e8272c));
                    break;
                case R.id.llOp2:
                    holder.setTextColor(R.id.tvOpName2,getColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds2,getColor(R.color.red_e8272c));
                    break;
            }

            return HciApplication.getAppContext().getResources().getColor(R.color.white);
        }
    }

    /**
     * Resolves the color through the application context rather than the adapter's own context
     * field.
     */
    private int getColor(int resId){
        return HciApplication.getAppContext().getResources().getColor(resId);
    }

    /**
     * Shared by all three option buttons; while it is null, taps do nothing.
     */
    private OpClickListener listener;

    public void setListener(OpClickListener listener) {
        this.listener = listener;
    }

    public interface OpClickListener{
        void onOpClicked(int spPosition,int opPosition,String oId,boolean isClicked,String op_name);
    }
}
