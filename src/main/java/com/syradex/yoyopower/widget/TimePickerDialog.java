/*
 * Shows a modal dialog with a 24-hour TimePicker and writes the chosen time, formatted as HH:mm,
 * into the given EditText on OK. The picker starts from the constructor's "H:M" string, or from
 * the current time when that string is null or empty. onTimeChanged keeps currentTime in step with
 * the picker. showDialog also calls it once after showing, so currentTime is set even if the
 * picker is never moved. Cancel closes without writing. The dialog's width comes from
 * ScreenMetrics, which must be initialized first.
 */
package com.syradex.yoyopower.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.util.ScreenMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerDialog implements View.OnFocusChangeListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private Context context;

    private TimePicker timePicker;

    private String initialTime;

    private String currentTime;

    public TimePickerDialog(Context context, String initialTime) {
        this.context = context;
        this.initialTime = initialTime;
    }

    /**
     * Splits at the first occurrence of splitPosition when whichOne is "index" (case-insensitive),
     * otherwise at the last. It returns the text before the split for "front" and the text after
     * it for anything else. The text after starts one character past the split, so this fits
     * single-character separators. With "12:30" and ":" it gives "12" or "30". When the separator
     * is absent the result is "" for either side.
     */
    public static String splitAt(String splitSource,
                                 String splitPosition, String whichOne, String frontOrBack) {
        int splitPos;
        if (whichOne.equalsIgnoreCase("index")) {
            splitPos = splitSource.indexOf(splitPosition);
        } else {
            splitPos = splitSource.lastIndexOf(splitPosition);
        }

        if (frontOrBack.equalsIgnoreCase("front")) {
            if (splitPos != -1) {
                return splitSource.substring(0, splitPos);
            }
        } else {
            if (splitPos != -1) {
                return splitSource.substring(splitPos + 1, splitSource.length());
            }
        }
        return "";

    }

    /**
     * Parses "H:M" into a Calendar. The date fields are placeholders, and only HOUR_OF_DAY and
     * MINUTE are read back. A string without ":" gives empty parts, and Integer.valueOf then
     * throws NumberFormatException.
     */
    private Calendar toCalendar(String pTime) {
        Calendar c;
        c = Calendar.getInstance();

        String hour = splitAt(pTime, ":", "index", "front");
        String minute = splitAt(pTime, ":", "index", "back");
        c.set(0, 0, 0, Integer.valueOf(hour.trim()), Integer.valueOf(minute.trim()));
        return c;
    }

    @SuppressLint("NewApi") public Dialog showDialog(final EditText editText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_time_pick, null);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.title)).setText("");
        } else {
            layout.findViewById(R.id.title).setVisibility(View.GONE);
        }

        timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);

        // The start time is set before the listener is attached, and currentTime is seeded after
        // the dialog is shown.
        initTime(timePicker);
        timePicker.setOnTimeChangedListener(this);

        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.negative)).setText("");
        }
        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.positive)).setText("");
        }

        layout.findViewById(R.id.positive).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // currentTime is zero-padded HH:mm, so 7:05 becomes "07:05", which
                        // toCalendar can read back.
                        editText.setText(currentTime);
                        dialog.cancel();
                    }
                });

        layout.findViewById(R.id.negative).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

        dialog.setContentView(layout);
        // The dialog is 80% of the screen width, using integer arithmetic on widthPixels.
        dialog.getWindow().getAttributes().width = ScreenMetrics.displayMetrics.widthPixels * 4 / 5;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Seeds currentTime with the time the picker shows, so OK without touching keeps it.
        onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return dialog;
    }

    /** Init time picker. **/
    public void initTime(TimePicker time) {
        Calendar c = Calendar.getInstance();
        // A null or empty initialTime is replaced by the current time as unpadded H:M, for example
        // "9:5". The picker then takes the hour and minute from that same Calendar.
        if (initialTime == null || "".equals(initialTime)) {
            initialTime = c.get(Calendar.HOUR_OF_DAY) + ":"
                    + c.get(Calendar.MINUTE);
        } else {

            c = toCalendar(initialTime);
        }

        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    /**
     * Ignores the date arguments and stores the current clock time as HH:mm. showDialog registers
     * this object only with the TimePicker.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        currentTime = format.format(c.getTime());
    }

    /**
     * Empties the view when it gains focus. v must be an EditText, or the cast throws
     * ClassCastException.
     */
    @SuppressLint("NewApi") @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (true == hasFocus) {
            ((EditText)v).setText("");
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        // Only the hour and minute matter here. For example, 14 and 3 give "14:03".
        c.set(0, 0, 0, hourOfDay, minute);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        currentTime = format.format(c.getTime());
    }
}
