package com.syradex.yoyopower;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallShowsFourAddButtonsAndTheUnregisteredArea() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] labels = {R.id.id_main_socket1_tv, R.id.id_main_socket2_tv, R.id.id_main_socket3_tv, R.id.id_main_socket4_tv};
        for (int id : labels) {
            assertEquals(main.getString(R.string.add_view), ((TextView) main.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_main_gsm_unregister_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_main_gsm_register_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_main_slave1_unadd_rl).getVisibility());
    }
}
