package com.gartelor.health.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gartelor.health.utils.ZhongSouActivityMgr;

/**
 * 所有页面的基类：创建时登记到 ZhongSouActivityMgr，销毁时移除，退出程序时可一起关闭。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhongSouActivityMgr.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ZhongSouActivityMgr.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
