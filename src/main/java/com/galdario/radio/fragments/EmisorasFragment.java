/*
 * Shows the emisora list that the host PlayActivity already holds and reports a tap back to that
 * host. The host must implement OnPlayActivityListener: onAttach stores it, onCreateView tells it
 * this fragment's tag, and a tap hands the chosen EmisoraOnline to it before the back stack is
 * popped.
 */
package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdario.radio.R;
import com.galdario.radio.activities.PlayActivity;
import com.galdario.radio.adapters.EmisorasAdapter;
import com.galdario.radio.entities.EmisoraOnline;
import com.galdario.radio.interfaces.OnPlayActivityListener;

import java.util.ArrayList;

/**
 * Lists the emisoras of the station that PlayActivity plays. A tap selects one and goes back to
 * the player.
 */
public class EmisorasFragment extends Fragment {

    /**
     * Set only in onAttach; onCreateView and the click listener call it with no null check, so the
     * fragment needs a host that is a listener.
     */
    public OnPlayActivityListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                mListener = (OnPlayActivityListener) activity;
            } catch (ClassCastException e) {
                // Rethrown with the activity's name, so a host lacking the interface fails at
                // attach time rather than at the first callback.
                throw new ClassCastException(activity.toString() + " must implement OnPlayActivityListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListener.onFragmentLoaded(getTag());
        return inflater.inflate(R.layout.fragment_emisoras, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast ties this fragment to PlayActivity, and the list is the activity's own, so the
        // click listener's positions index the same list the adapter shows.
        final ArrayList<EmisoraOnline> emisoras = ((PlayActivity) getActivity()).getEmisoras();

        ListView emisorasView = (ListView) view.findViewById(R.id.emisorasView);
        emisorasView.setAdapter(new EmisorasAdapter(getActivity(), emisoras));
        emisorasView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onEmisoraSelected(emisoras.get(position));
                // Popping after the callback returns the screen to the player; tapping changes no
                // state here beyond what the listener does.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
