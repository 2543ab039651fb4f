/*
 * Shows a full-screen sign-in dialog that logs a user in with a username and password, then opens
 * HomeActivity. A sign-in click disables the button and, when a user is already stored in
 * preferences, verifies the credentials and archives that stored user before calling loginUser.
 * loginUser logs in, waits for the deferred friend tournament check, then fetches the full user
 * through userCallback. userCallback stores the user, saves the credentials to the device account
 * and starts HomeActivity. Each failure path shows a dialog and re-enables the button, and the
 * FTUE state given to newInstance decides whether onDestroyView notifies the listener.
 */
package com.lanravo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.R;
import com.lanravo.LanravoApplicationDelegate;
import com.lanravo.activity.WelcomeActivity;
import com.lanravo.activity.home.HomeActivity;
import com.lanravo.api.ApiClient;
import com.lanravo.api.LanravoCallback;
import com.lanravo.api.UserApi;
import com.lanravo.db.LanravoDBHelper;
import com.lanravo.fragment.base.OverlayDialogFragment;
import com.lanravo.fragment.dialog.ForgotLoginDialog;
import com.lanravo.fragment.dialog.GeneralAlertDialog;
import com.lanravo.fragment.dialog.SignInErrorDialog;
import com.lanravo.model.User;
import com.lanravo.sso.AccountAuthController;
import com.lanravo.storage.LanravoPreferences;
import com.lanravo.storage.LanravoUserPreferences;
import com.lanravo.util.ContraUtils;
import com.lanravo.util.LoginUtil;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.SkillzError;
import retrofit.client.Response;

public class SignInFragment extends OverlayDialogFragment {
    private static final String TAG = SignInFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the FTUE state name that onCreate reads back
     * into prevState.
     */
    private static final String FTUEStateKey = SignInFragment.class.getClass().getSimpleName() + ".FTUEState";
    /**
     * Event name sent to HomeActivity after a successful login, before the new user is fetched.
     */
    public static final String CLEAR_USER_CACHE = "ClearUserCache";
    private LoginUtil mLoginUtil;
    private LanravoUserPreferences mPrefs;
    private ApiClient mApi;
    UserApi mUserApi;
    EditText mUsername;
    EditText mPassword;
    /**
     * Set through setListener and called from onDestroyView; loginUser clears it, so the listener
     * does not fire once a login has succeeded.
     */
    private OnViewDestroyListener handleSignInScreenBackListener = null;
    /**
     * Name of the FTUE state this dialog was opened from, or null when it was created without that
     * argument.
     */
    private String prevState = null;
    private AccountAuthController mAccountController;

    /**
     * Callback run when the view is destroyed, but only when the dialog was opened from an FTUE
     * state other than SHOWING_VIDEO or EDITING_AVATAR.
     */
    public interface OnViewDestroyListener {
        void onViewDestroyListener();
    }

