/*
 * Shows news search results for the keywords passed in the fragment arguments, twenty per page,
 * with pull-to-refresh and load-more. The refresh listener sets the shared page counter and starts
 * a SearchTask. When the task finishes, it reads that same counter to decide which spinner to
 * close, whether to replace or append to newsList, and whether to roll the counter back on
 * failure. newsList is shared with the adapter, so it is changed in place and the adapter is then
 * notified.
 */
package me.zalverel.module.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.duokong.events.R;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.NewsMain;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.adapter.NewsListAdapter;

/**
 * 搜索结果页：按关键字 keywords 搜索资讯，分页加载
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also the threshold for offering load-more: a page with fewer rows means the end was reached.
     */
    private final int pageSize = 20;

    private View rootView;
    private MaterialRefreshLayout refreshLayout;
    private TextView emptyText;
    private NewsListAdapter adapter;
    private List<NewsDataInfoDB> newsList = new ArrayList<>();
    private String keywords;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments or a missing key give an empty keyword rather than null.
        keywords = bundle == null ? "" : bundle.getString("keywords", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(keywords);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_search);
        adapter = new NewsListAdapter(getContext(), newsList);
        listView.setAdapter(adapter);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.search_refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                new SearchTask().execute(new SearchReq(keywords, page, pageSize));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page++;
                new SearchTask().execute(new SearchReq(keywords, page, pageSize));
            }
        });
        // Starts the first page-1 load as soon as the views exist.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    class SearchTask extends AsyncTask<SearchReq, Void, NewsTopData> {
        @Override
        protected NewsTopData doInBackground(SearchReq... params) {
            return NewsMain.getInstance().search(params[0]);
        }

        @Override
        protected void onPostExecute(NewsTopData result) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshLoadMore();
            }
            // Results that arrive after the fragment is detached stop here, once the spinner has
            // been closed.
            if (getContext() == null) {
                return;
            }
            if (result == null) {
                // Undoes the load-more increment: a failed page 3 drops the counter back to 2, so
                // the next load-more asks for 3 again; page 1 is never lowered.
                if (page > 1) page--;
                toast(R.string.networkErrorPrompt);
                return;
            }
            if (!result.isStatus()) {
                if (page > 1) page--;
                toast(result.getMsg());
                return;
            }
            // A null data list is treated as an empty page.
            List<NewsDataInfoDB> data = result.getData() == null ? new ArrayList<NewsDataInfoDB>() : result.getData();
            if (page == 1) {
                newsList.clear();
            }
            newsList.addAll(data);
            adapter.notifyDataSetChanged();
            // A page of exactly 20 rows keeps load-more on; a page of 13 rows turns it off.
            refreshLayout.setLoadMore(data.size() >= pageSize);
            emptyText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
