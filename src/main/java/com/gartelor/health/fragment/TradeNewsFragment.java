/*
 * Shows a paged news list for one menu id, fetching each page through AQueryHelper and rendering
 * it with NewsAdapter. Pull-down reloads page 1, pull-up fetches pageIndex, and error retry
 * repeats pageIndex without forcing the network. Requests only start while isIdle is true. The
 * reflective call to onloadOrHistoryDataCallback reopens that lock, parses the JSON file, appends
 * rows and updates pageIndex and hasMore. Tapping a row opens NewsDetailHtmlActivity.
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
import com.gartelor.health.adapter.NewsAdapter;
import com.gartelor.health.model.NewsCenter;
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

@SuppressLint("ValidFragment")
public class TradeNewsFragment extends PullToRefreshListFragment implements ILoadData{

	/**
	 * The bundle should carry the menu id and list type under CommonNaviFragment.ID and TYPE,
	 * which onActivityCreated reads.
	 */
	public static TradeNewsFragment newInstance(Bundle bundle){
		
		TradeNewsFragment f = new TradeNewsFragment();
		f.setArguments(bundle);
		return f;
	}

	private AQuery aquery;

	// 设置是否加载更多
	private LinearLayout footer_parent;

	private NewsAdapter mAdapter;

	// 加锁，页面异步加载完成之后才可以进行其它操作
	private boolean isIdle = false;



	// 数据相关分页操作
	private int pageIndex;
	private boolean hasMore = true;
	private int type;
	private ArrayList<NewsCenter> datas;
	/**
	 * Total count from the last parsed response; it keeps its old value when parsing fails, which
	 * the JSON error branch relies on.
	 */
	private int totalnum = 0;
	private int id;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());

		// 页面底部加载列表
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.load_more,
				mPullToRefreshListView.getRefreshableView(), false);
		footer_parent = (LinearLayout) footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView()
				.addFooterView(footer);

		id = (getArguments() != null) ? getArguments().getInt(CommonNaviFragment.ID, 0) : 0;
		// Without arguments type is 0, but with arguments a missing TYPE defaults to 1; type picks
		// the endpoint in loadOrHistoryData.
		type = (getArguments() != null) ? getArguments().getInt(CommonNaviFragment.TYPE, 1) : 0;
		initFromCache();
	}
	

	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		isIdle = true;
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mAdapter = new NewsAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);
		loadOrHistoryData(pageIndex, true);
	}

	private void loadOrHistoryData(int page,boolean force) {
		if (isIdle) {
			if(mAdapter.getCount()<=0){
				loadingHelp.onLoading();
			}
			// Closed here and reopened only in the callback, so a second request can't start
			// before the first one answers.
			isIdle = false;
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("menu_id", id);
			if(force){
				params.put("p", page);
			}
			String	url = "";
			// The page number goes into the URL, and AQueryHelper keys its cache file by URL, so
			// each page is cached separately.
			if (type==CommonNaviFragment.TYPE_NEWS) {
				 url = UrlConfig.NEWS_LIST2 + "?menu_id=" + id + "&p=" + page;
			}else if (type==CommonNaviFragment.TYPE_SPREAD){
				 url = UrlConfig.NEWS_SPREAD + "?menu_id=" + id + "&p=" + page;
			}
			AQueryHelper.loadOrHistoryData(aquery, url, params,this, CALLBACK, force);
		}
	}
	
	
	@Override
	public void loadOrHistoryData() {
		
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isIdle = true;
		// Status 100 (no network and no cache) and any failed network reply both end here.
		if(status.getCode() != 200){
			loadingHelp.onError();
		}else{
			loadingHelp.dismiss();
			try {
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				
				JSONObject root = new JSONObject(dataStr);
				totalnum = Integer.parseInt(root.getString("totalnum"));
				if (totalnum!=0) {
					JSONArray jsonArray=root.getJSONArray("list");
					int len=jsonArray.length();
		            datas=new ArrayList<NewsCenter>();
					for(int index = 0; index < len; index++){
						JSONObject info_json=jsonArray.getJSONObject(index);
						NewsCenter newsCenter=NewsCenter.newInstanceWithStr(info_json);
						datas.add(newsCenter);
					}
					hasMore = false;
					if(datas.size() > 0){
						// After a pull-down pageIndex is back at 1, so the old rows are cleared
						// only once new ones have arrived.
						if(pageIndex == 1){
							mAdapter.clearData();
						}
						pageIndex++;
					}
		            mAdapter.addToEnd(datas);
		            // Example: with totalnum 25 and 20 rows now in the adapter, more remains if 25
		            // is at least PAGE_SIZE; at 25 rows hasMore stays false.
		            if(totalnum>=UrlConfig.PAGE_SIZE && totalnum > mAdapter.getCount()){
		            	hasMore = true;
		            }	
				}else {
					hasMore = false;
					loadingHelp.showOtherTipNoProgress(R.string.no_news);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Reached when the JSON can't be parsed; totalnum still holds the previous
				// response's value, 0 before any success, so a bad first reply shows the no-news
				// tip.
				if(status.getCode() == 200 && totalnum == 0){
					hasMore = false;
					loadingHelp.showOtherTipNoProgress(R.string.no_news);
				}else{
					loadingHelp.onError();
				}
			}
		}
	}
	
	
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Passing false lets a fresh cached page answer the retry instead of a new request.
		loadOrHistoryData(pageIndex, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isIdle){
			mPullToRefreshListView.onRefreshComplete();
		}else{
			pageIndex = 1;
			loadOrHistoryData(pageIndex,true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!UrlConfig.isNetworkAvailable()){
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.onRefreshComplete();
		}else{
			// pageIndex already points at the next page, because the callback advanced it.
			if(isIdle && hasMore){
				loadOrHistoryData(pageIndex,true);
			}else{
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's ViewHolder carries the NewsCenter it shows; being Serializable lets it travel
		// in the Intent.
		ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null && holder.info != null) {
					NewsCenter info = holder.info;
					Intent intent = new Intent(getActivity(),NewsDetailHtmlActivity.class);
					intent.putExtra(NewsDetailHtmlActivity.TAG, info);
					intent.putExtra(NewsDetailHtmlActivity.ID, info.cid);
					startActivity(intent);
				}
		
	}

}
