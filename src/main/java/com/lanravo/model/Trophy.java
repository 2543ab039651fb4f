/*
 * Trophy with an id, a name and a state, as sent by the trophies endpoint. It can travel inside a
 * Bundle as a Parcelable.
 */
package com.lanravo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Trophy implements Parcelable {
    private String id;
    private String name;
    private String state;

    /**
     * Body for claimTrophy: only state is set, and id and name stay null.
     */
    public static Trophy createClaimTrophy() {
        Trophy claim = new Trophy();
        claim.state = "CLAIMED";
        return claim;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in createFromParcel, which reads id, then
     * name, then state; if the two differed, the values would be swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(state);
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds trophies from a Parcel, for
     * example in getParcelable and getParcelableArray.
     */
    public static final Creator<Trophy> CREATOR = new Creator<Trophy>() {
        @Override
        public Trophy createFromParcel(Parcel source) {
            Trophy trophy = new Trophy();
            trophy.id = source.readString();
            trophy.name = source.readString();
            trophy.state = source.readString();
            return trophy;
        }

        @Override
        public Trophy[] newArray(int size) {
            return new Trophy[size];
        }
    };
}
