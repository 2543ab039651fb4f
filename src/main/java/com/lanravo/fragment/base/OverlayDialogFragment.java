/*
 * Base dialog fragment that can stretch its window to fill the screen, and that offers a view
 * lookup helper to subclasses.
 */
package com.lanravo.fragment.base;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

public class OverlayDialogFragment extends DialogFragment {
    private boolean mFullscreen;

    /**
     * Takes effect the next time onStart runs, so set it before the dialog is shown.
     */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog and its window exist by then.
        if (mFullscreen) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected View byId(View v, int id) {
        return v.findViewById(id);
    }
}
