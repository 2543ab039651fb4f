/*
 * Adapts the library's two-argument callbacks to simpler ones: success drops the Response, and
 * failure wraps the library error before calling the abstract one-argument methods that subclasses
 * implement.
 */
package com.lanravo.api;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.SkillzError;
import retrofit.client.Response;

public abstract class LanravoCallback<T> implements Callback<T> {
    public LanravoCallback(Activity activity) {
    }

    public LanravoCallback(Activity activity, boolean showProgress, boolean showErrors) {
    }

    public abstract void success(T t);

    public abstract void failure(SkillzError lanravoError);

    @Override
    public void success(T t, Response response) {
        success(t);
    }

    @Override
    public void failure(RetrofitError error) {
        // The wrapper keeps the library error as its cause, so subclasses can still reach it.
        failure(new SkillzError(error));
    }
}
