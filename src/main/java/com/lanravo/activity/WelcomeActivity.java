/*
 * Shows the sign-in screen when the activity is first created.
 */
package com.lanravo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanravo.fragment.SignInFragment;

public class WelcomeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings back the sign-in fragment by itself, so
        // showing it again would add a second one.
        if (savedInstanceState == null) {
            SignInFragment.show(getSupportFragmentManager());
        }
    }
}
