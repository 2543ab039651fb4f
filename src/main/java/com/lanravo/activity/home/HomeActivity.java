package com.lanravo.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanravo.fragment.TrophyHomeFragment;
import com.lanravo.util.BackStackMonitor;
import com.lanravo.util.ContraUtils;

/**
 * The home screen. Its real content is React Native, which is not part of this program: here it
 * shows the trophy screen, and events for the React side are logged.
 */
public class HomeActivity extends FragmentActivity {
    private static HomeActivity sHomeActivity;

    public static HomeActivity getHomeActivity() {
        return sHomeActivity;
    }

    public static void emitRCTDeviceEvent(String eventName) {
        ContraUtils.log(HomeActivity.class.getSimpleName(), "i", "emitRCTDeviceEvent: " + eventName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sHomeActivity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TrophyHomeFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(fragment instanceof BackStackMonitor) || !((BackStackMonitor) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (sHomeActivity == this) {
            sHomeActivity = null;
        }
        super.onDestroy();
    }
}
