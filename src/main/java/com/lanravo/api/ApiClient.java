/*
 * Builds REST proxies for the session and user endpoints over one adapter, and holds the session
 * token that login stores. A request interceptor adds that token as the Authorization header to
 * every later call on either proxy, so user calls that need a session only work after a successful
 * login. verifyCredentials posts the same credentials but never touches the token.
 */
package com.lanravo.api;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class ApiClient {
    /**
     * Posts the credentials map as the JSON body; the reply is read as a string map, and login
     * takes its "token" entry.
     */
    interface SessionApi {
        @POST("/sessions")
        void createSession(@Body Map<String, String> credentials, Callback<Map<String, String>> callback);
    }

    private final SessionApi mSessionApi;
    private final UserApi mUserApi;
    /**
     * Null until a login succeeds; read by the interceptor on every request and written only by
     * login's success callback.
     */
    private String mSessionToken;

    public ApiClient(String baseUrl) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setRequestInterceptor(request -> {
                    // Before any login no header is added, so requests go out without
                    // authorization.
                    if (mSessionToken != null) {
                        request.addHeader("Authorization", mSessionToken);
                    }
                })
                .build();
        mSessionApi = adapter.create(SessionApi.class);
        mUserApi = adapter.create(UserApi.class);
    }

    public UserApi user() {
        return mUserApi;
    }

    /**
     * Signs in and keeps the session for the calls that follow.
     */
    public void login(String username, String password, final LanravoCallback<Map<String, String>> callback) {
        mSessionApi.createSession(credentials(username, password), new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> session, Response response) {
                // The token is stored before the caller is told, so requests the caller starts
                // from success already carry it; a reply without a "token" entry sets it back to
                // null.
                mSessionToken = session.get("token");
                callback.success(session, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Checks the credentials with the backend without keeping the session.
     */
    public void verifyCredentials(String username, String password, LanravoCallback<Map<String, String>> callback) {
        // The caller's callback goes straight to the proxy, so the stored token stays as it was
        // whether this succeeds or fails.
        mSessionApi.createSession(credentials(username, password), callback);
    }

    /**
     * The username and password keys form the body that both session calls post.
     */
    private static Map<String, String> credentials(String username, String password) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("username", username);
        credentials.put("password", password);
        return credentials;
    }
}
