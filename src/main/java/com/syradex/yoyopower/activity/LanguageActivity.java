/*
 * Changes the language both by SMS and locally. The screen shows the stored choice from the
 * default preferences (0 English, 1 Swedish) and sends #39#index# to the current device's number
 * when OK is pressed. On success it saves the index, applies it to the app resources and closes.
 * applyLanguage is static so other screens can reapply the saved choice to any context.
 */
package com.syradex.yoyopower.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.base.BaseActivity;
import com.syradex.yoyopower.gsm.GsmSettings;
import com.syradex.yoyopower.util.PrefsStore;
import com.syradex.yoyopower.util.SmsUtils;
import com.syradex.yoyopower.util.Toaster;

import java.util.Locale;

public class LanguageActivity extends BaseActivity{
	
	private RadioGroup languageGroup;
	private RadioButton swedishRadio,ukRadio;
	private ImageButton okButton;
	/**
	 * Index sent and saved on OK; it starts at the saved choice and follows the radio listeners.
	 */
	private int languageIndex = 0;//0 for English

	public static void launch(Context context,int currentGsm){
		Intent intent = new Intent(context,LanguageActivity.class);
		intent.putExtra("currentGsm", currentGsm);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_language);
		
		Intent intent = getIntent();
		gsmType = intent.getIntExtra("gsmType", -1);
		// currentGsm holds the device index used for the phone-number lookup.
		currentGsm = intent.getIntExtra("currentGsm", -1);
		
		topIcon = (ImageView) findViewById(R.id.id_title_center);
		setTopImage(topIcon, currentGsm);
		
		backTextView = (TextView) findViewById(R.id.id_back_tv);
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		backTextView.setText(getString(R.string.advanced));
	}
	
	private void initView() {
		languageGroup = (RadioGroup) findViewById(R.id.id_language_change_rg);
		swedishRadio = (RadioButton) findViewById(R.id.id_language_swe_cb);
		ukRadio = (RadioButton) findViewById(R.id.id_language_uk_cb);
		okButton = (ImageButton) findViewById(R.id.id_language_ok_ib);
		
		// A missing preference reads as 0, so English is checked by default.
		int language = PrefsStore.getDefault(context).getInt("language", 0);
		languageIndex = language;
		swedishRadio.setChecked(language == 1);
		ukRadio.setChecked(language == 0);
		
		swedishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					languageIndex = 1;
				}
			}
		});
		ukRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					languageIndex = 0;
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, with Swedish selected the message is #39#1#.
				final String sendResult = SmsUtils.sendSms(LanguageActivity.this,
						GsmSettings.getMobileNumber(context,currentGsm),
						"#39#" + languageIndex+ "#");
				
				Toaster.showToast(context, SmsUtils.getStatusText(context, sendResult));
				
				if (sendResult.equals("success")) {
					PrefsStore.getDefault(context).putInt("language", languageIndex);
					// The preference is written before applyLanguage runs, because applyLanguage
					// reads it back rather than taking the index as an argument.
					applyLanguage(LanguageActivity.this);
					finish();
				}
			}
			
		});
	}	
	
	/**
	 * Applies the saved language to the given context's resources in place; a null context is
	 * ignored. Value 0 uses English and 1 uses sv_SE; no saved value, or any other value, leaves
	 * the locale null when it is assigned, so the phone's language stays.
	 */
	public static void applyLanguage(Context context) {
        if (context != null) {
        	int language = PrefsStore.getDefault(context).getInt("language", -1);
            
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            Locale sys = null;

            switch (language) {
                case 0:
                    sys = Locale.ENGLISH;
                    break;
                case 1:
                    sys = new Locale("sv", "SE");
                    break;
            }
            config.locale = sys;
            // updateConfiguration changes the shared Resources object, so text loaded from it
            // afterwards follows the new locale, while text already set on views is not refreshed
            // by this call.
            res.updateConfiguration(config, dm);
        }
    }

}
