/*
 * Shows short toasts through one shared Toast. The first call creates it with that caller's
 * context, and later calls only replace its text and show it again, so repeated messages reuse the
 * same toast.
 */
package com.syradex.yoyopower.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    private static Toast toast;


    public static void showToast(Context ctx, int resourceId ) {
        if ( toast == null ) {
            toast = Toast.makeText(ctx, resourceId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resourceId);
        }
        toast.show();
    }

    public static void showToast(Context ctx, CharSequence sequence) {
        if ( toast == null ) {
            toast = Toast.makeText(ctx, sequence, Toast.LENGTH_SHORT);
        } else {
            toast.setText(sequence);
        }
        toast.show();
    }
}
