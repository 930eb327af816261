/*
 * Runs the search screen: a keyword box plus a list of up to HISTORY_COUNT past keywords from
 * SearchBeanDB. The IME search action, the search button and a tap on a history item all go
 * through search. search trims the keyword, rejects empty input, saves the keyword, reloads the
 * history and posts a SEARCH_RESULT MessageFragmentEvent carrying it. historyList is the adapter's
 * own backing list, so loadHistory refills it in place and then notifies the adapter. The clear
 * button wipes the stored history and reloads, which hides the history block.
 */
package me.zalverel.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页：输入关键字、搜索历史，搜索结果由 SearchFragment 显示
 */
public class ExtraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Limit passed to SearchBeanDB.getDBList when the history is loaded.
     */
    private static final int HISTORY_COUNT = 10;

    private View rootView;
    private EditText searchEdit;
    private View historyLayout;
    private ArrayAdapter<String> historyAdapter;
    /**
     * Backs historyAdapter, so it must be changed in place; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<String> historyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_extra, container, false);
        // initView must run first, because loadHistory uses historyAdapter and historyLayout,
        // which initView creates.
        initView();
        loadHistory();
        return rootView;
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_clear).setOnClickListener(this);
        historyLayout = rootView.findViewById(R.id.ll_history);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        ListView historyView = (ListView) rootView.findViewById(R.id.lv_history);
        historyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, historyList);
        historyView.setAdapter(historyAdapter);
        historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes historyList, the same list the adapter shows.
                String keyword = historyList.get(position);
                searchEdit.setText(keyword);
                search(keyword);
            }
        });
    }

    /**
     * Rebuilds the list from the database and hides the whole history block when nothing is
     * stored.
     */
    private void loadHistory() {
        historyList.clear();
        for (SearchBeanDB item : SearchBeanDB.getDBList(HciApplication.getAppContext(), HISTORY_COUNT)) {
            historyList.add(item.getKeyword());
        }
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void search(String keyword) {
        // Trimmed first, so "  " counts as empty: a toast appears and nothing is saved or posted.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            toast(R.string.search_keyword_empty);
            return;
        }
        // Saved before the reload, so the new keyword shows in the list at once.
        SearchBeanDB.save(HciApplication.getAppContext(), keyword);
        loadHistory();
        EventBus.getDefault().post(new MessageFragmentEvent(MessageFragmentEvent.SEARCH_RESULT, keyword));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Pops the activity's back stack, not a child fragment manager.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_search:
                search(searchEdit.getText().toString());
                break;
            case R.id.tv_clear:
                // After clearing, the reload leaves historyList empty, which hides historyLayout.
                SearchBeanDB.clear(HciApplication.getAppContext());
                loadHistory();
                break;
        }
    }
}
