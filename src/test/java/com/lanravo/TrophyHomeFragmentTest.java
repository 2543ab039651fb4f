/*
 * Drives HomeActivity on Robolectric against the harness's backend and reads the trophy screen's
 * views to check what it lists, selects and claims. Loads and claims finish asynchronously, so
 * every check on the screen goes through await, and each dialog click is followed by idling the
 * main looper. The signed-in user comes either from storeUser before the activity starts or from
 * the signIn intent. The tests expect fixture trophies by name (Streak, Marathon and First Win for
 * u1, Rookie for u2) and check backend trophy states by id.
 */
package com.lanravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravo.activity.home.HomeActivity;
import com.lanravo.fragment.TrophyHomeFragment;
import com.lanravo.storage.LanravoUserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrophyHomeFragmentTest extends AppHarness {
    /**
     * setup() takes the activity through create, start and resume with an empty intent, so the
     * user must already be stored by storeUser.
     */
    private static ActivityController<HomeActivity> home() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * The fragment is found by its container id, so this also returns a fragment a test swapped
     * into android.R.id.content.
     */
    private static View screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /**
     * Only attached child rows are read, and the names must match in count and order, so an extra
     * or reordered row keeps the wait going.
     */
    private static void awaitList(View screen, String... names) {
        RecyclerView list = screen.findViewById(R.id.skz_trophy_recyclerview);
        await(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.skz_trophy_name)).getText().toString());
            }
            return shown.equals(Arrays.asList(names));
        });
    }

    private static void awaitHeader(View screen, String label) {
        await(() -> ((TextView) screen.findViewById(R.id.skz_trophy_progress_lbl)).getText().toString().equals(label));
    }

    /**
     * Clicks without waiting, so the caller must first await the list it expects.
     */
    private static void claimFirstRow(View screen) {
        ((RecyclerView) screen.findViewById(R.id.skz_trophy_recyclerview)).getChildAt(0)
                .findViewById(R.id.skz_trophy_claim).performClick();
    }

    /**
     * The dialog is found by its fragment tag; idle() runs the tasks the click posted, so their
     * effects are visible when this returns.
     */
    private static void pressOk(HomeActivity home, String tag) {
        await(() -> dialog(home, tag) != null);
        ((AlertDialog) dialog(home, tag).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterSignInHomeShowsOwnTrophiesAwardedFirstWithTheHeader() {
        // Unlike the other tests, the user arrives through the signIn intent rather than
        // storeUser.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signIn("alice", "secret")).setup().get();

        awaitList(screen(home), "Streak", "Marathon");
        awaitHeader(screen(home), "2/3");
        // The bar is expected to hold 2 of 3 as an integer percentage: 2 * 100 / 3 = 66.
        assertEquals(66, ((ProgressBar) screen(home).findViewById(R.id.skz_trophy_progressbar)).getProgress());
        assertEquals(home.getString(R.string.skz_trophies_title), home.getTitle().toString());
        // ShadowLog keeps log messages, so the view event is checked by its logged text.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("trackEvent: TROPHIES_VIEW")));
    }

    @Test
    public void tabsSwitchBetweenClaimedAndOtherTrophies() {
        storeUser("u1", "alice");
        View screen = screen(home().get());
        awaitList(screen, "Streak", "Marathon");

        // The Completed tab is expected to list only the claimed trophy.
        screen.findViewById(R.id.COMPLETED).performClick();
        awaitList(screen, "First Win");
        assertTrue(screen.findViewById(R.id.COMPLETED).isSelected());
        assertFalse(screen.findViewById(R.id.UPCOMING).isSelected());

        screen.findViewById(R.id.UPCOMING).performClick();
        awaitList(screen, "Streak", "Marathon");
        assertTrue(screen.findViewById(R.id.UPCOMING).isSelected());
    }

    @Test
    public void claimingAnAwardedTrophyMovesItToCompletedAndLowersTheUnclaimedCounts() {
        storeUser("u1", "alice");
        LanravoUserPreferences prefs = LanravoUserPreferences.instance(RuntimeEnvironment.getApplication());
        // Marking the tutorial as seen keeps it from claiming a trophy itself, so only the row
        // click below claims.
        prefs.setHasSeenTrophies(true);
        HomeActivity home = home().get();
        awaitList(screen(home), "Streak", "Marathon");

        claimFirstRow(screen(home));
        pressOk(home, "claimed");

        // The first row, Streak, is trophy t3 in the backend.
        assertEquals("CLAIMED", backend.trophyState("u1", "t3"));
        awaitList(screen(home), "Marathon");
        // One claim is expected to read -1, both through LanravoUserPreferences and in the raw
        // lanravo_user file.
        assertEquals(-1f, prefs.getUnclaimedTrophies(), 0f);
        assertEquals(-1, home.getSharedPreferences("lanravo_user", 0).getInt("unclaimed_trophies_count", 0));
    }

    @Test
    public void tutorialShowsOnceAndClaimsTheFirstAwardedTrophy() {
        storeUser("u1", "alice");
        HomeActivity home = home().get();

        // With the tutorial not yet seen, its dialog appears; pressing OK records it as seen and
        // claims t3.
        pressOk(home, "tutorial");

        assertTrue(LanravoUserPreferences.instance(home).hasSeenTrophies());
        await(() -> dialog(home, "claimed") != null);
        assertEquals("CLAIMED", backend.trophyState("u1", "t3"));
    }

    @Test
    public void anotherUsersTrophiesAreShownAndNotClaimed() {
        storeUser("u1", "alice");
        HomeActivity home = home().get();
        Bundle args = new Bundle();
        // The key is used exactly as ".userID", with its leading dot.
        args.putString(".userID", "u2");
        TrophyHomeFragment other = new TrophyHomeFragment();
        other.setArguments(args);
        // commitNow swaps the fragment in synchronously, so other.getView() is usable at once.
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, other).commitNow();

        awaitList(other.getView(), "Rookie");
        awaitHeader(other.getView(), "1/1");
        claimFirstRow(other.getView());
        // Idling flushes any work the click posted, so the unchanged state and the missing dialog
        // are checked after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("AWARDED", backend.trophyState("u2", "t4"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("claimed"));
    }

    @Test
    public void recreatedScreenRefetchesWhileLoadingAndListsTheSavedTrophies() {
        storeUser("u1", "alice");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // Backend.handle is synchronized on the backend, so holding its monitor stalls every
        // request until setup and recreate both finish, and the recreated screen must fetch again.
        synchronized (backend) {
            controller.setup().recreate();
        }
        awaitList(screen(controller.get()), "Streak", "Marathon");
        await(() -> dialog(controller.get(), "progress_modal_dialog") == null);
        // With the server stopped, the next recreated screen cannot fetch, so the three trophies
        // it lists must come from its saved state.
        backend.stop();

        controller.recreate();

        awaitList(screen(controller.get()), "Streak", "First Win", "Marathon");
    }

    @Test
    public void failedLoadOnlyDismissesTheProgressAndLeavingEmitsHomeScreenDidAppear() {
        // u9 is expected to have no account, so the load fails; the wait below holds until the
        // latest dialog is a ProgressDialog that is no longer showing.
        storeUser("u9", "nobody");
        ActivityController<HomeActivity> controller = home();
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) screen(controller.get()).findViewById(R.id.skz_trophy_recyclerview)).getChildCount());

        // Back followed by destroy should finish the activity and emit the HomeScreenDidAppear
        // event.
        controller.get().onBackPressed();
        controller.destroy();

        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("emitRCTDeviceEvent: HomeScreenDidAppear")));
    }
}
