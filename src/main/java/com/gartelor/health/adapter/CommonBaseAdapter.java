/*
 * Backs list adapters with one in-memory LinkedList that subclasses read in getView. The mutators
 * ignore null or empty input, change the list, then call notifyDataSetChanged so the attached list
 * view redraws. getCount and getItemId are derived directly from that list and the row index.
 */
package com.gartelor.health.adapter;

import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonBaseAdapter<E> extends BaseAdapter
{

    /**
     * Owned by the adapter; incoming lists are added element by element, so the caller's list
     * object is not kept.
     */
    protected List<E> mDatas = new LinkedList<E>();

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    /**
     * Used for alternating rows: index 4 gives true, 3 gives false.
     */
    public boolean isEven(int index)
    {
        if (index % 2 == 0)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Unlike the other mutators this does not notify, so the view shows the change only after a
     * later notify.
     */
    public void clearData()
    {
        mDatas.clear();
    }

    public void deleteData(E dataObj)
    {
        if (dataObj != null)
        {
            mDatas.remove(dataObj);
            notifyDataSetChanged();
        }
    }

    public void setDatas(List<E> dataList)
    {
        // A null or empty list leaves the current rows in place rather than clearing them.
        if (dataList != null && dataList.size() > 0)
        {
            mDatas.clear();
            mDatas.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void addToEnd(List<E> dataList) // 追加到列表后面
    {
        if (dataList != null && dataList.size() > 0)
        {
            mDatas.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void addToEnd(E dataObj) // 追加到列表后面
    {
        if (dataObj != null)
        {
            mDatas.add(dataObj);
            notifyDataSetChanged();
        }
    }

    public void addToFront(List<E> dataList) // 追加到列表前面
    {
        if (dataList != null && dataList.size() > 0)
        {
            mDatas.addAll(0, dataList);
            notifyDataSetChanged();
        }
    }

    public void addToFront(E dataObj) // 追加到列表前面
    {
        if (dataObj != null)
        {
            mDatas.add(0, dataObj);
            notifyDataSetChanged();
        }
    }

    @Override
    public E getItem(int position)
    {
        // An out-of-range position yields null instead of throwing.
        try
        {
            return mDatas.get(position);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
