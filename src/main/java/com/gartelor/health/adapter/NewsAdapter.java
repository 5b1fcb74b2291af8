/*
 * Renders NewsCenter items as list rows. Each row is inflated once, its child views are looked up
 * and cached in a ViewHolder stored as the row's tag, and recycled rows reuse those references.
 * For each bind it loads the picture through AQuery, shows the title parsed as HTML and shows the
 * summary as plain text.
 */
package com.gartelor.health.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.gartelor.health.model.NewsCenter;
import com.gartelor.health.ui.helper.ViewHolder;
import com.vellevia.yibangyi.R;

public class NewsAdapter extends CommonBaseAdapter<NewsCenter>
{
    private LayoutInflater mInflate;
    private Context mCtx;

    protected AQuery query;

    /**
     * Decoded once in the constructor and reused as the placeholder for every image load.
     */
    private Bitmap no_pic;

    public static final int TOTAL_LINES = 4;

    public NewsAdapter(Context ctx)
    {
        mCtx = ctx;
        mInflate = LayoutInflater.from(ctx);
        query = new AQuery(ctx);
        no_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trade_no_pic_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reads the list directly rather than through getItem.
        final NewsCenter info = mDatas.get(position);

        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its view
        // lookups are done just this once.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.trade_news_list_item, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_news_desc);
            holder.iv_pic_parent = (FrameLayout) convertView.findViewById(R.id.iv_pic_parent);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载图片
        holder.iv_pic_parent.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info.pic_address))
        {
            // Loads with memory and file caching, shows no_pic while the download is pending and
            // fades the result in.
            query.id(holder.iv_pic).image(info.pic_address, true, true, 0, 0,
                    no_pic, AQuery.FADE_IN);
        }
        else
        {
            holder.iv_pic_parent.setVisibility(View.GONE);
        }

        if (info.title != null && !TextUtils.isEmpty(info.title))
        {
            holder.tvTitle.setText(Html.fromHtml(info.title));
        }
        else
        {
            // Cleared explicitly so a recycled row does not keep the previous item's title; the
            // summary branch below does the same.
            holder.tvTitle.setText("");
        }
        if (info.summary != null && !TextUtils.isEmpty(info.summary))
        {
            holder.tvDesc.setText(info.summary);
        }
        else
        {
            holder.tvDesc.setText("");
        }
        // Stores the bound item on the holder so code that reads the row's tag can reach it.
        holder.info = info;
        return convertView;
    }

}
