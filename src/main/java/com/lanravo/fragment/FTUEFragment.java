package com.lanravo.fragment;

/**
 * Holds the states of the first-time user experience; nothing in this program shows the FTUE itself.
 */
public class FTUEFragment {
    public enum FTUEState {
        INITIALIZED, SHOWING_SLIDES, SHOWING_VIDEO, EDITING_AVATAR, SIGN_IN_EXISTING
    }
}
