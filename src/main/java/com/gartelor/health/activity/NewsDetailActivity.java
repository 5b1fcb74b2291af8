/*
 * Shows one news item identified by the "id" extra. If the id is empty it finishes at once;
 * otherwise it builds the views, shows the loading state and requests the item by cid. On a 200
 * reply it fills a NewsCenter from the JSON and renders it. Other codes show the loading view's
 * error state, and onLoadFromError retries from there. A reply that cannot be parsed shows a
 * deleted-news tip instead.
 */
package com.gartelor.health.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.gartelor.health.model.NewsCenter;
import com.gartelor.health.net.AQueryHelper;
import com.gartelor.health.net.ILoadData;
import com.gartelor.health.ui.helper.LoadingHelp;
import com.gartelor.health.utils.TradeFileUtils;
import com.vellevia.yibangyi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsDetailActivity extends AbstractBaseActivity implements ILoadData {

    private AQuery aquery;

    private TextView title, time, from, clicks, content;

    /**
     * Reused across loads; each successful reply overwrites its fields.
     */
    private NewsCenter news = new NewsCenter();
    private NewsCenter information;


    /**
     * Serves as the key for both the intent extra and the saved instance state.
     */
    public final static String ID = "id";

    public final static String EXP = "exp";

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra(ID);

        // When finishing here, setContentView is never called, so navi and loadingHelp stay null,
        // and nothing later in onCreate touches them.
        if (TextUtils.isEmpty(id)) {
            finish();
        } else {
            setContentView(R.layout.trade_news_detail);
            initViews();

            navi.setTitle(R.string.news_title);
            navi.showLeft();
            aquery = new AQuery(this);

            loadOrHistoryData();
        }
    }

    private void initViews() {

        title = (TextView) findViewById(R.id.tv_news_title);
        time = (TextView) findViewById(R.id.tv_news_time);
        from = (TextView) findViewById(R.id.tv_news_from);
        clicks = (TextView) findViewById(R.id.tv_news_clicks);
        content = (TextView) findViewById(R.id.tv_news_detail_content);
    }

    public void setData(NewsCenter news) {

        title.setText(news.title);

        // createdate is treated as epoch milliseconds; for example, 0 renders as 1970-01-01 in a
        // UTC time zone.
        time.setText(convertToTime(news.createdate));
        from.setText(news.from);
        // The click count, kept as a string, is inserted into the format resource.
        clicks.setText(String.format(getString(R.string.new_detail_clicks),
                news.click)
        );

        // summary holds the "contents" field and is rendered as HTML; an empty value clears the
        // text.
        if (!TextUtils.isEmpty(news.summary)) {
            content.setText(Html.fromHtml(news.summary));
        } else {
            content.setText("");
        }

    }

    @SuppressLint("SimpleDateFormat")
    public String convertToTime(long time) {
        // Builds a new formatter on each call, using the default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(time);
        return df.format(date);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the id taken from the intent, not from the field.
        outState.putString(ID, getIntent().getStringExtra(ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so this value affects only later loads, such as retries.
        id = savedInstanceState.getString(ID);
    }

    @Override
    public void loadOrHistoryData() {

        // The callback later either dismisses this state or switches it to an error or tip.
        loadingHelp.onLoading();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cid", id);

        // The id is both appended to the URL and sent as the cid parameter.
        AQueryHelper.loadOrHistoryData(aquery, "http://news.example/app/news/show?cid=" + id, params, this, "onloadOrHistoryDataCallback",
                true);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cache, AjaxStatus status) {
        if (status.getCode() != 200) {
            loadingHelp.onError();
        } else {
            try {
                // Dismisses before parsing. A missing key throws, which shows the tip; fields set
                // before the failure stay in news, but setData is not called.
                loadingHelp.dismiss();
                String json = TradeFileUtils.readDataFromFile(cache);
                JSONObject jsonObject = new JSONObject(json);

                news.click = jsonObject.getString("click");
                news.summary = jsonObject.getString("contents");
                news.from = jsonObject.getString("from");
                news.createdate = jsonObject.getLong("createdate");
                news.pic_address = jsonObject.getString("pic_address");
                news.title = jsonObject.getString("title");

                setData(news);

            } catch (Exception exception) {
                loadingHelp.showOtherTipNoProgress(R.string.news_delete);
                return;
            }
        }
    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // Retries with the current id and shows the loading state again.
        loadOrHistoryData();
    }


    @Override
    public void onRightTextClick(View v) {

    }

}
