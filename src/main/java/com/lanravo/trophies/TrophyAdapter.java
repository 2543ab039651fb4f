/*
 * Lists trophies in a RecyclerView with one row per array entry. Each row shows the trophy's name
 * and state, and a claim control only when the trophy is awarded. A tap on that control passes the
 * row's trophy to the OnTrophyClickListener. The adapter can also be rebuilt from a saved Bundle
 * that holds the trophies as a Parcelable array.
 */
package com.lanravo.trophies;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.R;
import com.lanravo.model.Trophy;

import java.util.Arrays;

public class TrophyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The key that TrophyHomeFragment saves its trophies under. */
    private static final String TROPHIES = ".userTrophies";

    public interface OnTrophyClickListener {
        void onTrophyClaim(Trophy trophy);
    }

    private final Activity mActivity;
    /**
     * Holds the array reference passed in, and getItemCount reads its length.
     */
    private final Trophy[] mTrophies;
    private final OnTrophyClickListener mListener;

    public TrophyAdapter(Activity activity, Trophy[] trophies, OnTrophyClickListener listener) {
        mActivity = activity;
        mTrophies = trophies;
        mListener = listener;
    }

    public TrophyAdapter(Activity activity, Bundle savedInstanceState, OnTrophyClickListener listener) {
        // The Bundle must hold an array under TROPHIES, or toTrophies fails with a
        // NullPointerException.
        this(activity, toTrophies(savedInstanceState.getParcelableArray(TROPHIES)), listener);
    }

    private static Trophy[] toTrophies(Parcelable[] parcelables) {
        // getParcelableArray returns Parcelable[], which cannot be cast to Trophy[]; copying into
        // a new Trophy[] gives the right type, and throws ArrayStoreException if any element is
        // not a Trophy.
        return Arrays.copyOf(parcelables, parcelables.length, Trophy[].class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, because RecyclerView
        // attaches the row itself.
        View row = mActivity.getLayoutInflater().inflate(R.layout.skz_item_trophy, parent, false);
        // An empty anonymous holder is enough, because each bind looks the row's views up again.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Trophy trophy = mTrophies[position];
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.skz_trophy_name)).setText(trophy.getName());
        ((TextView) row.findViewById(R.id.skz_trophy_state)).setText(trophy.getState());
        View claim = row.findViewById(R.id.skz_trophy_claim);
        // The match ignores case, so "AWARDED" or "awarded" shows the control, while "CLAIMED" and
        // "LOCKED" hide it.
        claim.setVisibility(trophy.getState().equalsIgnoreCase("AWARDED") ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled row reports the trophy it shows
        // now, not an earlier one.
        claim.setOnClickListener(v -> mListener.onTrophyClaim(trophy));
    }

    @Override
    public int getItemCount() {
        return mTrophies.length;
    }
}
