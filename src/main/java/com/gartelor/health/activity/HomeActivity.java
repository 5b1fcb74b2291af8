/*
 * Serves as the main screen, hosting a news fragment under a navigation bar whose right-hand text
 * starts a fresh login. On creation it re-checks the stored unionid, starts push, reads an
 * optional "url" extra, forwards a non-empty one straight to the login screen, and then runs the
 * update check. onResume reloads isWXUnionidOK from shared preferences, which HttpHandler writes
 * once its check returns. Back must be released twice within two seconds to leave the app.
 */
package com.gartelor.health.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gartelor.health.fragment.CommonNaviFragment;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.ui.helper.NaviBarHelper;
import com.gartelor.health.utils.CheckVersion;
import com.gartelor.health.utils.SYSharedPreferences;
import com.gartelor.health.utils.WXState;
import com.gartelor.health.utils.ZhongSouActivityMgr;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.vellevia.yibangyi.R;

public class HomeActivity extends FragmentActivity implements
        NaviBarHelper.OnTopNaviBarClickListener {


    private NaviBarHelper navi;

    private AQuery aquery;

    private HttpHandler httpHandler;

    private String unionidWX;
    private boolean isWXUnionidOK = false;
    private SYSharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_news_list);
        httpHandler = new HttpHandler(this);
        aquery = new AQuery(this);


        httpHandler.checkUnionid(this);
        PushAgent.getInstance(this).onAppStart();
        // The token is only logged here.
        String device_token = UmengRegistrar.getRegistrationId(this);
        sp = SYSharedPreferences.getInstance();

        // Must be read before initPush runs, because initPush uses it.
        url = getIntent().getStringExtra("url");
        Log.e("fm","homer device_token= "+ device_token);
        newsFrag = (CommonNaviFragment) getSupportFragmentManager().findFragmentById(R.id.news_frag);
        navi = new NaviBarHelper(this, getString(R.string.news_title));
        navi.showRightText();
        navi.hideRightBtn();
        navi.setListener(this);

        initPush();

        CheckVersion checkVersion = new CheckVersion(this);
        checkVersion.updateApp();
    }

    private CommonNaviFragment newsFrag;
    private boolean isFromPush = false;

    private String url;
    /**
     * An absent or empty url does nothing.
     */
    public void initPush(){
        if(!TextUtils.isEmpty(url)){
            IntentHelper.gotoLogin(this, url);
        }

    }



    @Override
    protected void onResume() {
        // Re-read on every resume, so a result written later by the asynchronous check is picked
        // up when the screen returns.
        isWXUnionidOK = sp.getBoolean("isWXUnionidOK", false);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,R.anim.right_out);
    }
    @Override
    public void onLeftClick(View v) {
        finish();
        overridePendingTransition(0,R.anim.right_out);
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onRightTextClick(View v) {
        // Passes -1 to WXState, then re-checks the unionid and opens the login screen.
        WXState.changeWXState(-1);
        httpHandler.checkUnionid(this);
        IntentHelper.gotoLogin(this);
    }
    private long exitTime = 0;
    private boolean firstBack = true;

    /**
     * The first release shows a toast and records the time. A second release within 2000 ms
     * finishes, reports the process kill to analytics and exits through ZhongSouActivityMgr. If
     * the second release comes later, for example at 2500 ms, it only resets firstBack, so the
     * next press shows the toast again. Other keys return false and keep their default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (firstBack) {
                Toast.makeText(getApplicationContext(), getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                firstBack = false;
            } else {
                if (System.currentTimeMillis() - exitTime < 2000) {
                    finish();
                    MobclickAgent.onKillProcess(this);
                    ZhongSouActivityMgr.getInstance().exit();
                } else {
                    firstBack = true;
                }
            }

        } else {
            flag = false;
        }

        return flag;

    }

}
