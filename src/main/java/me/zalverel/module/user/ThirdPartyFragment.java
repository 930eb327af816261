/*
 * Shows navigation entries in a four-column grid, taken from a list passed in the fragment
 * arguments under "dataList". The list is read in onCreate. The view is inflated and the
 * RecyclerView looked up in onCreateView, and the adapter is then built from the stored list.
 */
package me.zalverel.module.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.service.NavItemAdapter;

/**
 * 第三方应用
 */

public class ThirdPartyFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private NavItemAdapter adapter;
    private List<NavDB> navList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getSerializable returns an untyped object, so the list is cast unchecked. With no
            // arguments, navList stays null and the adapter receives null.
            navList = (List<NavDB>) bundle.getSerializable("dataList");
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
        rootView = inflater.inflate(R.layout.fragment_third_party, container, false);
        initView();
        // setupRecyclerView uses recyclerView, so it must run after initView.
        setupRecyclerView();
        return rootView;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.thirdPartyRecycler);
    }

    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Uses the host activity's inflater, so the fragment must be attached when this runs.
        adapter = new NavItemAdapter(getActivity().getLayoutInflater(), getContext(), navList);
        recyclerView.setAdapter(adapter);
    }

}
