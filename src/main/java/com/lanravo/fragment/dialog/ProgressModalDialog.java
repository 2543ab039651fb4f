/*
 * Shows and hides one blocking progress dialog by its tag. Repeated show calls therefore leave a
 * single dialog, and dismiss works without holding a reference to it.
 */
package com.lanravo.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ProgressModalDialog extends DialogFragment {
    private static final String TAG = "progress_modal_dialog";

    public static void show(FragmentManager fragmentManager) {
        // Returns early while a dialog is already added under the tag, so no second one is
        // stacked.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        ProgressModalDialog dialog = new ProgressModalDialog();
        // Not cancelable, so the back key and taps outside do not close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, TAG);
    }

    public static void dismiss(FragmentManager fragmentManager) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            // Allowing state loss lets this run after the activity has saved its state, where a
            // plain dismiss would throw IllegalStateException.
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ProgressDialog(getActivity());
    }
}
