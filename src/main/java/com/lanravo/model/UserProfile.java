/*
 * Counts of trophies earned and of trophies in total, read from the profile endpoint.
 */
package com.lanravo.model;

public class UserProfile {
    private int trophiesEarned;
    private int trophiesTotal;

    public int getTrophiesEarned() {
        return trophiesEarned;
    }

    public int getTrophiesTotal() {
        return trophiesTotal;
    }
}
