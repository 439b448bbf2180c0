/*
 * Renders the settings list and turns a tap on a row into navigation. Each SettingItem's type code
 * picks which screen or dialog opens, and every target receives currentGsm so it works on the same
 * GSM unit. Titles and icons come straight from the item, and the click listener on the row's
 * LinearLayout is bound on each call of convert.
 */
package com.syradex.yoyopower.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.SettingItem;
import com.syradex.yoyopower.activity.CallingControlActivity;
import com.syradex.yoyopower.activity.ChangePasswordActivity;
import com.syradex.yoyopower.activity.ChangeRegisterActivity;
import com.syradex.yoyopower.activity.LanguageActivity;
import com.syradex.yoyopower.activity.ManagerSlavesActivity;
import com.syradex.yoyopower.activity.NotificationActivity;
import com.syradex.yoyopower.activity.SettingActivity;
import com.syradex.yoyopower.activity.UserActivity;
import com.syradex.yoyopower.adapter.base.BaseListAdapter;
import com.syradex.yoyopower.adapter.base.ViewHolder;
import com.syradex.yoyopower.util.dialog.PasswordDialog;

import java.util.List;

public class SettingAdapter extends BaseListAdapter<SettingItem> {

    /**
     * Index of the GSM unit that every opened screen is started for.
     */
    private int currentGsm;
    private int gsmType;
    private SettingActivity settingActivity;

    public SettingAdapter(Context context, SettingActivity activity, List<SettingItem> items, int gsmType, int currentGsm) {
        super(context, items, R.layout.adapter_setting_item);
        this.gsmType = gsmType;
        this.currentGsm = currentGsm;
        this.settingActivity = activity;
    }

    @Override
    public void convert(ViewHolder viewHolder, final SettingItem item, int pos) {
        viewHolder.setText(R.id.id_setting_item_txt, item.getTitle());
        viewHolder.setImageResource(R.id.id_setting_item_iv, item.getIconResId());

        LinearLayout ll = viewHolder.findView(R.id.id_setting_item_ll);
        // A new listener is set on every convert, so a recycled row never keeps the listener, or
        // the item, of the position it showed before.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1 to 8 map to targets, and any other type falls through to default, so the
                // tap does nothing. For example, type 5 opens ChangePasswordActivity for
                // currentGsm.
                switch (item.getType()) {
                    case 1:
                        UserActivity.start(context, currentGsm);
                        break;
                    case 2:
                        NotificationActivity.start(context, currentGsm);
                        break;
                    case 3:
                        CallingControlActivity.start(context, currentGsm);
                        break;
                    case 4:
                        ChangeRegisterActivity.start(context, currentGsm);
                        break;
                    case 5:
                        ChangePasswordActivity.start(context, currentGsm);
                        break;
                    case 6:
                        // The only case that opens a dialog rather than an activity; it gets the
                        // SettingActivity and an empty string alongside the GSM index.
                        PasswordDialog.showPasswordDialog(context, settingActivity, "", currentGsm);
                        break;
                    case 7:
                        LanguageActivity.launch(context, currentGsm);
                        break;
                    case 8:
                        ManagerSlavesActivity.start(context, currentGsm, 1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
