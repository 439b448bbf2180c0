/*
 * Keeps one inflated row view and a cache of its child views. obtain either inflates a fresh row
 * and tags it with its holder, or pulls the holder back out of a recycled view's tag, and findView
 * looks up each id once.
 */
package com.syradex.yoyopower.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private Context context;
    private final SparseArray<View> views;
    private View rootView;
    private int position;

    private ViewHolder(Context context, ViewGroup viewGroup, int layoutId, int pos) {
        this.context = context;
        this.position = pos;
        this.views = new SparseArray<View>();
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and the list adds the row itself.
        rootView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View cv, ViewGroup parent, int layoutId, int pos) {

        ViewHolder vh = null;

        if (cv == null) {
            vh = new ViewHolder(context, parent, layoutId, pos);
        } else {
            // On the reuse path pos is ignored, so position keeps the index the holder was created
            // for.
            vh = (ViewHolder) cv.getTag();
        }

        return vh;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = findView(viewId);

        iv.setImageResource(resId);

        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = findView(viewId);

        tv.setText(text);


        return this;
    }
}
