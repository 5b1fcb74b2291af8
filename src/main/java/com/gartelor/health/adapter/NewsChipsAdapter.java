/*
 * Renders Chips items as rows with an optional picture, an author logo, name, date, remaining
 * time, title, description and a block of statistic labels. The statistic block is rebuilt on
 * every bind. The container is emptied, two horizontal lines are made with createLineLayout, and
 * each non-empty tongji field becomes a label from createTextView. The is_wrap flag decides
 * whether the fifth label shares the first line or moves to a second line.
 */
package com.gartelor.health.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.gartelor.health.model.Chips;
import com.gartelor.health.ui.RoundImageView;
import com.gartelor.health.ui.helper.ViewHolder;
import com.gartelor.health.utils.StringUtils;
import com.vellevia.yibangyi.R;

public class NewsChipsAdapter extends CommonBaseAdapter<Chips>
{
    private LayoutInflater mInflate;
    private Context mCtx;

    protected AQuery query;

    private Bitmap no_pic;

    public static final int TOTAL_LINES = 4;

    /**
     * Layout params shared by every line layout built for the statistics block.
     */
    public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 16);

    public NewsChipsAdapter(Context ctx)
    {
        mCtx = ctx;
        mInflate = LayoutInflater.from(ctx);
        query = new AQuery(ctx);
        no_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trade_no_pic_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Chips info = mDatas.get(position);

        ViewHolder holder = null;
        // With no recycled row, the layout is inflated and all child views are cached on a new
        // holder stored as the row's tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.trade_news_chips_list_item, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tvRestDays = (TextView) convertView.findViewById(R.id.iv_days_label);
            holder.tvSupport = (TextView) convertView.findViewById(R.id.tv_support);
            holder.tvSpread = (TextView) convertView.findViewById(R.id.tv_spreaded);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_news_desc);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.ivLogo = (RoundImageView) convertView.findViewById(R.id.iv_logo);
            holder.bottomDivider = convertView.findViewById(R.id.view_bdivder);
            holder.totalListLayout = (LinearLayout) convertView.findViewById(R.id.ll_total_list);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载图片
        if (info.chipsImg != null && !TextUtils.isEmpty(info.chipsImg))
        {
            // Set visible here because a recycled row may have had its picture hidden by a
            // previous item.
            holder.iv_pic.setVisibility(View.VISIBLE);
            query.id(holder.iv_pic).image(info.chipsImg, true, true, 0, 0,
                    no_pic, AQuery.FADE_IN);
        }
        else
        {
            holder.iv_pic.setVisibility(View.GONE);
        }
        // Unlike the main picture, the logo is requested even when chipsUserImg is empty, with
        // no_pic as the placeholder.
        query.id(holder.ivLogo).image(info.chipsUserImg, true, true, 0, 0,
                no_pic, AQuery.FADE_IN);

        holder.tvRestDays.setText(info.resttime);
        holder.tvName.setText(info.username);
        // An empty addtime falls back to "0" before parsing, so 0 is passed on rather than an
        // attempt to parse an empty string.
        holder.tvDate.setText(StringUtils.toYearMonthDay(Long
                .valueOf(StringUtils.isEmpty(info.addtime) ? "0" : info.addtime)));

        // Replaces the plain name set just above with the HTML-parsed version, or clears it when
        // the name is empty or "null".
        if (!isEmpty(info.username))
        {
            holder.tvName.setText(Html.fromHtml(info.username));
        }
        else
        {
            holder.tvName.setText("");
        }

        if (!isEmpty(info.title))
        {
            holder.tvTitle.setText(Html.fromHtml(info.title));
        }
        else
        {
            holder.tvTitle.setText("");
        }
        if (!isEmpty(info.description))
        {
            holder.tvDesc.setText(info.description);
        }
        else
        {
            holder.tvDesc.setText("");
        }

        // Visibility of the block and its divider depends only on tongji_1; the other four fields
        // only decide which labels appear inside it.
        if (StringUtils.isEmpty(info.tongji_1))
        {
            holder.totalListLayout.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        else
        {
            holder.totalListLayout.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // Needed because a recycled row still holds the labels added for its previous item;
        // without this, labels would pile up on each bind.
        holder.totalListLayout.removeAllViews();

        // Both lines are always built, but l2 is attached only when is_wrap is 1.
        LinearLayout l1 = createLineLayout();
        LinearLayout l2 = createLineLayout();
        if (!isEmpty(info.tongji_1))
        {
            TextView t1 = createTextView();
            t1.setText(info.tongji_1);
            l1.addView(t1);
        }

        if (!isEmpty(info.tongji_2))
        {
            TextView t2 = createTextView();
            t2.setText(info.tongji_2);
            l1.addView(t2);
        }
        if (!isEmpty(info.tongji_3))
        {
            TextView t3 = createTextView();
            t3.setText(info.tongji_3);
            l1.addView(t3);
        }

        if (!isEmpty(info.tongji_4))
        {
            TextView t4 = createTextView();
            t4.setText(info.tongji_4);
            l1.addView(t4);
        }

        if (!isEmpty(info.tongji_5))
        {
            TextView t5 = createTextView();
            t5.setText(info.tongji_5);
            // With is_wrap 0 all five labels share l1, and with is_wrap 1 the fifth label goes to
            // l2. Any other value also puts the fifth label in l2, but l2 is then not attached, so
            // that label is not shown. For example, is_wrap 2 with all five fields set shows four
            // labels.
            if (info.is_wrap == 0)
            {
                l1.addView(t5);
            }
            else
            {
                l2.addView(t5);
            }
        }

        holder.totalListLayout.addView(l1);
        if (info.is_wrap == 1)
            holder.totalListLayout.addView(l2);
        holder.chips = info;

        return convertView;
    }

    /**
     * Builds one statistic label: 12-unit text, vertically centred, in the list text colour, with
     * 10-pixel margins.
     */
    public TextView createTextView()
    {
        TextView textView = new TextView(mCtx);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(12);
        // The margins are set on the single childparams object, so every label refers to the same
        // params instance.
        childparams.setMargins(10, 10, 10, 10);
        textView.setLayoutParams(childparams);
        textView.setTextColor(mCtx.getResources().getColor(R.color.color_list_text));
        return textView;
    }

    /**
     * Although it is declared after the methods, this is initialised with the other fields when
     * the adapter is constructed, so it exists before createTextView runs.
     */
    public LinearLayout.LayoutParams childparams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 16);

    /**
     * Builds one horizontal line of the statistics block with 3-pixel padding and the shared
     * params.
     */
    public LinearLayout createLineLayout()
    {
        LinearLayout lineLayout = new LinearLayout(mCtx);
        lineLayout.setLayoutParams(params);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setPadding(3, 3, 3, 3);
        return lineLayout;
    }

    /**
     * Puts str2 inside a black font tag between str1 and str3 and returns the HTML-parsed plain
     * text, using 0 when str2 is empty. For example, ("a", "", "b") gives "a0b".
     */
    public String getHtmlText(String str1, String str2, String str3)
    {
        if (!TextUtils.isEmpty(str2))
            return Html.fromHtml(str1 +
                    "<" + "font color='#000000'>" + str2 +
                    "</font>" + str3).toString();
        else
            return Html.fromHtml(
                    str1 + "<" + "font color='#000000'>0</font>" +
                            str3).toString();
    }

    /**
     * Treats null, the empty string and the literal text "null" all as empty.
     */
    public boolean isEmpty(String str)
    {
        if (str == null || str.equals("") || str.equals("null"))
        {
            return true;
        }
        else
            return false;
    }
}
