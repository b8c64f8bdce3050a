/*
 * Shows a grid of recently played stations read from RecentsDataBaseManager. The database is read
 * at most once per fragment instance unless loadAdapter is called again, and the adapter receives
 * the fragment so it can do that. A tap passes the item's id, name, logo and emisora value to the
 * host activity's startActivity callback. An empty history hides the grid and shows a no-data
 * message instead.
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
import android.widget.GridView;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.adapters.FavoritasAdapter;
import com.galdario.radio.entities.CadenaFavorita;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.RecentsDataBaseManager;

import java.util.ArrayList;

public class FavoritasFragment extends Fragment {

    public OnMainActivityListener mListener;
    private GridView favoritasView;
    private TextView noDataView;
    private ArrayList<CadenaFavorita> favoritas;
    private FavoritasAdapter adapter;
    /**
     * Blocks a second database read when the view is rebuilt from the back stack. Recents added
     * later appear only after loadAdapter runs again.
     */
    private boolean dataIsLoaded = false;

    public FavoritasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mListener = (OnMainActivityListener) activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnMainActivityListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mListener.onFragmentLoaded(getString(R.string.recientes), null);
        return inflater.inflate(R.layout.fragment_favoritas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        favoritasView = (GridView) view.findViewById(R.id.cadenasView);
        noDataView = (TextView) view.findViewById(R.id.noDataView);

        // The fragment is passed to the adapter. loadAdapter is public, so it can be run again to
        // reload the grid. A recreated view keeps the adapter and the recents it holds.
        if (adapter == null)
            adapter = new FavoritasAdapter(getActivity(), this);
        favoritasView.setAdapter(adapter);
        favoritasView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, not from the favoritas list, so it matches what
                // the grid shows.
                CadenaFavorita favorita = (CadenaFavorita) parent.getItemAtPosition(position);
                mListener.startActivity(favorita.getId(), favorita.getName(),
                        favorita.getLogo(), favorita.getEmisora());
            }
        });

        if(!dataIsLoaded){
            loadAdapter();
            dataIsLoaded = true;
        }
    }

    public void loadAdapter() {
        // Each call swaps in a fresh list from the database.
        favoritas = RecentsDataBaseManager.getInstance(getContext()).getRecents();
        if(favoritas.size() > 0){
            // Clearing before re-adding stops repeated calls from duplicating entries.
            adapter.clear();
            for(int i = 0; i < favoritas.size(); i++) {
                adapter.add(favoritas.get(i));
            }
            adapter.notifyDataSetChanged();
            favoritasView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            // An empty result hides the grid and shows the no-data text. Whatever the adapter held
            // before is left as it is.
            favoritasView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }
}
