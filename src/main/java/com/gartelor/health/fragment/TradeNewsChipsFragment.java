/*
 * Paged list of chips entries for one menu id. onActivityCreated adds a hidden load-more footer,
 * reads the id and type, and resets to page 1. Each request sends menu_id and p through
 * AQueryHelper, and isIdle keeps a second request from starting while one is pending. The callback
 * parses the JSON, appends the rows to NewsChipsAdapter, advances pageIndex and recomputes
 * hasMore. Pulling down reloads page 1, and pulling up fetches pageIndex when hasMore is set and
 * the network is available. Tapping a row opens NewsDetailHtmlActivity for its entry.
 */
package com.gartelor.health.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.activity.NewsDetailHtmlActivity;
import com.gartelor.health.adapter.NewsChipsAdapter;
import com.gartelor.health.model.Chips;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.ui.helper.ViewHolder;
import com.gartelor.health.ui.pulltorefresh.library.PullToRefreshBase;
import com.gartelor.health.utils.TradeFileUtils;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯筹码页面
 *
 */
@SuppressLint("ValidFragment")
public class TradeNewsChipsFragment extends PullToRefreshListFragment implements ILoadData {
	private AQuery aquery;

	//网络操作状态
	private boolean isIdle = false;
	/**
	 * Cleared once a response shows no further rows are expected, which makes pull-up just close
	 * its spinner.
	 */
	private boolean hasMore = true;
	//分页参数,以及分页总数
	private int totalnum = 0;
	/**
	 * Next page to request. Value 1 marks a refresh, which clears the list before appending.
	 */
	private int pageIndex;

	private int id;//菜单的id
	private int type;//样式、或者其他

	private NewsChipsAdapter mAdapter;

	private LinearLayout footer_parent;//fragment中 listview 的 底部加载更多的 layout

	/**
	 * Rebuilt for each parsed page.
	 */
	private ArrayList<Chips> datas;//当前一页的数据

	public static TradeNewsChipsFragment newInstance(Bundle bundle) {
		TradeNewsChipsFragment f = new TradeNewsChipsFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());
		View footer = LayoutInflater.from(
				mContext).inflate(R.layout.load_more, mPullToRefreshListView.getRefreshableView(), false);
		footer_parent = (LinearLayout)footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView().addFooterView(footer);

		// The id is 0 without arguments or without the key. The type is 1 when arguments lack the
		// key but 0 when there are no arguments.
		id = getArguments() != null ? getArguments().getInt(CommonNaviFragment.ID,0) : 0;//获取tab栏的id
		type = getArguments() != null ? getArguments().getInt(CommonNaviFragment.TYPE,1) : 0;//获取tab栏的type，这里有资讯样式和筹码样式
		
		initFromCache();
	}

	/**
	 * 重置分页状态和适配器，并加载第一页
	 */
	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		isIdle = true;
		// The old adapter is emptied before a new one replaces it on the list.
		if(mAdapter!=null){
			mAdapter.clearData();
		}
		mAdapter = new NewsChipsAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);
		loadOrHistoryData(pageIndex,true);
	}

	/**
	 * 从网络或缓存获取指定页的资讯筹码数据
	 * 
	 */
	private void loadOrHistoryData(int pageize,boolean based) {
		// Requests are dropped while isIdle is false. It is cleared here and set back in the
		// callback, so at most one page request runs at a time.
		if(isIdle){
			// The full loading view shows only for an empty list; later pages show just the pull
			// spinner.
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdle = false;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("menu_id", id);
			params.put("p", pageize);
			// The menu id and page go both into the URL query and into the params map.
			AQueryHelper.loadOrHistoryData(aquery, UrlConfig.NEWS_CHIPS +"?menu_id="+id+"&p="+pageize, params, this, "onloadOrHistoryDataCallback",based);
		}
	}


	/**
	 * Nothing happens here; paging goes through the two-argument overload.
	 */
	@Override
	public void loadOrHistoryData() {
	}
	
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		///1更新上啦的逻辑
		mPullToRefreshListView.onRefreshComplete();
		// The spinner is closed, both pull directions are re-enabled and isIdle is restored before
		// parsing. A failed response therefore never blocks later pulls.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isIdle = true;
		///2根据状态码解析
		if (status.getCode() != 200) {
			// Tapping the error view leads to onLoadFromError and a reload of page 1.
			loadingHelp.onError();
		} else {
			loadingHelp.dismiss();
			String dataStr;
			try {
				dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				totalnum = Integer.parseInt(root.getString("totalnum"));
				// A total of zero shows the no-news tip instead of rows.
				if (totalnum == 0) {
					hasMore = false;
					loadingHelp.showOtherTipNoProgress(R.string.no_news);
				} else {
					JSONArray jsonArray = root.getJSONArray("list");
					datas = new ArrayList<Chips>();
					for (int index = 0, len = jsonArray.length(); index < len; index++) {
						JSONObject info_json = jsonArray.getJSONObject(index);
						Chips chips = Chips.newInstanceWithStr(info_json);
						datas.add(chips);
					}
					hasMore = false;
					if (datas.size() > 0) {
						// pageIndex grows only when the page had rows, so an empty page is asked
						// for again next time.
						if(pageIndex == 1){//用1来判断是不是刷新的
							mAdapter.clearData();
						}
						pageIndex++;
					}
					mAdapter.addToEnd(datas);
					// More pages are expected only if the total reaches PAGE_SIZE and exceeds the
					// rows held. For example, with totalnum 25, holding 20 rows keeps hasMore true
					// as long as 25 is at least PAGE_SIZE, while holding 25 rows sets it false.
					if (totalnum >= UrlConfig.PAGE_SIZE && totalnum > mAdapter.getCount()) {
						hasMore = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Status is always 200 in this branch, so the choice rests on totalnum. If parsing
				// failed before totalnum was read, it may still hold the value from an earlier
				// response.
				if (status.getCode() == 200 && totalnum == 0) {
					hasMore = false;
					loadingHelp.showOtherTipNoProgress(R.string.no_news);
				} else {
					loadingHelp.onError();
				}
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Restarts at page 1, so the rows are cleared once the answer arrives.
		pageIndex = 1;
		loadOrHistoryData(pageIndex, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isIdle) {
			// While a request is pending, the spinner is closed at once and nothing is queued.
			mPullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex = 1;
			loadOrHistoryData(pageIndex, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only pull-up checks the network; pull-down and retry go straight to the request.
		if (!UrlConfig.isNetworkAvailable()) {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.onRefreshComplete();
		} else {
			if (!hasMore) {
				mPullToRefreshListView.onRefreshComplete();
			}else{
				// pageIndex already points at the next page, because the last callback advanced
				// it.
				loadOrHistoryData(pageIndex, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the entry from the row's ViewHolder tag. Views without a tag or without chips,
		// such as the footer, are ignored.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder != null && holder.chips != null){
			Chips info = holder.chips;
			Intent intent = new Intent(getActivity(), NewsDetailHtmlActivity.class);
			// The whole Chips entry travels as an extra, along with its id and the chips type.
			intent.putExtra(NewsDetailHtmlActivity.TAG, info);
			intent.putExtra(CommonNaviFragment.ID, info.id);
			intent.putExtra(CommonNaviFragment.TYPE, CommonNaviFragment.TYPE_CHIPS);
			startActivity(intent);
		}
	}
	
	}
