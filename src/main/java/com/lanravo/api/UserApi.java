/*
 * Declares the user endpoints as asynchronous REST calls, each finished through a callback that
 * the adapter built in ApiClient invokes; paths carry the user id and, for a claim, the trophy id
 * too.
 */
package com.lanravo.api;

import com.lanravo.model.Trophy;
import com.lanravo.model.User;
import com.lanravo.model.UserProfile;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserApi {
    /**
     * Partial body for updateUser; it uses Boolean rather than boolean, so the field can also be
     * left null.
     */
    class UserPatch {
        public Boolean archive_user;
    }

    /**
     * Empty body object that userCheckin posts.
     */
    class DummyRequest {
    }

    @PUT("/users/{id}")
    void updateUser(@Path("id") String id, @Body UserPatch patch, Callback<User> callback);

    /** The signed-in user of the session that ApiClient.login keeps. */
    @GET("/me")
    void getUser(Callback<User> callback);

    /**
     * Asking for Response hands back the raw HTTP response instead of a converted body.
     */
    @POST("/users/{id}/checkin")
    void userCheckin(@Path("id") String id, @Body DummyRequest request, Callback<Response> callback);

    @GET("/users/{id}/trophies")
    void getTrophies(@Path("id") String id, Callback<Trophy[]> callback);

    @GET("/users/{id}/profile")
    void getUserProfile(@Path("id") String id, Callback<UserProfile> callback);

    /**
     * Posts a Trophy as the body; Trophy.createClaimTrophy builds one whose only set field is
     * state "CLAIMED".
     */
    @POST("/users/{id}/trophies/{trophyId}/claim")
    void claimTrophy(@Path("id") String id, @Path("trophyId") String trophyId, @Body Trophy claim, Callback<Trophy> callback);
}
