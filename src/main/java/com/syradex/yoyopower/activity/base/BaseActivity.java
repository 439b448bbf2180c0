/*
 * Base for the app's activities. onCreate stores the activity as context, fills the shared screen
 * metrics and then hands view setup to the subclass through initViews. Permission results for
 * request codes 2048, 2049 and 2051 go either to handlePermissionGranted or to clearPending. The
 * pendingSms and pendingNumber fields hold what a subclass wanted to do until that answer arrives.
 * It also offers helpers to hide the keyboard and to choose one of four header images.
 */
package com.syradex.yoyopower.activity.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.iSmsCallback;
import com.syradex.yoyopower.util.ScreenMetrics;
import com.syradex.yoyopower.util.SmsUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView topIcon;
    protected TextView rightButton;
    protected ImageView titleIcon;
    protected ImageView titleCenterImage;
    protected TextView backTextView;
    protected TextView titleText1;
    protected TextView titleText2;
    protected TextView titleTextView;
    protected Context context;

    protected int gsmType;
    protected int currentGsm;
    protected int slaveNum;
    protected int slave;

    protected SmsUtils.SmsRequest pendingSms = null;
    String pendingNumber = "";

    protected iSmsCallback smsCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // ScreenMetrics is filled before initViews runs because the dialogs size themselves from
        // ScreenMetrics.displayMetrics.
        ScreenMetrics.init(this);
        com.a.a.a.a.a().a(this);
        initViews(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than 2048, 2049 and 2051 fall through with nothing done. A denial of 2049
        // clears with id 2048, which has the same effect because clearPending ignores its
        // argument.
        if (requestCode == 2048) {
            boolean granted = (allGranted(grantResults));

            if (granted) {
                handlePermissionGranted(2048);
            } else {
                clearPending(2048);
            }
        } else if (requestCode == 2049) {
            boolean granted = (allGranted(grantResults));

            if (granted) {
                handlePermissionGranted(2049);
            } else {
                clearPending(2048);
            }
        } else if (requestCode == 2051) {
            boolean granted = (allGranted(grantResults));

            if (granted) {
                handlePermissionGranted(2051);
            } else {
                clearPending(2051);
            }

        }
    }

    /**
     * Returns true only when every entry equals PERMISSION_GRANTED. An empty array also yields
     * true.
     */
    private boolean allGranted(int[] grantedArr) {
        boolean granted = true;
        for (int i : grantedArr) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Hide the soft keyboard
     * @param view
     *            view focused while keyboard was in use
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null view or index 0 does nothing. Indexes 2, 3 and 4 select top_02 to top_04, and any
     * other nonzero index, such as 1 or 7, keeps top_01. A view that is not an ImageView is left
     * unchanged.
     */
    public void setTopImage(View v, int index) {
        if (v != null && index != 0) {
            int res = R.drawable.top_01;
            switch (index) {
                case 2:
                    res = R.drawable.top_02;
                    break;

                case 3:
                    res = R.drawable.top_03;
                    break;

                case 4:
                    res = R.drawable.top_04;
                    break;

                default:
                    break;
            }

            if (v instanceof ImageView) {
                ((ImageView)v).setImageResource(res);
            }
        }
    }

    /**
     * For 2048 the stored pendingSms goes to SmsUtils.sendSms, which only opens the composer. The
     * request is not cleared here, so it stays set. For 2049 pendingNumber is checked but nothing
     * is done, and any other code does nothing.
     */
    public void handlePermissionGranted(int requestCode) {
       if (2048 == requestCode) {
            if (pendingSms != null) {
                SmsUtils.sendSms(this, pendingSms.number, pendingSms.body);
            }
        } else if (2049 == requestCode) {
           if (pendingNumber != null && pendingNumber.length() > 0) {
               // no action is taken here
           }

        }

    }



    /**
     * Resets both pending fields whatever id is passed. pendingNumber goes back to an empty
     * string, not null, so the length check in handlePermissionGranted stays valid.
     */
    public void clearPending(int requestId) {
        pendingNumber = "";
        pendingSms = null;
    }

}
