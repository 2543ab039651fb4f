/*
 * Callback a target fragment implements to learn that OK was tapped on the trophy tutorial.
 */
package com.lanravo.trophies;

public interface TrophyTutorialListener {
    void onTrophyTutorialClicked();
}
