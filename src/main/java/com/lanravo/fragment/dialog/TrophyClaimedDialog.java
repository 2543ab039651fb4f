/*
 * Alert that names a claimed trophy and, on OK, passes that trophy to the fragment set as its
 * target. The trophy travels in the arguments as a Parcelable, so it survives recreation. The
 * target must implement TrophyClaimListener, or onOk throws.
 */
package com.lanravo.fragment.dialog;

import com.lanravo.R;
import com.lanravo.model.Trophy;
import com.lanravo.trophies.TrophyClaimListener;

public class TrophyClaimedDialog extends GeneralAlertDialog {
    public static TrophyClaimedDialog newInstance(Trophy trophy) {
        TrophyClaimedDialog dialog = new TrophyClaimedDialog();
        dialog.setArguments(arguments(R.string.skz_trophy_claimed_msg, false));
        // The trophy is added to the bundle that arguments built, so the arguments hold both the
        // message and the trophy.
        dialog.getArguments().putParcelable("trophy", trophy);
        return dialog;
    }

    private Trophy getTrophy() {
        return getArguments().getParcelable("trophy");
    }

    @Override
    protected CharSequence getMessage() {
        // The resource is used as a format string, with the trophy name as its one argument.
        return getString(R.string.skz_trophy_claimed_msg, getTrophy().getName());
    }

    @Override
    protected void onOk() {
        ((TrophyClaimListener) getTargetFragment()).onTrophyClaimClicked(getTrophy());
    }
}
