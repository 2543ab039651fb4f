/*
 * Shows a user's trophies in a list split into an upcoming tab and a completed tab, with a header
 * bar showing earned and total trophies. onCreate picks the user id from the arguments or the
 * stored user. onActivityCreated either restores the saved trophy array or fetches it, moves
 * awarded trophies to the front and shows the upcoming tab. trophyItems is the full list shared by
 * the tab buttons, the claim handlers and state saving, and each filter builds a new adapter from
 * it. Claiming an awarded trophy calls the API, refreshes the header and shows a dialog whose
 * callback updates the local list.
 */
package com.lanravo.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanravo.R;
import com.lanravo.LanravoApplicationDelegate;
import com.lanravo.activity.home.HomeActivity;
import com.lanravo.api.LanravoCallback;
import com.lanravo.api.UserApi;
import com.lanravo.fragment.base.RecyclerViewFragment;
import com.lanravo.fragment.dialog.ProgressModalDialog;
import com.lanravo.fragment.dialog.TrophyClaimedDialog;
import com.lanravo.fragment.dialog.TrophyTutorialDialog;
import com.lanravo.model.Trophy;
import com.lanravo.model.User;
import com.lanravo.model.UserProfile;
import com.lanravo.react.modules.LanravoModule;
import com.lanravo.storage.LanravoUserPreferences;
import com.lanravo.trophies.TrophyAdapter;
import com.lanravo.trophies.TrophyClaimListener;
import com.lanravo.trophies.TrophyTutorialListener;
import com.lanravo.util.BackStackMonitor;
import com.lanravo.util.ContraUtils;
import com.lanravo.widget.FontButton;
import com.lanravo.widget.FontTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.SkillzError;

public class TrophyHomeFragment extends RecyclerViewFragment implements BackStackMonitor, TrophyAdapter.OnTrophyClickListener, TrophyClaimListener, TrophyTutorialListener {
    /**
     * Bundle key used both for the user-id argument and for the saved instance state.
     */
    private static final String USER_ID = ".userID";
    private static final String TROPHIES = ".userTrophies";

