/*
 * Handles phone verification: it fills the phone field from the launch intent or the device,
 * requests an SMS code for that number, then posts id, phone and code for checking. onClick reads
 * the phone field and dispatches to either the code request (loadOrHistoryData) or the check
 * (validateCode). Both send their request through AQueryHelper and name a callback here that reads
 * the response file as JSON. A successful code request starts a Handler countdown that locks the
 * resend button. A successful check, or tapping the skip text, opens the user center.
 */
package com.gartelor.health.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.ui.helper.NaviBarHelper;
import com.gartelor.health.utils.TelephonyInfo;
import com.gartelor.health.utils.TradeFileUtils;
import com.umeng.message.PushAgent;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneValidatorActivity extends AbstractBaseActivity implements View.OnClickListener, ILoadData {
    private Button btn_resend, btn_send;
    private EditText etCode,et_phone;
    /**
     * id comes from the launch intent and is sent with every code check; phoneNum is overwritten
     * from the phone field on each click.
     */
    private String id, phoneNum;
    private TextView skip;
    private AQuery aquery;
    private ProgressDialog pd;

    /**
     * Counts down by re-posting itself, using msg.what as the remaining seconds. The first message
     * is 90: it shows 90 and posts 89 a second later, and so on down to 2. Message 1 then
     * re-enables the button, about 89 seconds after the first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what;
            if (time == 1) {
                btn_resend.setEnabled(true);
                btn_resend.setClickable(true);
                btn_resend.setText("获取验证码");
                btn_resend.setBackgroundResource(R.drawable.btn_check_bg);
                // Clears any leftover countdown message so that nothing disables the button again
                // after it is unlocked.
                removeCallbacksAndMessages(null);
            } else {
                btn_resend.setEnabled(false);
                btn_resend.setClickable(false);
                btn_resend.setText("重新获取" + time + "秒");
                btn_resend.setBackgroundResource(R.drawable.btn_check_bg_clicked);
                // The button is disabled while counting, so a second request cannot start a
                // parallel chain.
                sendEmptyMessageDelayed(time - 1, 1000);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_input);
        id = getIntent().getStringExtra("id");
        PushAgent.getInstance(this).onAppStart();
        navi = new NaviBarHelper(this, getString(R.string.phone_register));
        navi.showLeft();
        loadingHelp.dismiss();
        aquery = new AQuery(this);

        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_resend.setOnClickListener(this);
        btn_send = (Button) findViewById(R.id.btn_complet);
        btn_send.setOnClickListener(this);
        skip = (TextView) findViewById(R.id.tv_slip);
        skip.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        // This local hides the phoneNum field, so the field stays unset until the first click. The
        // intent's "phone" wins, and the device number is only a fallback.
        String phoneNum = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = TelephonyInfo.getNativePhoneNumber(this);// 获取手机号
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            // Only a non-empty number is normalised and shown, so the field stays blank when
            // neither source gives one.
            et_phone.setText(TelephonyInfo.checkPhoneNum(phoneNum));
        }
    }

    @Override
    public void onClick(View v) {
        phoneNum =et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_resend:
                // Only numbers that pass isMobileNum reach the network; the progress dialog opened
                // here is closed in onloadOrHistoryDataCallback.
                if (TelephonyInfo.isMobileNum(phoneNum)) {
                    showDialog(getString(R.string.phonecode_sending));
                    loadOrHistoryData();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_complet:// 校验验证码
                validateCode(phoneNum, etCode.getText()
                        .toString());
                break;
            case R.id.tv_slip:
                IntentHelper.gotoUserCenter(PhoneValidatorActivity.this,"");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading overlay, then sends id, phone and the typed code to VALIDATE_CODE. The
     * code is sent as typed, without a format check.
     */
    private void validateCode(String phoneNum, String code){
        loadingHelp.onLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id",id);
        params.put("phone",phoneNum);
        params.put("code",code);
        // The callback is passed by name, so onloadvalidateCodeCallback must stay public with this
        // exact name and parameter list.
        AQueryHelper.loadOrHistoryData(aquery, UrlConfig.VALIDATE_CODE, params,
                this, "onloadvalidateCodeCallback", true);
    }


    public void onloadvalidateCodeCallback(String url, File cacheFile, AjaxStatus status) {
        // A non-200 status switches the overlay to its error state. Otherwise the overlay is
        // dismissed before the body is parsed, so a read or parse failure leaves no message at
        // all.
        if (status.getCode() != 200) {
            loadingHelp.onError();
        } else {
            try {
                loadingHelp.dismiss();
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject infos = new JSONObject(dataStr);
                // Only an "s" value of "1" counts as success; anything else shows the server's
                // "msg" text.
                if ("1".equals(infos.getString("s"))){
                    IntentHelper.gotoUserCenter(PhoneValidatorActivity.this,"");
                } else {
                    Toast.makeText(PhoneValidatorActivity.this, infos.getString("msg"), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
            }
        }

    }

    public void dismissDialog() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    /**
     * Reuses a single lazily created dialog and only updates its message if it is already showing,
     * so repeated taps never stack dialogs.
     */
    public void showDialog(String msg) {
        if (pd == null)
            pd = new ProgressDialog(this);
        pd.setMessage(msg);
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    protected void onResume() {
        super.onResume();
        btn_send.setEnabled(true);
    }

    @Override
    public void onRightTextClick(View v) {
    }

    @Override
    public void loadOrHistoryData() {
        // Reads the phone straight from the field, which holds the same value onClick just
        // checked.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("phone",et_phone.getText().toString());
        AQueryHelper.loadOrHistoryData(aquery, UrlConfig.GETCODE, params, this, "onloadOrHistoryDataCallback", true);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
        // The dialog is closed first, so it goes away whatever the status or parse result.
        dismissDialog();
        if (status.getCode() == 200) {
            try {
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject infos = new JSONObject(dataStr);
                if ("true".equals(infos.getString("status"))){
                    // The countdown starts only when "status" is the string "true"; its first tick
                    // runs 100 ms later.
                    handler.sendEmptyMessageDelayed(90, 100);
                } else {
                    Toast.makeText(PhoneValidatorActivity.this, "发送失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(PhoneValidatorActivity.this, "发送失败，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }
}
