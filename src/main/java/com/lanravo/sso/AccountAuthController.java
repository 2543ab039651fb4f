/*
 * Reads and writes this app's accounts in the system AccountManager, matching them by username
 * under one fixed account type. Each getInstance call builds a new controller over the given
 * context.
 */
package com.lanravo.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.lanravo.model.User;

public class AccountAuthController {
    public static final String ACCOUNT_TYPE = "com.lanravo";
    private final AccountManager mAccountManager;

    private AccountAuthController(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public static AccountAuthController getInstance(Context context) {
        return new AccountAuthController(context);
    }

    public boolean isAccountValid(String username) {
        for (Account account : mAccountManager.getAccountsByType(ACCOUNT_TYPE)) {
            // Exact, case-sensitive match on the account name; when there are no accounts of this
            // type, the result is false.
            if (account.name.equals(username)) {
                return true;
            }
        }
        return false;
    }

    public void updateAccountPassword(String username, String password) {
        // The Account is built from name and type only, which is how AccountManager identifies the
        // existing account with that username.
        mAccountManager.setPassword(new Account(username, ACCOUNT_TYPE), password);
    }

    public void addAccount(User user, String password) {
        // addAccountExplicitly does not replace an account that already exists, so changing an
        // existing account's password has to go through updateAccountPassword.
        mAccountManager.addAccountExplicitly(new Account(user.getUsername(), ACCOUNT_TYPE), password, null);
    }
}
