/*
 * Lists DayItem rows, each showing the item's name and a marker image; the marker is drawn as
 * selected only on the row whose position equals selectedIndex.
 */
package com.syradex.yoyopower.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.adapter.base.BaseListAdapter;
import com.syradex.yoyopower.adapter.base.ViewHolder;
import com.syradex.yoyopower.util.DayItem;

import java.util.List;

public class ScheduleControlAdapter extends BaseListAdapter<DayItem> {

    /**
     * -1 matches no position, so no row shows the selected image.
     */
    private int selectedIndex = -1;

    public ScheduleControlAdapter(Context context, List<DayItem> items, int index) {
        super(context, items, R.layout.adapter_schedule_control_item);
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index, so visible rows keep their old marker until getView runs again, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void convert(ViewHolder viewHolder, DayItem item, final int position) {
        TextView textView = viewHolder.findView(R.id.id_schedule_control_item_txt);
        textView.setText(item.getLabel());
        textView.setTag(item.getLabel());

        ImageView imageView = viewHolder.findView(R.id.id_schedule_control_item_iv);
        // Both branches set the image because a recycled row view keeps whatever its previous
        // position drew.
        if(selectedIndex == position) {
            imageView.setImageResource(R.drawable.day_selected);
        } else {
            imageView.setImageResource(R.drawable.day_unselect);
        }
    }
}
