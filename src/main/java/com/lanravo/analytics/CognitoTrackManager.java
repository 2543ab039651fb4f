package com.lanravo.analytics;

import com.lanravo.util.ContraUtils;

/**
 * Stand-in for the analytics service, which is not part of this program: it logs each event.
 */
public class CognitoTrackManager {
    public void trackEvent(String event) {
        ContraUtils.log(getClass().getSimpleName(), "i", "trackEvent: " + event);
    }
}
