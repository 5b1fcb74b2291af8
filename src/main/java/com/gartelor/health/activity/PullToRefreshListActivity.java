/*
 * Base for list screens: it inflates a layout holding a pull-to-refresh list and a loading area,
 * then wires both back to this activity. Pulling down or up calls the abstract onPullDownToRefresh
 * or onPullUpToRefresh. A tap on the loading area's error state calls onLoadFromError, and item
 * taps go to onItemClick. Subclasses supply all of these, and they reach the list through
 * getPullToRefreshListView.
 */
package com.gartelor.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshBase;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.vellevia.yibangyi.R;

public abstract class PullToRefreshListActivity extends AbstractBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        LoadingHelp.LoadingClickListener,AdapterView.OnItemClickListener {
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * This field hides the loadingHelp inherited from the base activity, so this class and its
     * subclasses use the instance bound to load_root.
     */
    protected LoadingHelp loadingHelp;

    private View footer_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.trade_list_news, null);
        setContentView(view);

        PushAgent.getInstance(this).onAppStart();

        View lhroot = view.findViewById(R.id.load_root);
        // Passing this as the listener routes the loading view's retry tap to onLoadFromError.
        loadingHelp = new LoadingHelp(lhroot, this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down and pull-up, so subclasses must handle both refresh callbacks.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    public final PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    @Override
    public abstract void onLoadFromError(LoadingHelp helper);

    @Override
    public abstract void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

    @Override
    public abstract void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);


}
