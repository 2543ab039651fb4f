package com.lanravo.react.modules;

import com.lanravo.LanravoApplicationDelegate;
import com.lanravo.activity.home.HomeActivity;
import com.lanravo.api.LanravoCallback;
import com.lanravo.model.User;
import com.lanravo.storage.LanravoUserPreferences;

import retrofit.SkillzError;

/**
 * The calls that the React side of the home screen serves; the React side itself is not part of
 * this program.
 */
public class LanravoModule {
    public static void updateUser() {
        final HomeActivity home = HomeActivity.getHomeActivity();
        LanravoApplicationDelegate.getApiClient().user().getUser(new LanravoCallback<User>(home) {
            @Override
            public void success(User user) {
                LanravoUserPreferences.instance(home).updateUser(user);
            }

            @Override
            public void failure(SkillzError lanravoError) {
            }
        });
    }
}
