/*
 * Callback a target fragment implements to receive the trophy confirmed in TrophyClaimedDialog.
 */
package com.lanravo.trophies;

import com.lanravo.model.Trophy;

public interface TrophyClaimListener {
    void onTrophyClaimClicked(Trophy trophy);
}
