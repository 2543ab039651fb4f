/*
 * Tests the sign-in screen end to end against the local backend set up by AppHarness. It covers a
 * first sign-in that stores the user and account and opens home, a sign-in over another stored
 * user, refused credentials, the forgot-password link, closing the dialog from different
 * first-time-user states, and a failing user fetch.
 */
package com.lanravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanravo.activity.home.HomeActivity;
import com.lanravo.db.LanravoDBHelper;
import com.lanravo.fragment.FTUEFragment.FTUEState;
import com.lanravo.fragment.SignInFragment;
import com.lanravo.fragment.dialog.ForgotLoginDialog;
import com.lanravo.sso.AccountAuthController;
import com.lanravo.storage.LanravoUserPreferences;
import com.lanravo.stub.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class SignInFragmentTest extends AppHarness {
    /**
     * Robolectric's application; the tests read preferences, accounts and the database file
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Equals the account that AccountAuthController builds for alice, since Account equality
     * compares name and type.
     */
    private final Account alice = new Account("alice", AccountAuthController.ACCOUNT_TYPE);

    @Test
    public void signInWithNoStoredUserSavesUserAndAccountThenOpensHome() {
        // No user is stored beforehand, so this is a first sign-in as alice.
        Intent home = signIn("alice", "secret");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home must get the USER_DID_LOGIN extra as true, and the welcome screen must be finishing
        // behind it.
        assertTrue(home.getBooleanExtra("USER_DID_LOGIN", false) && welcome.isFinishing());
        assertEquals("u1", LanravoUserPreferences.instance(app).getUser().getId());
        // The system account must hold the password that was typed in.
        assertEquals("secret", AccountManager.get(app).getPassword(alice));
        // Reads the raw "lanravo_user" file to check the key that
        // LanravoUserPreferences.setHasSeenFTUE writes.
        assertTrue(app.getSharedPreferences("lanravo_user", 0).getBoolean("has_seen_ftue", false));
        // Waits rather than asserts, so the checkin may reach the backend after home has been
        // started; exactly one is expected.
        await(() -> backend.account("u1").checkins == 1);
    }

    @Test
    public void dismissingTheDialogDuringSignInStillOpensHome() {
        SignInFragment signIn = openSignIn();
        submit(signIn, "alice", "secret");
        // Closing the sign-in dialog right after submitting must not stop home from being started.
        signIn.dismiss();
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
    }

    @Test
    public void signInOverAnotherStoredUserArchivesItClearsTheDatabaseAndUpdatesTheAccount() {
        // bob is stored as the previous user, so alice signs in as a different account.
        storeUser("u2", "bob");
        // Opening a writable database creates the file, so the later check that it is gone has
        // something to test.
        LanravoDBHelper.getInstance(app).getWritableDatabase().close();
        // alice already has an account with an old password, which sign-in must update rather than
        // duplicate.
        AccountManager.get(app).addAccountExplicitly(alice, "old", null);

        signIn("alice", "secret");

        // The previously stored user must be archived on the backend.
        assertTrue(backend.account("u2").archived);
        assertFalse(app.getDatabasePath(LanravoDBHelper.DATABASE_NAME).exists());
        assertEquals("secret", AccountManager.get(app).getPassword(alice));
        // Exactly one system account must remain after sign-in.
        assertEquals(1, AccountManager.get(app).getAccounts().length);
    }

    @Test
    public void refusedLoginOrVerificationShowsTheErrorAndEnablesTheButton() {
        SignInFragment signIn = openSignIn();
        // A wrong password is refused by the backend.
        submit(signIn, "alice", "wrong");
        await(() -> dialog(welcome, "sign_in_error_dialog") != null);
        // The sign-in button must be usable again after the error.
        assertTrue(signIn.getView().findViewById(R.id.sign_in).isEnabled());
        // Closed here so that the second half waits for a new error dialog instead of finding this
        // one.
        dialog(welcome, "sign_in_error_dialog").dismiss();

        // With another user stored, an empty password must also end in the error dialog, leave bob
        // unarchived, and start no activity.
        storeUser("u2", "bob");
        submit(signIn, "alice", "");
        await(() -> dialog(welcome, "sign_in_error_dialog") != null);
        assertTrue(signIn.getView().findViewById(R.id.sign_in).isEnabled());
        assertFalse(backend.account("u2").archived);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordLinkShowsForgotLoginDialog() {
        // Tapping the link must show a ForgotLoginDialog under the tag "forgot_login_dialog".
        openSignIn().getView().findViewById(R.id.sign_in_forgot_password).performClick();
        await(() -> dialog(welcome, "forgot_login_dialog") instanceof ForgotLoginDialog);
    }

    @Test
    public void closingWithoutLoginRunsTheListenerOnlyForStatesBeforeTheVideo() {
        // Only provides an activity whose fragment manager hosts the extra sign-in dialogs.
        openSignIn();
        // Closing from SIGN_IN_EXISTING must run the listener, and closing from SHOWING_VIDEO must
        // not.
        assertTrue(closingRunsListener(FTUEState.SIGN_IN_EXISTING));
        assertFalse(closingRunsListener(FTUEState.SHOWING_VIDEO));
    }

    private boolean closingRunsListener(FTUEState state) {
        // A one-element array lets the lambda set a result, because captured locals must be
        // effectively final.
        boolean[] ran = {false};
        SignInFragment signIn = SignInFragment.newInstance(state);
        signIn.setListener(() -> ran[0] = true);
        signIn.show(welcome.getSupportFragmentManager(), "ftue");
        // Idling lets the show transaction commit, so the dialog is on screen before it is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        signIn.dismiss();
        // Idling again runs any work posted by the dismissal before ran is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ran[0];
    }

    @Test
    public void failingToFetchTheUserShowsTheFriendlyError() throws IOException {
        // The default backend is stopped first because the replacement listens on the same port;
        // the replacement returns null from answer for GET /me and passes every other call to the
        // base.
        backend.stop();
        backend = accounts(new Backend(port()) {
            @Override
            protected Object answer(String call, Backend.Account session, JsonObject body) {
                return call.equals("GET /me") ? null : super.answer(call, session, body);
            }
        });
        // The login call is still answered normally, so only the user fetch that follows it fails.
        submit(openSignIn(), "alice", "secret");
        // The failure must appear under the shared general alert tag, not the sign-in error tag.
        await(() -> dialog(welcome, "general_alert_dialog") != null);
        // Home must not start when the user could not be fetched.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