    private LanravoUserPreferences prefs;
    private TrophyAdapter trophiesItemAdapter;
    /**
     * Full unfiltered trophy list; it stays null until loaded or restored, and the tab buttons do
     * nothing while it is null.
     */
    private Trophy[] trophyItems;
    private String userId;
    private User user;
    private UserProfile userProfile;
    private ProgressBar trophiesProgress;
    private FontTextView progressLbl;
    private FontButton upcomingBtn;
    private FontButton completedBtn;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        prefs = LanravoUserPreferences.instance(getActivity());
        // Without a USER_ID argument the fragment shows the stored user's own trophies; with one,
        // it shows that user and user stays null.
        if(getArguments() == null || !getArguments().containsKey(USER_ID)) {
            user = prefs.getUser();
            userId = user.getId();
        } else {
            userId = getArguments().getString(USER_ID);
        }
        ContraUtils.log(getClass().getSimpleName(), "d", String.format("trackEventForUser: %s", "TROPHIES_VIEW"));
        LanravoApplicationDelegate.getCognitoTrackManager().trackEvent("TROPHIES_VIEW");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.skz_fragment_trophy_home, container, false);
        ImageView bg = (ImageView)byId(v, R.id.skz_trophy_bg);
        Picasso.get().load(R.drawable.bg_app).fit().into(bg);
        trophiesProgress = (ProgressBar) byId(v, R.id.skz_trophy_progressbar);
        progressLbl = (FontTextView) byId(v, R.id.skz_trophy_progress_lbl);
        setRecyclerView(byId(v, R.id.skz_trophy_recyclerview));
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

        upcomingBtn = (FontButton) byIdWithClick(v, R.id.UPCOMING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the trophies arrive is ignored, and the selected tab does not
                // change.
                if (trophyItems != null) {
                    completedBtn.setSelected(false);
                    upcomingBtn.setSelected(true);
                    filterTrophiesCollectionByClaimState(false);
                }
            }
        });
        upcomingBtn.setSelected(true);

        completedBtn = (FontButton) byIdWithClick(v, R.id.COMPLETED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trophyItems != null) {
                    completedBtn.setSelected(true);
                    upcomingBtn.setSelected(false);
                    filterTrophiesCollectionByClaimState(true);
                }
            }
        });
        completedBtn.setSelected(false);
        return v;
    }

    /**
     * Builds a new array with every AWARDED trophy moved to the front. Each one is inserted at
     * index 0, so awarded trophies end up in reverse order among themselves: A(awarded), B,
     * C(awarded) becomes C, A, B. Other trophies keep their relative order.
     */
    private Trophy[] moveAwardedTrophiesTop(Trophy[] trophies) {
        List<Trophy> trophyList = new ArrayList<>();
        for(Trophy obj : trophies){
            if(obj.getState().equalsIgnoreCase("AWARDED")){
                trophyList.add(0,obj);
            } else {
                trophyList.add(obj);
            }
        }
        Trophy[] trophiesObj = new Trophy[trophyList.size()];
        trophyList.toArray(trophiesObj);
        return trophiesObj;
    }

    /**
     * Replaces, in a fresh array, each trophy whose id matches the given one (ignoring case) with
     * the given object; the rest are kept unchanged.
     */
    private void updateClaimedTrophy(Trophy obj) {
        List<Trophy> trophyList = new ArrayList<>();
        for(Trophy trophy : trophyItems){
            if(trophy.getId().equalsIgnoreCase(obj.getId())){
                trophyList.add(obj);
            } else {
                trophyList.add(trophy);
            }
        }
        trophyItems = new Trophy[trophyList.size()];
        trophyList.toArray(trophyItems);
    }

    /**
     * true keeps only CLAIMED trophies; false keeps every trophy that is not CLAIMED, so awarded
     * and unearned ones both appear in the upcoming tab. The state match ignores case.
     */
    private void filterTrophiesCollectionByClaimState(boolean isClaim) {
        List<Trophy> customTrophiesCollection = new ArrayList<>();

        for(Trophy trophy : trophyItems) {
            if(isClaim == trophy.getState().equalsIgnoreCase("CLAIMED")) {
                customTrophiesCollection.add(trophy);
            }
        }

        Trophy[] trophiesCollection = new Trophy[customTrophiesCollection.size()];
        customTrophiesCollection.toArray(trophiesCollection);

        trophiesItemAdapter = new TrophyAdapter(getActivity(), trophiesCollection, this);
        // Each call installs a new adapter rather than updating the old one.
        setAdapter(trophiesItemAdapter);
    }

    /**
     * True as soon as any trophy is AWARDED, which means something is ready to claim.
     */
    private boolean hasAvailableTrophiesCollection() {
        boolean availableCollection = false;
        for(Trophy trophy : trophyItems) {
            if(trophy.getState().equalsIgnoreCase("AWARDED")) {
                availableCollection = true;
                break;
            }
        }
        return availableCollection;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until the trophies have loaded, so a rotation during the fetch makes
        // onActivityCreated fetch again.
        if (trophyItems != null) {
            outState.putParcelableArray(TROPHIES, trophyItems);
            outState.putString(USER_ID, userId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.skz_trophies_title);
        if(savedInstanceState != null && savedInstanceState.containsKey(TROPHIES)) {
            trophyItems = (Trophy[]) savedInstanceState.getParcelableArray(TROPHIES);
            userId = savedInstanceState.getString(USER_ID);
            // The restored adapter is built from the saved bundle rather than through
            // filterTrophiesCollectionByClaimState.
            setAdapter(new TrophyAdapter(getActivity(), savedInstanceState, this));
        } else {
            ProgressModalDialog.show(getFragmentManager());
            final FragmentManager fm = getFragmentManager();
            final FragmentActivity fragmentActivity = getActivity();
            final UserApi api = LanravoApplicationDelegate.getApiClient().user();
            api.getTrophies(userId, new LanravoCallback<Trophy[]>(fragmentActivity) {
                @Override
                public void success(Trophy[] trophies) {
                    ProgressModalDialog.dismiss(fm);
                    // Awarded trophies are moved to the front first, so the upcoming tab lists
                    // claimable ones on top and onTrophyTutorialClicked can look at index 0.
                    trophyItems = moveAwardedTrophiesTop(trophies);
                    filterTrophiesCollectionByClaimState(false);
                    // The tutorial appears only while the fragment is attached, the user has not
                    // seen the trophies tutorial, and at least one trophy can be claimed. Its
                    // target is this fragment so it can call back through TrophyTutorialListener.
                    if (isAdded() && !prefs.hasSeenTrophies() && hasAvailableTrophiesCollection()) {
                        TrophyTutorialDialog dialog = TrophyTutorialDialog.newInstance();
                        dialog.setTargetFragment(TrophyHomeFragment.this, 0);
                        dialog.show(fm, "tutorial");
                    }
                }

                @Override
                public void failure(SkillzError lanravoError) {
                    ProgressModalDialog.dismiss(fm);
                }
            });
        }
        // Runs on both the restored and the fetched path, so the header is always requested again.
        getUserProfile();
    }

    /**
     * Fetches the profile for userId and redraws the header on success; a failure leaves the
     * header as it was.
     */
    private void getUserProfile() {
        final UserApi api = LanravoApplicationDelegate.getApiClient().user();
        api.getUserProfile(userId, new LanravoCallback<UserProfile>(getActivity()) {
            @Override
            public void success(UserProfile profile) {
                userProfile = profile;
                updateHeader();
            }

            @Override
            public void failure(SkillzError lanravoError) {

            }
        });
    }

    @Override
    public void onTrophyClaim(final Trophy trophy) {
        // Claims only when the viewed user is the stored user and the trophy is AWARDED; any other
        // tap does nothing.
        if (userId.equalsIgnoreCase(prefs.getUser().getId()) && trophy.getState().equalsIgnoreCase("AWARDED")) {
            final UserApi api = LanravoApplicationDelegate.getApiClient().user();
            final Trophy claim = Trophy.createClaimTrophy();
            final FragmentActivity fragmentActivity = getActivity();
            final FragmentManager fm = getFragmentManager();
            ProgressModalDialog.show(fm);
            api.claimTrophy(userId, trophy.getId(), claim, new LanravoCallback<Trophy>(fragmentActivity) {
                @Override
                public void success(Trophy claimedTrophy) {
                    ProgressModalDialog.dismiss(fm);
                    // Reloads the profile so the earned count in the header reflects the claim.
                    getUserProfile();
                    TrophyClaimedDialog dialog = TrophyClaimedDialog.newInstance(claimedTrophy);
                    dialog.setTargetFragment(TrophyHomeFragment.this, 0);
                    dialog.show(fm, "claimed");

                    // The unclaimed count in preferences is lowered here, and onTrophyClaimClicked
                    // lowers the unclaimed-trophies value again.
                    prefs.decrementUnclaimedTrophiesCount();
                }

                @Override
                public void failure(SkillzError lanravoError) {
                    ProgressModalDialog.dismiss(fm);
                }
            });
        }
    }

    private void updateHeader() {
        int tEarned = userProfile.getTrophiesEarned();
        int tTotal = userProfile.getTrophiesTotal();
        // Earned over total as a percentage, cut to an int: 3 earned of 12 gives 0.25 * 100 = 25.
        int progressValue = (int)( ((float)tEarned / tTotal) * 100 );
        trophiesProgress.setProgress(progressValue);
        progressLbl.setText(tEarned + "/" + tTotal);
    }

    @Override
    public String getTitle() {
        return "TROPHY";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells HomeActivity the home screen is visible again once this fragment leaves.
        HomeActivity.emitRCTDeviceEvent("HomeScreenDidAppear");
    }

    @Override
    public void onTrophyClaimClicked(Trophy obj) {
        LanravoModule.updateUser();
        updateClaimedTrophy(obj);
        float unclaimed = LanravoUserPreferences.instance(getContext()).getUnclaimedTrophies();
        LanravoUserPreferences.instance(getContext())
                .setUnclaimedTrophies(unclaimed - 1.0f);
        filterTrophiesCollectionByClaimState(false);
    }

    @Override
    public void onTrophyTutorialClicked() {
        // Awarded trophies are moved to the front when loaded, so the first entry being AWARDED
        // means one can be claimed; only that one is claimed.
        if (trophyItems.length > 0 && trophyItems[0].getState().equalsIgnoreCase("AWARDED")) {
            onTrophyClaim(trophyItems[0]);
        }
    }
}
