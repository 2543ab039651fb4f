/*
 * Base for Robolectric tests that run the app against a local Backend on the port of the
 * configured API base URL. Before each test it starts the backend with two accounts and their
 * trophies, and after each test it stops it. Helpers store a user, open WelcomeActivity, fill in
 * and submit the sign-in form, pump the main looper until a condition holds, and find showing
 * dialogs by tag.
 */
package com.lanravo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanravo.activity.WelcomeActivity;
import com.lanravo.fragment.SignInFragment;
import com.lanravo.model.User;
import com.lanravo.storage.LanravoUserPreferences;
import com.lanravo.stub.Backend;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend with alice (u1) and bob (u2) and drives the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * A test may stop this backend and assign a new one; stopBackend then stops whichever is
     * current.
     */
    protected Backend backend;
    /**
     * Set by openSignIn and null until then.
     */
    protected WelcomeActivity welcome;

    @Before
    public void startBackend() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A fresh backend for each test, so accounts and trophies always start from what accounts
        // sets up.
        backend = accounts(new Backend(port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static int port() {
        // Takes the port from the same base URL that the app's ApiClient uses, so the app's
        // requests reach this backend.
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    protected static Backend accounts(Backend backend) {
        // alice has one trophy each in CLAIMED, LOCKED and AWARDED, so only "Streak" gets a claim
        // control in TrophyAdapter; bob has one AWARDED trophy.
        backend.addAccount("u1", "alice", "secret");
        backend.addTrophy("u1", "t1", "First Win", "CLAIMED");
        backend.addTrophy("u1", "t2", "Marathon", "LOCKED");
        backend.addTrophy("u1", "t3", "Streak", "AWARDED");
        backend.addAccount("u2", "bob", "hunter2");
        backend.addTrophy("u2", "t4", "Rookie", "AWARDED");
        return backend;
    }

    protected static void storeUser(String id, String username) {
        // Builds the user through Gson, because User has no setters; Gson's lenient parsing
        // accepts the single quotes and unquoted names.
        User user = new Gson().fromJson("{id:'" + id + "',username:'" + username + "'}", User.class);
        // Writes where LanravoUserPreferences.getUser reads, as if an earlier sign-in had stored
        // this user.
        LanravoUserPreferences.instance(RuntimeEnvironment.getApplication()).updateUser(user);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void await(BooleanSupplier condition) {
        // Uses a wall-clock deadline because HTTP calls run on background threads in real time, so
        // looper time alone cannot bound the wait.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-thread work posted by callbacks for 10 ms of looper time, then sleeps 10
            // ms of real time so background requests can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(10);
        }
    }

    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null unless the fragment exists and its dialog is on screen, so a dismissed dialog still
        // held by the manager does not count.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    protected SignInFragment openSignIn() {
        // setup takes the activity through create, start and resume, so its onCreate has asked for
        // the sign-in fragment before get returns.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Null if no fragment was added under the tag "SignInFragment".
        return (SignInFragment) welcome.getSupportFragmentManager().findFragmentByTag("SignInFragment");
    }

    protected static void submit(SignInFragment signIn, String username, String password) {
        ((EditText) signIn.getView().findViewById(R.id.UserNameField)).setText(username);
        ((EditText) signIn.getView().findViewById(R.id.sign_in_password)).setText(password);
        // performClick runs the button's listener at once on the test thread; the network work it
        // starts is awaited separately.
        signIn.getView().findViewById(R.id.sign_in).performClick();
    }

    /** Signs in through WelcomeActivity and returns the intent that it starts. */
    protected Intent signIn(String username, String password) {
        submit(openSignIn(), username, password);
        // peek leaves the intent queued, and the next line takes it off, so a later
        // getNextStartedActivity call returns null.
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }
}
