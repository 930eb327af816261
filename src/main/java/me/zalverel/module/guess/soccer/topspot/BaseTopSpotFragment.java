/*
 * Base fragment for a rank list screen. It inflates one list layout, adds a header chosen by
 * rankType, and loads rank data off the main thread through RankLoadTask. Subclasses must set
 * rankType before the view is created. Their setupAdapter then attaches an adapter and calls
 * fetchRanks. The task posts its HashMap result back, re-encodes it as JSON and hands that string
 * to onDataLoaded for the subclass to parse.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duokong.events.R;

import java.util.HashMap;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.task.CallbackLoadTask;
import me.zalverel.util.GsonConverter;

public abstract class BaseTopSpotFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so the layout and the list header are built only once per
     * fragment instance.
     */
    private View rootView;
    protected int rankType;

    private boolean isFirstLoad = true;

    protected ListView listView;

    /**
     * 异步加载数据
     */
    class RankLoadTask extends CallbackLoadTask {

        public RankLoadTask(Context context, int loadStrId, boolean isShowDialog) {
            super(context, loadStrId, isShowDialog);
        }

        /**
         * Only the first request in params is sent; GuessOrder returns the response as a map, and
         * dispatchResult skips a null one.
         */
        protected HashMap<String, Object> requestRanks(TopSpotReq... params) {
            return GuessOrder.getInstance()
                             .rank(params[0]);
        }

        @Override
        protected void dispatchResult(HashMap result) {
            super.dispatchResult(result);
            // A null result skips onDataLoaded, so the subclass list keeps whatever rows it
            // already showed.
            if (result != null) {
                String content = GsonConverter.getInstance()
                                              .encode(result);
                onDataLoaded(content);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestRanks((TopSpotReq) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            dispatchResult((HashMap) o);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused when the fragment's view is recreated, so addHeaderView runs
        // only once; setupAdapter still runs on every call, attaching a fresh adapter and starting
        // a new load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_top_spot_list, container, false);
            initListView();

        }
        setupAdapter();
        return rootView;
    }

    protected abstract void onDataLoaded(String content);

    protected abstract void setupAdapter();


    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lv_topSpot);
        // rankType 1 and 3 get their own headers; every other value, including 0, gets the third
        // header layout.
        if (rankType == 1) {
            listView.addHeaderView(LayoutInflater.from(getContext())
                                                 .inflate(R.layout.top_spot_one_header, listView, false));
        } else if (rankType == 3) {
            listView.addHeaderView(LayoutInflater.from(getContext())
                                                 .inflate(R.layout.top_spot_two_header, listView, false));
        } else {
            listView.addHeaderView(LayoutInflater.from(getContext())
                                                 .inflate(R.layout.top_spot_three_header, listView, false));
        }
    }

    public void fetchRanks(boolean isShowDialog) {
        new RankLoadTask(getContext(), R.string.load_pay, isShowDialog).execute(new TopSpotReq(rankType));
    }
}
