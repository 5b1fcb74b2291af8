/*
 * Abstract base for pull-to-refresh list pages. The final onCreateView inflates a layout holding a
 * loading area and a PullToRefreshListView. It sets the list to pull from both ends and registers
 * this fragment for refresh and item-click callbacks. onActivityCreated then switches the loading
 * helper to its loading state. Subclasses set their own list adapter and supply the data logic
 * through the abstract refresh and retry callbacks and onItemClick.
 */
package com.gartelor.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshBase;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshListView;
import com.vellevia.yibangyi.R;

/**
 * 用来构建，带下拉刷新的列表的Fragment
 * 
 * 注：
 * 
 * 1.已经对就的实现了   PullToRefreshBase.OnRefreshListener2<ListView>, LoadingHelp.LoadingClickListener,
			AdapterView.OnItemClickListener 中的部分方法
			
	2.需要实现的方法有 :
		--onPullUpToRefresh
		--onPullDownToRefresh
		--onLoadFromError
			
	3.onActivityCreated中已调用 loadingHelp.onLoading();

	4.其他方法可以继续实现
 * 
 * 
 */
public abstract class PullToRefreshListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, LoadingHelp.LoadingClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set to the host activity in onCreateView; null before that.
	 */
	protected Context mContext;

	protected PullToRefreshListView mPullToRefreshListView;
	protected LoadingHelp loadingHelp;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.trade_list_news, container, false);
		mContext = getActivity();
		View lhroot = layout.findViewById(R.id.load_root);
		// Passing this makes a tap on the error view call the subclass's onLoadFromError.
		loadingHelp = new LoadingHelp(lhroot, this);
		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		// BOTH allows pulls at the top and the bottom, so both onPullDownToRefresh and
		// onPullUpToRefresh can fire.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so loadingHelp exists here. Subclasses that call super first
		// and then load start from the loading state.
		loadingHelp.onLoading();
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	public abstract void onLoadFromError(LoadingHelp loadingHelp);

	@Override
	public abstract void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

	@Override
	public abstract void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);

}
