/*
 * Lists the radio stations of one province in an expandable list, read from the local dial
 * database. newInstance stores the province id and name as arguments. onCreate reads them, may
 * show an info dialog, and loads the stations through DialesDataBaseManager. onViewCreated styles
 * the list and binds a CadenasDialAdapter. The host activity must implement
 * OnMainActivityListener, which gets the title and province name.
 */
package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galdario.radio.R;
import com.galdario.radio.adapters.CadenasDialAdapter;
import com.galdario.radio.dialogs.InfoDialog;
import com.galdario.radio.entities.CadenaDial;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.DialesDataBaseManager;
import com.galdario.radio.utils.Utils;

import java.util.ArrayList;

public class DialesFragment extends Fragment {


    public OnMainActivityListener mListener;
    /**
     * Filled once in onCreate. A view re-created from the back stack binds the same list with no
     * new query.
     */
    private ArrayList<CadenaDial> cadenas;
    private ExpandableListView cadenasView;
    private CadenasDialAdapter adapter;
    private int provinciaId;
    private String provinciaName;

    public DialesFragment() {
        // Required empty public constructor
    }

    /**
     * The province id and name travel as arguments so that a re-created fragment can read them
     * again.
     */
    public static DialesFragment newInstance(int id, String name) {
        DialesFragment fragment = new DialesFragment();
        Bundle args = new Bundle();
        args.putInt(Utils.ARG_PROVINCIA_ID, id);
        args.putString(Utils.ARG_PROVINCIA_NAME, name);
        fragment.setArguments(args);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show_info defaults to true, so the info dialog appears each time this fragment is
        // created until that preference is stored as false. A recreated fragment gets its shown
        // dialog back from the fragment manager.
        if(savedInstanceState == null && PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(Utils.PREF_SHOW_INFO, true)){
            InfoDialog infoDialog = InfoDialog.newInstance(getString(R.string.text_info_dialog));
            infoDialog.show(getFragmentManager(), "info");
        }

        // Depends on the arguments set by newInstance. A missing id would query province 0.
        provinciaId = getArguments().getInt(Utils.ARG_PROVINCIA_ID);
        provinciaName = getArguments().getString(Utils.ARG_PROVINCIA_NAME);
        cadenas = DialesDataBaseManager.getInstance(getContext()).getCadenasProvincia(provinciaId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the dial title with the province name as subtitle and asks for the drawer toggle.
        mListener.onFragmentLoaded(getString(R.string.diales), provinciaName);
        mListener.showDrawerToggle(true);
        return inflater.inflate(R.layout.fragment_diales, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cadenasView = (ExpandableListView) view.findViewById(R.id.cadenasEmisoras);
        // Passing null removes the default expand indicator on group rows.
        cadenasView.setGroupIndicator(null);
        // Child rows and group rows use different divider drawables, both drawn 2 pixels high.
        cadenasView.setChildDivider(ContextCompat.getDrawable(getActivity(), R.drawable.linea_blanca));
        cadenasView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.linea_gris));
        cadenasView.setDividerHeight(2);

        adapter = new CadenasDialAdapter(getActivity(), cadenas);
        cadenasView.setAdapter(adapter);
    }
}
