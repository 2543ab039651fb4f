/*
 * Creates the process-wide API client when the application starts, using the base URL from
 * resources, and hands it and one shared tracking manager out through static getters.
 */
package com.lanravo;

import android.app.Application;

import com.lanravo.analytics.CognitoTrackManager;
import com.lanravo.api.ApiClient;

public class LanravoApplicationDelegate extends Application {
    private static ApiClient sApiClient;
    private static final CognitoTrackManager sTrackManager = new CognitoTrackManager();

    @Override
    public void onCreate() {
        super.onCreate();
        // getApiClient returns null until this line has run.
        sApiClient = new ApiClient(getString(R.string.api_base_url));
    }

    public static ApiClient getApiClient() {
        return sApiClient;
    }

    public static CognitoTrackManager getCognitoTrackManager() {
        return sTrackManager;
    }
}