    /**
     * Shows the dialog without arguments, so prevState stays null and onDestroyView never calls
     * the listener; a null manager shows nothing.
     */
    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            SignInFragment fragment = new SignInFragment();
            fragment.show(fragmentManager, TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPrefs = LanravoUserPreferences.instance(activity);
        mApi = LanravoApplicationDelegate.getApiClient();
        mUserApi = mApi.user();
        mLoginUtil = LoginUtil.getInstance(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountController = AccountAuthController.getInstance(getActivity());
        Bundle args = getArguments();
        // Keeps prevState null when there are no arguments or no stored state, which turns off the
        // listener call in onDestroyView.
        if (args != null && args.getString(FTUEStateKey) != null) {
            prevState = args.getString(FTUEStateKey);
        }
    }

    /**
     * Stores the enum constant's name as a string. A state with no case here leaves the bundle
     * empty, so prevState stays null for that dialog.
     */
    public static SignInFragment newInstance(FTUEFragment.FTUEState state) {
        Bundle bundle = new Bundle();
        switch (state) {
            case INITIALIZED:
                bundle.putString(FTUEStateKey, "INITIALIZED");
                break;
            case SHOWING_SLIDES:
                bundle.putString(FTUEStateKey, "SHOWING_SLIDES");
                break;
            case SHOWING_VIDEO:
                bundle.putString(FTUEStateKey, "SHOWING_VIDEO");
                break;
            case EDITING_AVATAR:
                bundle.putString(FTUEStateKey, "EDITING_AVATAR");
                break;
            case SIGN_IN_EXISTING:
                bundle.putString(FTUEStateKey, "SIGN_IN_EXISTING");
                break;
        }
        SignInFragment signInFragment = new SignInFragment();
        signInFragment.setArguments(bundle);
        return signInFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = getFragmentManager();
        setFullscreen(true);
        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
        ImageView bg = (ImageView) byId(v, R.id.skz_sign_in_bg);
        Picasso.get().load(R.drawable.bg_app).fit().into(bg);
        mUsername = (EditText) byId(v, R.id.UserNameField);
        mPassword = (EditText) byId(v, R.id.sign_in_password);
        // Final so the click callbacks can disable it while a request is in flight and re-enable
        // it on failure.
        final Button signInButton = (Button) byId(v, R.id.sign_in);
        final TextView forgotPassword = (TextView) byId(v, R.id.sign_in_forgot_password);
        // ORs in the underline flag, so the paint's other flags are kept.
        forgotPassword.getPaint().setFlags(forgotPassword.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        signInButton.setOnClickListener(view -> {
            final String username = mUsername.getText().toString();
            final String password = mPassword.getText().toString();
            final User user = mPrefs.getUser();
            // Disabled before any request so repeated taps cannot start a second login. Only the
            // failure branches turn it back on.
            signInButton.setEnabled(false);
            ContraUtils.log(TAG, "d", "Logging into user from SignInFragment");
            if (user == null) {
                // No stored user to archive, log in directly
                ContraUtils.log(TAG, "d", "No anonymous user to archive, skipping straight to login");
                loginUser(username, password, activity, fragmentManager, signInButton);
            } else {
                // A stored user exists: verify the credentials before archiving it
                mApi.verifyCredentials(username, password, new LanravoCallback(activity, false, false) {
                    @Override
                    public void success(Object o) {
                        ContraUtils.log(TAG, "d", "Login credentials validated, archiving anonymous user");
                        // If the validation passes, mark the anonymous user as archived
                        String id = user.getId();
                        // The patch sets only archive_user, which marks the stored user as
                        // archived on the server.
                        UserApi.UserPatch userPatch = new UserApi.UserPatch();
                        userPatch.archive_user = true;
                        mUserApi.updateUser(id, userPatch, new Callback<User>() {
                            @Override
                            public void success(User userUpdated, Response response) {
                                ContraUtils.log(TAG, "d", "Successfully marked user as anonymous: " + id);
                                loginUser(username, password, activity, fragmentManager, signInButton);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                ContraUtils.log(TAG, "d", "Error while marking user as anonymous: " + retrofitError.getMessage());
                                // We still want to log in, even if we fail to mark the
                                // anonymous user as such
                                loginUser(username, password, activity, fragmentManager, signInButton);
                            }
                        });
                    }

                    @Override
                    public void failure(SkillzError lanravoError) {
                        SignInErrorDialog.newInstance()
                                .show(fragmentManager, "sign_in_error_dialog");
                        signInButton.setEnabled(true);
                    }
                });
            }
        });

        forgotPassword.setOnClickListener(view -> {
            ForgotLoginDialog.newInstance()
                    .show(fragmentManager, "forgot_login_dialog");
        });

        // Toggles the soft keyboard as the view is created; userCallback toggles it again with
        // SHOW_IMPLICIT after a successful sign-in.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        return v;
    }

    /**
     * Logs in, then finishes any deferred friend tournament check before loading the full user
     * through userCallback. The button is re-enabled when the login or the user fetch fails.
     */
    final void loginUser(final String username, final String password, final FragmentActivity activity, final FragmentManager fragmentManager, final Button signInButton) {
        // Log in with the entered credentials
        mApi.login(username, password, new LanravoCallback(activity, false, false) {
            @Override
            public void success(Object o) {
                mLoginUtil.checkDeferredFriendTournament(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity homeActivity = HomeActivity.getHomeActivity();
                        // The cache-clear event is sent only when a HomeActivity instance exists.
                        if (homeActivity != null) {
                            HomeActivity.emitRCTDeviceEvent(CLEAR_USER_CACHE);
                        }
                        // Cleared so that closing the dialog after this login does not run the
                        // back listener in onDestroyView.
                        handleSignInScreenBackListener = null;
                        // Preferences still hold the previous user here, because userCallback
                        // stores the new one later. A different username (compared
                        // case-sensitively) wipes the local database so the old account's data is
                        // not kept.
                        if (mPrefs.getUser() != null
                                && !mPrefs.getUser().getUsername().equals(username)) {
                            LanravoDBHelper.getInstance(activity).clearDBOnExists();
                        }

                        mUserApi.getUser(userCallback(activity, password, signInButton));
                    }
                });
            }

            @Override
            public void failure(SkillzError lanravoError) {
                SignInErrorDialog.newInstance()
                        .show(fragmentManager, "sign_in_error_dialog");
                signInButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds the callback for the user fetch that ends a successful login. It captures the
     * fragment manager now, so the error dialog can still be shown when the result arrives.
     */
    private LanravoCallback<User> userCallback(final FragmentActivity activity, final String password, final Button signInButton) {
        final FragmentManager fragmentManager = getFragmentManager();
        return new LanravoCallback<User>(activity, false, false) {
            @Override
            public void success(final User user) {
                LanravoPreferences.instance(activity).setShouldForceSaveAccount(false);
                mPrefs.updateUser(user);
                // The check-in runs without waiting: both of its results are only logged, and the
                // rest of the success path does not depend on it.
                mUserApi.userCheckin(user.getId(),
                        new UserApi.DummyRequest(),
                        new LanravoCallback<Response>(activity) {
                            @Override
                            public void success(Response response) {
                                ContraUtils.log(getClass().getSimpleName(), "i", "getUserCheckin success");
                            }

                            @Override
                            public void failure(SkillzError lanravoError) {
                                ContraUtils.log(getClass().getSimpleName(), "e", "getUserCheckin failure");
                            }
                        });
                // Marks the main tutorial and FTUE as seen and ends first launch, so these flags
                // are set for whoever signs in here.
                LanravoUserPreferences.instance(activity)
                        .setSeenMainTutorial(true);
                LanravoUserPreferences.instance(activity).setFirstLaunch(false);
                LanravoUserPreferences.instance(activity).setHasSeenFTUE(true);
                if (activity != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    Intent i = new Intent(activity, HomeActivity.class);
                    i.putExtra("USER_DID_LOGIN", true);
                    // If a device account already exists for this username, only its password is
                    // replaced; otherwise a new account is added with the user and password.
                    if (mAccountController.isAccountValid(user.getUsername())) {
                        ContraUtils.log("Account", "i", "Account exists on sign in, update password");
                        mAccountController.updateAccountPassword(user.getUsername(), password);
                    } else {
                        ContraUtils.log("Account", "i", "Account does not exist on sign in, create");
                        mAccountController.addAccount(user, password);
                    }

                    // A Welcome or Home host is finished before the new HomeActivity starts; any
                    // other host stays open.
                    if (activity instanceof WelcomeActivity
                            || activity instanceof HomeActivity) {
                        activity.finish();
                    }
                    activity.startActivity(i);
                }
            }

            @Override
            public void failure(SkillzError lanravoError) {
                GeneralAlertDialog.newInstance(R.string.skz_friendly_error_msg, false, true)
                        .show(fragmentManager);
                signInButton.setEnabled(true);
            }
        };
    }

    public void setListener(OnViewDestroyListener listener) {
        this.handleSignInScreenBackListener = listener;
    }

    @Override
    public void onDestroyView() {
        // The listener runs only for a known FTUE state other than SHOWING_VIDEO or
        // EDITING_AVATAR. For example, a dialog opened from SHOWING_SLIDES calls it, while one
        // created by show() never does.
        if (prevState != null
                && !prevState.equals("SHOWING_VIDEO")
                && !prevState.equals("EDITING_AVATAR")) {
            if (handleSignInScreenBackListener != null) {
                handleSignInScreenBackListener.onViewDestroyListener();
            }
        }
        super.onDestroyView();
    }
}
