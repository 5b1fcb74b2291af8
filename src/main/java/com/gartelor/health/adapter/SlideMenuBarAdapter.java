/*
 * Supplies navigation tab items, each showing a NavigationBar's menu_name, and also serves as the
 * tab indicator's selection listener. When a tab is selected, it measures that tab's label text
 * and sets the underline view's width to the text width plus 40 pixels.
 */
package com.gartelor.health.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartelor.health.model.NavigationBar;
import com.gartelor.health.ui.TabPageIndicator;
import com.vellevia.yibangyi.R;

public class SlideMenuBarAdapter extends CommonBaseAdapter<NavigationBar>
        implements TabPageIndicator.OnTabSelectedItemListener
{

    public static final int TYPE_SUPPLY = 0;
    public static final int TYPE_INQUIRY = 1;
    public static final int TYPE_CONTACT = 1;

    private Context context;
    private int type = TYPE_SUPPLY;

    public int selectedPosition;

    /**
     * Caches the title view in each row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        TextView tv_title;
    }

    public SlideMenuBarAdapter(Context context, int type)
    {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {

            convertView = View.inflate(context, R.layout.news_home_navigation_item_layout, null);
            holder = new ViewHolder();

            holder.tv_title = (TextView) convertView.findViewById(R.id.navi_title);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, so position must be below getCount.
        holder.tv_title.setText(mDatas.get(position).menu_name);

        return convertView;
    }

    @Override
    public void onTabSelectedItem(View itemView, int position)
    {
        try
        {
            // Expects the tab view to be a FrameLayout whose first child is the label and whose
            // second child is the underline. Any other structure raises an exception, which the
            // catch below handles.
            TextView textView = (TextView) ((FrameLayout) itemView).getChildAt(0);
            View bottomView = ((FrameLayout) itemView).getChildAt(1);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bottomView
                    .getLayoutParams();

            Rect bounds = new Rect();

            if (textView == null || bottomView == null)
            {
                return;
            }

            Paint p = textView.getPaint();
            String str = textView.getText().toString();
            // Measures the bounds of the full label text. For example, text measuring 60 pixels
            // wide gives an underline 100 pixels wide.
            p.getTextBounds(str, 0, str.length(), bounds);
            int width = bounds.width();
            // Empty text measures 0 wide, so the underline keeps its current width.
            if (width <= 0)
                return;

            flp.width = width + 40;
            bottomView.setLayoutParams(flp);
        }
        catch (Exception e)
        {
            // A failure in the casts or the measuring is printed to standard output instead of
            // reaching the caller.
            System.out.println(e);
        }
    }
}
