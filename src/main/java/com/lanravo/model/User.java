/*
 * User fields read from the user endpoint and stored as JSON in the user preferences.
 */
package com.lanravo.model;

public class User {
    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
