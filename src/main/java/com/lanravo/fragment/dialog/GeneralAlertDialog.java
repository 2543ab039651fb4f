/*
 * Shows a message alert from a string resource id kept in the fragment arguments, with an OK
 * button and, if asked, a Cancel button. Subclasses build their bundle through arguments, change
 * the text by overriding getMessage, and act on OK by overriding onOk.
 */
package com.lanravo.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class GeneralAlertDialog extends DialogFragment {
    /**
     * show(FragmentManager) uses this tag, so every subclass shown that way shares it.
     */
    public static final String TAG = "general_alert_dialog";

    public static GeneralAlertDialog newInstance(int message, boolean showCancel, boolean cancelable) {
        GeneralAlertDialog dialog = new GeneralAlertDialog();
        dialog.setArguments(arguments(message, showCancel));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Keeping these values in the arguments rather than in fields lets them survive when the
     * fragment is recreated.
     */
    protected static Bundle arguments(int message, boolean showCancel) {
        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putBoolean("showCancel", showCancel);
        return args;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    protected CharSequence getMessage() {
        // Throws when no arguments were set, so instances must come from a factory that sets them.
        return getString(getArguments().getInt("message"));
    }

    protected void onOk() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk());
        if (getArguments().getBoolean("showCancel")) {
            // A null listener means Cancel only closes the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
