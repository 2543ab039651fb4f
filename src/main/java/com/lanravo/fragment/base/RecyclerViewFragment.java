/*
 * Base for fragments that show a titled list. A subclass hands over its RecyclerView, sets an
 * adapter on it, and wires clicks through the lookup helpers.
 */
package com.lanravo.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewFragment extends Fragment {
    private RecyclerView mRecyclerView;

    public abstract String getTitle();

    protected void setRecyclerView(View recyclerView) {
        // The view passed in must be a RecyclerView, or the cast throws ClassCastException.
        mRecyclerView = (RecyclerView) recyclerView;
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * setRecyclerView must be called first, because mRecyclerView is null until then.
     */
    protected void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    protected View byId(View v, int id) {
        return v.findViewById(id);
    }

    /**
     * Throws NullPointerException when v has no view with this id.
     */
    protected View byIdWithClick(View v, int id, View.OnClickListener listener) {
        View view = byId(v, id);
        view.setOnClickListener(listener);
        return view;
    }
}
