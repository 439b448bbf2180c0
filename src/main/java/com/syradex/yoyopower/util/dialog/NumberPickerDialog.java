/*
 * Shows a modal dialog with a scrolling PickerView of the integers -10 to 50 and writes the chosen
 * value into the given EditText when OK is pressed. The picker's select callback updates
 * selectedValue, which starts at the constructor's initial value, and the OK handler reads it.
 * Cancel just closes the dialog. The title is always hidden and the buttons keep the layout's
 * labels. The dialog's width comes from ScreenMetrics, so ScreenMetrics.init must have run first.
 */
package com.syradex.yoyopower.util.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alonio.yoyopower.R;
import com.syradex.yoyopower.util.ScreenMetrics;
import com.syradex.yoyopower.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog {
    private Context context;

    private int selectedValue;
    private int initialValue;

    public NumberPickerDialog(Context context, int initialValue) {
        this.context = context;
        this.initialValue = initialValue;
    }

    @SuppressLint("NewApi") public Dialog showDialog(final EditText editText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_number_pick, null);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.title)).setText("");
        } else {
            layout.findViewById(R.id.title).setVisibility(View.GONE);
        }

        PickerView picker = (PickerView) layout.findViewById(R.id.numberPicker);
        List<String> dataList = new ArrayList<String>();
        // The items run from -10 to 50 inclusive, 61 entries, so value v sits at index v + 10. For
        // example, 0 is at index 10.
        for(int i=-10;i<51;i++) {
            dataList.add("" + i);
        }

        // Select initial item; OK without scrolling keeps the initial value
        int initialIndex = initialValue;
        // For 25 the search stops at index 35. A value outside the list matches nothing, so
        // initialIndex stays equal to the value itself.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).equals("" + initialValue)) {
                initialIndex = i;
                break;
            }
        }
        selectedValue = initialValue;

        picker.setData(dataList);
        // setSelected must follow setData, because setData resets the selection to the middle item
        // (index 30, value 20).
        picker.setSelected(initialIndex);

        picker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text)
            {
                if (!TextUtils.isEmpty(text)) {
                    // Integer.valueOf accepts negative items such as "-3". An empty text falls
                    // back to the initial value.
                    selectedValue = Integer.valueOf(text);
                } else {
                    selectedValue = initialValue;
                }
            }
        });

        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.negative)).setText("");
        }
        if (!TextUtils.isEmpty("")) {
            ((TextView)layout.findViewById(R.id.positive)).setText("");
        }

        layout.findViewById(R.id.positive).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        editText.setText("" + selectedValue);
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
        // The dialog is 80% of the screen width, so 1080 px gives 864 px. The multiplication comes
        // before the integer division.
        dialog.getWindow().getAttributes().width = ScreenMetrics.displayMetrics.widthPixels * 4 / 5;
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
