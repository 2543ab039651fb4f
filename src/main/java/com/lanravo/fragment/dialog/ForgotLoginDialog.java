/*
 * Alert with the forgotten-login message and a single OK button that only closes it.
 */
package com.lanravo.fragment.dialog;

import com.lanravo.R;

public class ForgotLoginDialog extends GeneralAlertDialog {
    public static ForgotLoginDialog newInstance() {
        ForgotLoginDialog dialog = new ForgotLoginDialog();
        dialog.setArguments(arguments(R.string.skz_forgot_login_msg, false));
        return dialog;
    }
}
