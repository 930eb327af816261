/*
 * Presents a grid of navigation entries as a dialog pinned to the top of the screen and reports
 * which cell was tapped. setNavList supplies the data, and onCreateView builds a four-column
 * RecyclerView backed by MenuItemAdapter. Taps on a cell come back through onItemClick and are
 * passed to the OnMenuItemSelectedListener. The close image dismisses the dialog, and showMenu
 * avoids showing it twice.
 */
package me.zalverel.module.bet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.GridSpacingDecoration;
import me.zalverel.bean.db.NavDB;
import me.zalverel.module.dialog.adapter.MenuItemAdapter;
import me.zalverel.util.DensityUtils;

public class MenuDialog extends DialogFragment implements View.OnClickListener, MenuItemAdapter.OnItemClickListener {

    private View rootView;
    private MenuItemAdapter adapter;
    private RecyclerView recyclerView;
    private List<NavDB> navList;
    private OnMenuItemSelectedListener listener;

    /**
     * A null list is ignored, which keeps whatever list was set before; the list is read only when
     * the view is created, so set it before showing the dialog.
     */
    public void setNavList(List<NavDB> navList) {
        if (navList != null) {
            this.navList = navList;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.menuDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is adjusted in onStart, once the dialog's window exists. The transparent
        // background and MATCH_PARENT width let the layout span the screen from its top edge.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置宽度
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_menu,
                container, false);
        initViews();
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The 8 dp spacing is converted to pixels for the current screen density before it reaches
        // the decoration, which is given the same column count of 4.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DensityUtils.dp2px(getContext(), 8.0F), true));
        adapter = new MenuItemAdapter(getContext(), navList, R.layout.menu_item);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        rootView.findViewById(R.id.imgDel).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMenu);
    }

    /**
     * Only the close image registers this listener, so any call here just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public void onItemClick(int position) {
        // Without a listener, a tap on a cell does nothing, not even dismiss the dialog.
        if (listener != null) {
            listener.onItemSelected(position);
            this.dismiss();
        }
    }

    public void showMenu(FragmentManager manager, String tag) {
        // Once the fragment is added, a repeated call while the menu is showing does not try to
        // show it a second time.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public void setOnItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemSelectedListener {
        void onItemSelected(int pos);
    }
}
