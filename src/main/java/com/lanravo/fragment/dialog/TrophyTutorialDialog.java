/*
 * Trophy tutorial alert whose OK records that trophies have been seen and then tells the target
 * fragment, which must implement TrophyTutorialListener.
 */
package com.lanravo.fragment.dialog;

import com.lanravo.R;
import com.lanravo.storage.LanravoUserPreferences;
import com.lanravo.trophies.TrophyTutorialListener;

public class TrophyTutorialDialog extends GeneralAlertDialog {
    public static TrophyTutorialDialog newInstance() {
        TrophyTutorialDialog dialog = new TrophyTutorialDialog();
        dialog.setArguments(arguments(R.string.skz_trophy_tutorial_msg, false));
        return dialog;
    }

    @Override
    protected void onOk() {
        // The flag is saved before the listener is told, so a listener that reads hasSeenTrophies
        // already gets true.
        LanravoUserPreferences.instance(getActivity()).setHasSeenTrophies(true);
        ((TrophyTutorialListener) getTargetFragment()).onTrophyTutorialClicked();
    }
}
