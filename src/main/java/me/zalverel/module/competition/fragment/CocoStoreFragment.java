/*
 * Shows the NavDB items passed in the "dataList" argument as a three-column grid of store entries.
 * onCreate reads the list once. onCreateView inflates and sets up the RecyclerView only on its
 * first call, because rootView is kept when the view is recreated. A new StoreAdapter is built on
 * every call.
 */
package me.zalverel.module.competition.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.GridSpacingDecoration;
import me.zalverel.bean.db.NavDB;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.coco.StoreAdapter;
import me.zalverel.util.DensityUtils;

public class CocoStoreFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;

    private StoreAdapter adapter;

    private List<NavDB> navList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // This is an unchecked cast. With no arguments, navList stays null, and that null is
            // handed to StoreAdapter as it is.
            navList = (List<NavDB>) data.getSerializable("dataList");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coco_store, container, false);
            initView();
        }
        // This runs even when rootView is reused, so each view creation gets a fresh adapter over
        // the current navList.
        setupAdapter();
        return rootView;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cocoStoreRecycler);
        // Nested scrolling is off, so the grid does not pass nested scroll events to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The span count of 3 must match the GridLayoutManager above. The 10dp spacing is
        // converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dp2px(getContext(), 10f), true));
    }

    private void setupAdapter() {
        adapter = new StoreAdapter(getLayoutInflater(), getContext(), navList);
        recyclerView.setAdapter(adapter);
    }
}
