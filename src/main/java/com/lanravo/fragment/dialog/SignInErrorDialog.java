/*
 * Alert with the sign-in error message and a single OK button that only closes it.
 */
package com.lanravo.fragment.dialog;

import com.lanravo.R;

public class SignInErrorDialog extends GeneralAlertDialog {
    public static SignInErrorDialog newInstance() {
        SignInErrorDialog dialog = new SignInErrorDialog();
        dialog.setArguments(arguments(R.string.skz_sign_in_error_msg, false));
        return dialog;
    }
}
