/*
 * Loads the channel list from UrlConfig.NEWS_CHANNEL, then builds one child fragment per supported
 * entry and shows them in a CustomViewPager with matching tabs in an InnerTabPageIndicator.
 * onCreateView reads the arguments, wires the loading helper and starts the load. The callback
 * fills the pager and the tab adapter, and tapping the error view reloads. onDestroyView nulls the
 * views, which lets a late callback tell that it has nothing to fill.
 */
package com.gartelor.health.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.adapter.CommonNaviFragmentAdapter;
import com.gartelor.health.adapter.SlideMenuBarAdapter;
import com.gartelor.health.model.NavigationBar;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.CustomViewPager;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.utils.TradeFileUtils;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 公共导航，用来显示各个频道
 * 
 */
public class CommonNaviFragment extends Fragment implements ILoadData, LoadingHelp.LoadingClickListener {
	/**
	 * ID and TYPE are the bundle keys for list children. FLAG is both the argument key for the
	 * type and, for web-page children, the key for their URL.
	 */
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String FLAG = "CommonNaviFragment";
	public static final int TYPE_NEWS = 1;//资讯类型
	public static final int TYPE_CHIPS = 2;//资讯筹码
	public static final int TYPE_RANK = 3;//邀请排名
	public static final int TYPE_SPREAD = 4;//我要推荐

	public static final String SRC = "src";
	protected CustomViewPager mViewPager;//中心内容Pager
	protected InnerTabPageIndicator mPagerIndicator;//二级目录数据显示
	protected SlideMenuBarAdapter menuAdapter;
	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private String cid;
	protected int showItemPosition = 0;
	private int type = -1;
	private String template = "";//模板
	private String src = "";

	protected ArrayList<Fragment> fragmentList;// fragment列表

	public static CommonNaviFragment newInstance(int type) {
		CommonNaviFragment f = new CommonNaviFragment();
		Bundle args = new Bundle();
		// Read back under the same key in onCreateView.
		args.putInt(FLAG, type);
		f.setArguments(args);
		return f;
	}

	private List<NavigationBar> cates = new ArrayList<NavigationBar>();

	
	/**
	 * Final, so subclasses cannot replace the layout or the start of the load.
	 */
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootlayout = inflater.inflate(R.layout.trade_slide_menu_bar, container, false);
		aquery = new AQuery(getActivity());
		View lhroot = rootlayout.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);
		// Without arguments the type is -1 and cid is "". With arguments from newInstance no "cid"
		// key exists, so Bundle.getString gives null.
		type = getArguments() == null ? -1 : getArguments().getInt(FLAG);
		cid = getArguments() == null ? "" : getArguments().getString("cid");
		
		mViewPager = (CustomViewPager) rootlayout.findViewById(R.id.trade_viewpager);
		mPagerIndicator = (InnerTabPageIndicator) rootlayout.findViewById(R.id.trade_pagerIndicator);
		mPagerIndicator.setBackgroundResource(R.drawable.all_title_bg);
		mPagerIndicator.setInnerIndicatorStyle(true);
		mPagerIndicator.setVisibility(View.VISIBLE);
		menuAdapter = new SlideMenuBarAdapter(getActivity(), 1);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Acts only when the pager holds a CommonNaviFragmentAdapter. It re-selects the
				// same page and re-notifies menuAdapter so the tab views are rebuilt for it.
				PagerAdapter currentAdapter = mViewPager.getAdapter();
				if (currentAdapter != null) {
					if (currentAdapter instanceof CommonNaviFragmentAdapter) {
						mViewPager.setCurrentItem(position);
						menuAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs each time the view is created, so a recreated view fetches the channels again.
		loadOrHistoryData();
		return rootlayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		aquery = null;
		mViewPager = null;
		mPagerIndicator = null;
		menuAdapter = null;
	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, UrlConfig.NEWS_CHANNEL, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (mViewPager == null) {	// the view was destroyed before the answer came
			return;
		}
		if (status.getCode() == 200) {
			loadingHelp.dismiss();
			// A new list on every successful answer, so a reload never appends to the pages of an
			// earlier one.
			fragmentList = new ArrayList<Fragment>();
			String jsonString = TradeFileUtils.readDataFromFile(cacheFile);
			List<NavigationBar> navData = NavigationBar.newInstanceWithStr(jsonString);
			// One page per navigation entry. view_type 1 gives a list page: style_id 2 gives the
			// chips list, and any other style gives the plain news list. view_type 2 gives a web
			// page, with view_url passed under FLAG. Other view_type values add neither page nor tab.
			for (int i = 0; i < navData.size(); i++) {
				if (navData.get(i).view_type == 1) {//资讯栏目
					Bundle bundleIndex = new Bundle();
					bundleIndex.putInt(ID, navData.get(i).menu_id);
					bundleIndex.putInt(TYPE, navData.get(i).style_id);
					if(navData.get(i).style_id == TYPE_CHIPS){//资讯筹码
						fragmentList.add(TradeNewsChipsFragment.newInstance(bundleIndex));
					} else {//正常的的样式
						fragmentList.add(TradeNewsFragment.newInstance(bundleIndex));
					}
				}else if (navData.get(i).view_type == 2) {//网页栏目
					Bundle bundleIndex = new Bundle();
					bundleIndex.putString(FLAG, navData.get(i).view_url);
					fragmentList.add(NewsHtmlFragment.newInstance(bundleIndex));
				} else {	// no page for this view_type, so no tab either
					// Removing shifts the next entry into index i, and the decrement keeps it from
					// being skipped. With view types [1, 3, 2], the 3 is removed at i=1, i returns
					// to 1 and the 2 is then handled there. This keeps navData and fragmentList
					// aligned, so tab i matches page i.
					navData.remove(i--);
				}
			}
			
			mPagerIndicator.setVisibility(View.VISIBLE);
			
			// The tabs get the filtered navData first. The indicator is linked to the pager only
			// after the pager has its adapter.
			menuAdapter.setDatas(navData);
			mPagerIndicator.setViewAdapter(menuAdapter);

			CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(getChildFragmentManager(), fragmentList);
			mViewPager.setAdapter(adapter);
			mPagerIndicator.setViewPager(mViewPager);
			
			menuAdapter.notifyDataSetChanged();
		} else {
			loadingHelp.onError();
		}
	}

	/**
	 * Posts the page switch so it runs after pending layout, and skips it when there are no pages.
	 */
	private void setViewPagerData() {
		CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		if (adapter.getCount() > 0)
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(showItemPosition);
				}
			});
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// A retry repeats the whole channel load, including the loading state.
		loadOrHistoryData();
	}
	

	public interface OnNaviLoadedListener {
		public void loadNavi();
	}
}
