/*
 * Base for list adapters that bind a list of items to one row layout: getView fetches a
 * ViewHolder, new or recycled, and hands it to the subclass's convert together with the item at
 * that position.
 */
package com.syradex.yoyopower.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;

    protected final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.items = items;
        this.layoutId = layoutId;

    }


    private ViewHolder createViewHolder(int pos, View v, ViewGroup parent) {
        return ViewHolder.obtain(context, v, parent, layoutId, pos);
    }

    /**
     * 填充控件数据和功能实现
     */
    public abstract void convert(ViewHolder vh, T item, int pos);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView or getItem for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return pos;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup viewGroup) {
        /** 加载ViewHolder对象 */
        ViewHolder viewHolder = createViewHolder(pos, cv, viewGroup);
        convert(viewHolder, getItem(pos), pos);
        return viewHolder.getRootView();
    }

}
