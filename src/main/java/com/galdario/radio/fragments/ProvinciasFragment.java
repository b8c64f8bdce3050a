/*
 * Lists the provincias stored by DialesDataBaseManager and opens DialesFragment for the one
 * tapped. The list is read once in onCreate, before any view exists, and handed to
 * ProvinciasAdapter in onViewCreated. A tap replaces the content area and adds the change to the
 * back stack. The host must implement OnMainActivityListener, which receives the screen title.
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
import com.galdario.radio.adapters.ProvinciasAdapter;
import com.galdario.radio.entities.Provincia;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.DialesDataBaseManager;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProvinciasFragment extends Fragment {
    /**
     * Read once per fragment instance; a view rebuilt from the back stack reuses it without
     * querying again.
     */
    private ArrayList<Provincia> provincias;
    private ListView provinciasView;
	public OnMainActivityListener mListener;
	
	/**
	 * The framework recreates fragments through this no-argument constructor.
	 */
	public ProvinciasFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach has already run, so getActivity() gives the context for the database manager
		// here.
		provincias = DialesDataBaseManager.getInstance(getActivity()).getProvincias();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				// A host that does not implement OnMainActivityListener fails at attach, with a
				// message naming the activity.
				mListener = (OnMainActivityListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnMainActivityListener");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes the title, with null as the second value.
		mListener.onFragmentLoaded(getString(R.string.text_provincias), null);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_provincias, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        provinciasView = (ListView) view.findViewById(R.id.provinciasList);
        ProvinciasAdapter adapter = new ProvinciasAdapter(getContext(), provincias);
        provinciasView.setAdapter(adapter);
        provinciasView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions follow the provincias list; the item's id and name become the
                // arguments of DialesFragment.
                Provincia item = (Provincia) parent.getItemAtPosition(position);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, DialesFragment.newInstance(item.getId(), item.getName()), "diales")
                        .addToBackStack(null).commit();
            }
        });
    }
}
