// Stand-in for the maker's core library (not served anywhere): shared activity helpers.
package com.lordavia.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CommonUtils {

    /** Prepares an activity for the library's dialogs; nothing is needed here. */
    public static void prepare(Activity activity) {
    }

    /** Asks whether to leave; yes finishes the activity. The ad unit is the exit ad's, not shown here. */
    public static void showExitDialog(final Activity activity, String adUnitId) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
