/*
 * A registration form where the user picks an area, a hospital, a department and a title from four
 * spinners, enters a name and accepts the rules before submitting. onCreate requests the form's
 * title, body and button text and the area list through AQueryHelper, naming each result method as
 * a string. Choosing an area loads its hospitals, choosing a hospital loads its departments, and
 * choosing a department loads the title list. Each list callback rebuilds its list with a
 * placeholder at index 0 and resets the spinner to it. On submit, onClick requires every spinner
 * past position 0; loadRegister sends the chosen ids with device and WXUser details, and
 * onloadRegisterCallback opens the user center when the status is "1".
 */
package com.gartelor.health.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.adapter.CommonSpinnerAdapter;
import com.gartelor.health.model.RegisterInfo;
import com.gartelor.health.model.RegisterItemList;
import com.gartelor.health.model.WXUser;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.net.UrlConfig;
import com.gartelor.health.ui.helper.IntentHelper;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.utils.SYSharedPreferences;
import com.gartelor.health.utils.TelephonyInfo;
import com.gartelor.health.utils.TradeFileUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneRegisterActivity extends AbstractBaseActivity implements
		View.OnClickListener, ILoadData {

	private TextView title;
	private TextView partText;
	private TextView tvRule;
	private CheckBox checkboxRule;
	private Button btnText;
	private Spinner spinnerArea;
	private Spinner spinnerHospital;
	private Spinner spinnerDepart;
	private Spinner spinnerDoctor;
	private EditText name;
	private AQuery aquery;
	private CommonSpinnerAdapter spinnerAreaAdapter;
	private CommonSpinnerAdapter spinnerDepartAdapter;
	private CommonSpinnerAdapter spinnerDoctorAdapter;
	private CommonSpinnerAdapter spinnerHospitalAdapter;
	private SYSharedPreferences sp;
	/**
	 * Each list keeps a placeholder with an empty id at index 0, so a spinner position maps
	 * straight to a list index; onClick treats position 0 as nothing chosen.
	 */
	private List<RegisterItemList> areas = new ArrayList<RegisterItemList>();
	private List<RegisterItemList> departs = new ArrayList<RegisterItemList>();
	private List<RegisterItemList> hospitals = new ArrayList<RegisterItemList>();
	/**
	 * pros holds the title entries and backs spinnerDoctor.
	 */
	private List<RegisterItemList> pros = new ArrayList<RegisterItemList>();
	/**
	 * Read once in onCreate from preferences; it is appended to the user center URL after a
	 * successful registration.
	 */
	private String unionidWX;
	/**
	 * When null, loadRegister leaves out every WeChat profile field.
	 */
	private WXUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		aquery = new AQuery(this);

		setContentView(R.layout.phone_register);
		PushAgent.getInstance(this).onAppStart();

		sp = SYSharedPreferences.getInstance();
		unionidWX = sp.getString("unionid", "");
		user = (WXUser) getIntent().getExtras().getSerializable("userInfo");

		View lhroot = findViewById(R.id.load_root);
		// Replaces loadingHelp with one bound to this layout's load_root, so show, dismiss and
		// onError act on this screen.
		loadingHelp = new LoadingHelp(lhroot, this);
		navi.showLeft();
		initView();
		// Both requests run together and each callback dismisses the same loadingHelp, so
		// whichever finishes first hides the indicator.
		loadOrHistoryData();
		loadArea();
	}

	private void initView() {
		partText = (TextView) findViewById(R.id.tv_body);
		checkboxRule = (CheckBox) findViewById(R.id.cb_rule);
		btnText = (Button) findViewById(R.id.btn_commit);
		tvRule = (TextView) findViewById(R.id.tv_rule);
		name = (EditText) findViewById(R.id.et_name);
		btnText.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		spinnerArea = (Spinner) findViewById(R.id.spinner_area);
		spinnerHospital = (Spinner) findViewById(R.id.spinner_hospiatl);
		spinnerDepart = (Spinner) findViewById(R.id.spinner_depart);
		spinnerDoctor = (Spinner) findViewById(R.id.spinner_doctor);
		spinnerAreaAdapter = new CommonSpinnerAdapter(this);
		spinnerHospitalAdapter = new CommonSpinnerAdapter(this);
		spinnerDepartAdapter = new CommonSpinnerAdapter(this);
		spinnerDoctorAdapter = new CommonSpinnerAdapter(this);
		// Placeholders are added before the adapters are attached, so each spinner shows its
		// prompt row before any data arrives.
		areas.add(new RegisterItemList("", "请选择地区"));
		departs.add(new RegisterItemList("", "请选择科室"));
		hospitals.add(new RegisterItemList("", "请选择所在医院"));
		pros.add(new RegisterItemList("", "请选择职称"));
		spinnerArea.setSelection(0);
		spinnerDepart.setSelection(0);
		spinnerDoctor.setSelection(0);
		spinnerHospital.setSelection(0);
		spinnerAreaAdapter.setDatas(areas);
		spinnerHospitalAdapter.setDatas(hospitals);
		spinnerDepartAdapter.setDatas(departs);
		spinnerDoctorAdapter.setDatas(pros);
		spinnerArea.setAdapter(spinnerAreaAdapter);
		spinnerDepart.setAdapter(spinnerDepartAdapter);
		spinnerDoctor.setAdapter(spinnerDoctorAdapter);
		spinnerHospital.setAdapter(spinnerHospitalAdapter);
		spinnerArea
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Any selection triggers a hospital request, including the placeholder at
						// position 0, which passes its empty id as pid.
						spinnerArea.setSelection(position);
						String id = areas.get(position).id;
						loadHospital(id);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		spinnerDepart
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long arg3) {

						spinnerDepart.setSelection(position);
						// The department choice is not passed on; loadPro fetches the same title
						// list for any department and resets the title spinner to its placeholder.
						loadPro();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinnerDoctor
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						spinnerDoctor.setSelection(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		spinnerHospital
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						spinnerHospital.setSelection(position);
						String id = hospitals.get(position).id;
						// A new hospital reloads the department list, which resets that spinner to
						// its placeholder.
						loadDepart(id);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	private void initData(RegisterInfo regInfo) {
		navi.setTitle(regInfo.title);
		// The server text carries literal backslash-n pairs; replacing them gives real line
		// breaks, so "a\\nb" shows as two lines.
		partText.setText(regInfo.body.replace("\\n", "\n"));
		btnText.setText(regInfo.btnText.replace("\\n", "\n"));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_rule:
			IntentHelper.gotoRule(this);
			break;
		case R.id.btn_commit:
			// The checks run in order, and the first one that fails shows its prompt and stops the
			// submission.
			if (spinnerArea.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
			} else if (spinnerHospital.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "请选择所在医院", Toast.LENGTH_SHORT).show();
			} else if (spinnerDepart.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "请选择科室", Toast.LENGTH_SHORT).show();
			} else if (spinnerDoctor.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "请选择职称", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(name.getText().toString())) {
				Toast.makeText(this, "申请人姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (!checkboxRule.isChecked()) {
				Toast.makeText(this, " 您未同意《健康微能量使用协议", Toast.LENGTH_SHORT)
						.show();
			} else {
				loadRegister();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRightTextClick(View v) {

	}

	@Override
	public void loadOrHistoryData() {
		loadingHelp.show();
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER_INFO, this, "onloadOrHistoryDataCallback",
				true);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		// Any status other than 200 shows the error view; its retry loads the form again.
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				RegisterInfo regInfo = new RegisterInfo();
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(json);
				regInfo.title = jsonObject.getString("title");
				regInfo.btnText = jsonObject.getString("button");
				regInfo.body = jsonObject.getString("body");
				initData(regInfo);
			} catch (Exception e) {
				// A read or parse failure, such as a missing key, shows a fixed tip without
				// progress instead of the error view.
				loadingHelp.showOtherTipNoProgress(R.string.news_delete);
			}
		} else {
			loadingHelp.onError();
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// A retry reloads only the form text and the areas; hospitals, departments and titles
		// reload when their parent spinner changes again.
		loadOrHistoryData();
		loadArea();
	}

	private void loadArea() {
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER_AREA, this, "onloadAreaCallback", true);
	}

	private void loadHospital(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", id);
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER_HOSPITAL, params, this,
				"onloadHospitalCallback", true);
	}

	private void loadDepart(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", id);
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER_DEPART, params, this,
				"onloadDepartCallback", true);
	}

	private void loadPro() {
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER_PRO, this, "onloadProCallback", true);
	}

	public void onloadAreaCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONArray infos = new JSONArray(dataStr);
				// Clearing and re-adding the placeholder keeps index 0 reserved on every reload.
				// Entries with an empty name are dropped, so a reply of three items with one
				// unnamed gives a list of three: the placeholder and two areas.
				areas.clear();
				areas.add(new RegisterItemList("", "请选择地区"));
				for (int index = 0; index < infos.length(); index++) {
					JSONObject info_json = infos.getJSONObject(index);
					RegisterItemList area = RegisterItemList.newInstanceWithStr(info_json);
					if (!TextUtils.isEmpty(area.name)) {
						areas.add(area);
					}
				}
				spinnerAreaAdapter.setDatas(areas);
				// Returning to position 0 keeps an old position from pointing into the new list.
				spinnerArea.setSelection(0);
				spinnerArea.refreshDrawableState();
			} catch (Exception e) {
				loadingHelp.onError();
			}
		} else {
			loadingHelp.onError();
		}
	}

	public void onloadHospitalCallback(String url, File cacheFile,
			AjaxStatus status) {
		// A non-200 status leaves the previous hospital list in place and shows nothing; the
		// department and title callbacks behave the same way.
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONArray infos = new JSONArray(dataStr);
				hospitals.clear();
				hospitals.add(new RegisterItemList("", "请选择所在医院"));
				for (int index = 0; index < infos.length(); index++) {
					JSONObject info_json = infos.getJSONObject(index);
					RegisterItemList hospital = RegisterItemList
							.newInstanceWithStr(info_json);
					if (!TextUtils.isEmpty(hospital.name)) {
						hospitals.add(hospital);
					}
				}
				spinnerHospitalAdapter.setDatas(hospitals);
				spinnerHospital.setSelection(0);
				spinnerHospital.refreshDrawableState();
			} catch (Exception e) {
				loadingHelp.onError();
			}
		}
	}

	public void onloadDepartCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONArray infos = new JSONArray(dataStr);
				departs.clear();
				departs.add(new RegisterItemList("", "请选择科室"));
				for (int index = 0; index < infos.length(); index++) {
					JSONObject info_json = infos.getJSONObject(index);
					RegisterItemList depart = RegisterItemList.newInstanceWithStr(info_json);
					if (!TextUtils.isEmpty(depart.name)) {
						departs.add(depart);
					}
				}
				spinnerDepartAdapter.setDatas(departs);
				spinnerDepart.setSelection(0);
				spinnerDepart.refreshDrawableState();
			} catch (Exception e) {
				loadingHelp.onError();
			}
		}
	}

	public void onloadProCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONArray infos = new JSONArray(dataStr);
				pros.clear();
				pros.add(new RegisterItemList("", "请选择职称"));
				for (int index = 0; index < infos.length(); index++) {
					JSONObject info_json = infos.getJSONObject(index);
					RegisterItemList pro = RegisterItemList.newInstanceWithStr(info_json);
					if (!TextUtils.isEmpty(pro.name)) {
						pros.add(pro);
					}
				}
				spinnerDoctorAdapter.setDatas(pros);
				spinnerDoctor.setSelection(0);
				spinnerDoctor.refreshDrawableState();
			} catch (Exception e) {
				loadingHelp.onError();
			}
		}
	}

	/**
	 * onClick has already rejected position 0 for all four spinners, so each id comes from a
	 * server entry; titles are looked up in pros by spinnerDoctor's position.
	 */
	private void loadRegister() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaid",
				areas.get(spinnerArea.getSelectedItemPosition()).id);
		params.put("hosid",
				hospitals.get(spinnerHospital.getSelectedItemPosition()).id);
		params.put("proid",
				pros.get(spinnerDoctor.getSelectedItemPosition()).id);
		params.put("departid",
				departs.get(spinnerDepart.getSelectedItemPosition()).id);
		params.put("nickname", name.getText().toString());
		params.put("openid", sp.getString("openid", ""));
		params.put("device_token", UmengRegistrar.getRegistrationId(this));
		params.put("os", "android");
		params.put("systemversion", Build.VERSION.RELEASE);
		params.put("IMEI", TelephonyInfo.getDeviceId());
		if(user != null) {
			try {
				// Only the nickname is URL-encoded as UTF-8; if encoding throws, wxnickname is
				// left out and the other fields are still sent.
				params.put("wxnickname", URLEncoder.encode(user.nickname, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("sex", user.sex);
			params.put("city", user.city);
			params.put("province", user.province);
			params.put("country", user.country);
			params.put("headimgurl", user.headimgurl);
			params.put("unionid", user.unionid);
			params.put("language", "zh_CN");
		}
		AQueryHelper.loadOrHistoryData(aquery,
				UrlConfig.REGISTER, params, this, "onloadRegisterCallback",
				true);
	}

	public void onloadRegisterCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (status.getCode() == 200) {
			try {
				loadingHelp.dismiss();
				String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				// All four keys must be present. A missing one throws, and the catch says the
				// submission failed.
				String insertId = root.getString("insertId");
				String registerStatus = root.getString("status");
				String msg = root.getString("msg");
				String urlStr = root.getString("url");
				// The parts are joined in order: url "U/", insertId "42" and unionidWX "abc" give
				// "U/42?open_ID=abc". unionidWX comes from preferences, not from user.unionid.
				String centerUrl = urlStr + insertId + "?open_ID=" + unionidWX;
				// Only the string "1" counts as success; any other status shows the server's msg
				// and keeps the form open.
				if (registerStatus != null && registerStatus.equals("1")) {
					// The flag is stored before the user center opens and this activity finishes.
					sp.putBoolean("isWXUnionidOK", true);
					Toast.makeText(this, "信息提交成功", Toast.LENGTH_SHORT).show();
					IntentHelper.gotoUserCenter(this, centerUrl);
					finish();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, "信息提交失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "信息提交失败", Toast.LENGTH_SHORT).show();
		}
	}
}
