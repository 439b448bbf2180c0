/*
 * Shows a grid of setting entries for one GSM device and rebuilds it on each resume. start() packs
 * currentGsm, gsmType and slaveNum into the intent, and initViews reads back gsmType and
 * currentGsm, titles the screen with the socket name from that device's preference store and finds
 * the grid. initItems then hands the items, this activity and both values to SettingAdapter.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.adapter.SettingAdapter;
import com.syradex.yoyopower.SettingItem;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {
    private GridView settingsGrid;
    private ArrayList<SettingItem> settingItems;
    private SettingAdapter settingAdapter;
    /**
     * Extras are keyed "currentGsm", "gsmType" and "slaveNum", the same names the receiving
     * screens read.
     */
    public static void start(Context context, int currentGsm, int gsmType, int slaveNum) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("currentGsm", currentGsm);
        intent.putExtra("gsmType", gsmType);
        intent.putExtra("slaveNum", slaveNum);
        context.startActivity(intent);
    }
    /**
     * Needs settingsGrid from initViews; since onResume calls it, the list and adapter are
     * recreated every time the screen returns.
     */
    private void initItems() {
        settingItems = new ArrayList<>();
        settingItems.add(new SettingItem(1, context.getString(R.string.user), R.drawable.user));
        settingItems.add(new SettingItem(2, context.getString(R.string.notifications), R.drawable.notifcations));
        settingItems.add(new SettingItem(3, context.getString(R.string.calling_control), R.drawable.caling_control));
        settingItems.add(new SettingItem(4, context.getString(R.string.change_registration), R.drawable.change_registration));
        settingItems.add(new SettingItem(5, context.getString(R.string.change_password), R.drawable.change_password));
        settingItems.add(new SettingItem(6, context.getString(R.string.factory_reset), R.drawable.factory_reset));
        // Ids skip 7, so an id is not a grid position: the seventh cell carries id 8.
        settingItems.add(new SettingItem(8, context.getString(R.string.manager_slaves), R.drawable.manager_slaves));
        settingAdapter = new SettingAdapter(context, this, settingItems, gsmType, currentGsm);
        settingsGrid.setAdapter(settingAdapter);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        Intent intent = getIntent();
        // Only gsmType and currentGsm are read here, although start() also stores slaveNum.
        gsmType = intent.getIntExtra("gsmType", -1);
        currentGsm = intent.getIntExtra("currentGsm", -1);
        titleIcon = (ImageView) findViewById(R.id.id_title_center);
        setTopImage(titleIcon, currentGsm);
        backTextView = (TextView) findViewById(R.id.id_back_tv);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SettingActivity.this.finish();
            }
        });
        titleText2 = (TextView) findViewById(R.id.id_title_tv_2);
        titleText2.setText(PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).getString("gsm_socket_name_", null));
        titleText2.setVisibility(View.VISIBLE);
        settingsGrid = (GridView) findViewById(R.id.id_setting_gv);
    }

    /**
     * Calls clear on the named store chosen by currentGsm, the same store this screen's title and
     * the schedule screen read from.
     */
    public void clearPreferences(String key) {
        PrefsStore.getNamed(context, GsmSettings.getControlFileName(currentGsm)).clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The back label is set again on each resume, together with the rebuilt grid.
        backTextView.setText(getString(R.string.settings));

        initItems();
    }
}
