/*
 * Launch screen: it enables push, checks the unionid, marks the app as running, then after one
 * second opens either the image guide or the home screen. The first launch goes to
 * SplashImgsActivity and stores "showGuide" as false so the guide is not shown again. Later
 * launches go to HomeActivity and forward any "url" extra.
 */
package com.gartelor.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.gartelor.health.MainApplication;
import com.gartelor.health.utils.SYSharedPreferences;
import com.umeng.message.PushAgent;
import com.vellevia.yibangyi.R;

public class SplashActivity extends BaseActivity {

    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private boolean isFirst = true; // 是否是第一次使用该应用程序
    private String pushUrl;
    private boolean isFromPush = false;

    private SYSharedPreferences sysp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        HttpHandler httpHandler = new HttpHandler(this);
        httpHandler.checkUnionid(this);

        PushAgent.getInstance(SplashActivity.this).onAppStart();

        MainApplication.getInstance().setAppRunning();

        // sysp must be set before onNewIntent runs, because the delayed runnable writes to it.
        if (sysp == null)
            sysp = SYSharedPreferences.getInstance();

        onNewIntent(getIntent());

        // Read after gotoPage has been scheduled, which still works because the runnable checks
        // isFirst only when it fires, one second later.
        isFirst = sysp.getBoolean("showGuide", true);


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Also called directly from onCreate for the launch intent; every call schedules another
        // delayed navigation.
        pushUrl = getIntent().getStringExtra("url");
        gotoPage();

    }

    public void gotoPage() {
        Log.e("fm", "sss isFromPush= " + isFromPush);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent();
                if (isFirst) {
                    // Both the field and the stored preference are cleared, so later launches skip
                    // the guide.
                    isFirst = false;
                    sysp.putBoolean("showGuide", false);
                    i.setClass(getApplicationContext(), SplashImgsActivity.class);
                } else {
                    if (!TextUtils.isEmpty(pushUrl)) {
                        i.putExtra("url", pushUrl);
                    }
                    i.setClass(SplashActivity.this, HomeActivity.class);

                }
                startActivity(i);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes every key-up without calling super, so default key-up handling, including Back,
        // does not run while the splash waits.
        return true;
    }

}
