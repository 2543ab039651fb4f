package com.lanravo.util;

import android.content.Context;

public class LoginUtil {
    public static LoginUtil getInstance(Context context) {
        return new LoginUtil();
    }

    /**
     * Nothing in this program stores a deferred friend tournament, so there is nothing to wait for.
     */
    public void checkDeferredFriendTournament(Runnable then) {
        then.run();
    }
}
