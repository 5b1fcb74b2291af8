/*
 * Shows a login screen with one image button that starts login through LoginByWeixin and then
 * closes. If shared preferences already mark isWXUnionidOK, it forwards the "url" extra to the
 * user centre and finishes during onCreate.
 */
package com.gartelor.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.utils.LoginByWeixin;
import com.gartelor.health.utils.SYSharedPreferences;
import com.umeng.message.PushAgent;
import com.vellevia.yibangyi.R;

public class LoginActivity extends AbstractBaseActivity implements View.OnClickListener{

    private ImageView wxLogin;

    private SYSharedPreferences sp;

    private boolean isWXUnionidOK = false;
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_message);
        sp = SYSharedPreferences.getInstance();
        // Must be read before onNewIntent is called below, because that method branches on it.
        isWXUnionidOK = sp.getBoolean("isWXUnionidOK",false);
        onNewIntent(getIntent());
        PushAgent.getInstance(this).onAppStart();
        initView();
        View lhroot = findViewById(R.id.load_root);
        // Replaces the loadingHelp that setContentView built, then hides it.
        loadingHelp = new LoadingHelp(lhroot, this);
        loadingHelp.dismiss();
        navi.setTitle(getString(R.string.user_login));
        navi.showLeft();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null when the extra is absent, and passed on unchanged to the user centre.
        url = getIntent().getStringExtra("url");

        if(isWXUnionidOK){
            IntentHelper.gotoUserCenter(this, url);finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){

        wxLogin = (ImageView) findViewById(R.id.iv_weixin_login);
        wxLogin.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_weixin_login:

                // The activity finishes right after login starts, so any result is not handled
                // here.
                LoginByWeixin.getInstance().loginWithWeixin();
                finish();
                break;
        }

    }

    @Override
    public void onRightTextClick(View v) {

    }

}
