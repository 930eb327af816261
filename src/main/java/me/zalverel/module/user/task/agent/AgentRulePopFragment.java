/*
 * Shows a rule popup from the agent_rule_pop layout. Tapping the close icon or the backdrop pops
 * the fragment back stack, and taps on the content area do nothing. A shared 500 ms debounce
 * applies to all three views.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duokong.events.R;
import me.zalverel.module.BaseFragment;

public class AgentRulePopFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * -1 marks that no click has happened yet, so the first click always passes the guard.
     */
    private long lastClickTime = -1;

    public AgentRulePopFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.agent_rule_pop, container, false);

        // rootView must be assigned before this call, because initView looks up its views inside
        // it.
        initView();
        initData();

        return rootView;
    }

    @Override
    protected void initView() {

        rootView.findViewById(R.id.viewRoot).setOnClickListener(this);
        rootView.findViewById(R.id.viewContent).setOnClickListener(this);
        rootView.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ignore clicks repeated within 500 ms
        if (lastClickTime > 0 && (lastClickTime + 500) >= System.currentTimeMillis()) {
            return;
        }
        // Content taps also update this timestamp. For example, a content tap at 1000 ms makes a
        // close tap at 1400 ms be ignored.
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            // viewContent has no case, so it falls to the default branch and does not close the
            // popup.
            case R.id.imgClose:
            case R.id.viewRoot:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
        }
    }

    public void initData() {

    }

}
