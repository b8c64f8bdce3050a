/*
 * Entry screen for podcasts: it fetches the stations that have podcasts, shows them in a grid, and
 * pushes a CadenaPodcastsFragment for the station tapped. onAttach takes the host activity as
 * OnMainActivityListener, and onCreateView reports the title. onViewCreated binds the views and
 * then either requests the stations with Volley or refills the adapter from the cached list. A
 * failed request replaces the grid with an error layout.
 */
package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdario.radio.R;
import com.galdario.radio.adapters.CadenasGridViewAdapter;
import com.galdario.radio.entities.CadenaOnline;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.WebServicesManager;
import com.galdario.radio.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

public class CadenasConPodcastFragment extends Fragment {

    private ArrayList<CadenaOnline> cadenas;
    private CadenasGridViewAdapter adapter;
    private GridView gridCadenas;
    private ProgressBar loadingView;
    /**
     * Becomes true only after a parsed response. The instance survives on the back stack while its
     * view is destroyed, so coming back from a station redraws the cached cadenas. After a
     * failure, the next view creation requests again.
     */
    private boolean dataIsLoaded = false;
    private LinearLayout errorLayout;

    public static CadenasConPodcastFragment newInstance(){
        return new CadenasConPodcastFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context supplies the listener; a host lacking the interface fails at
        // attach with a message naming it.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mListener = (OnMainActivityListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnMainActivityListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subtitle is empty because no single station is selected on this screen.
        mListener.onFragmentLoaded(getString(R.string.podcasts),"");

        return inflater.inflate(R.layout.fragment_cadenas_server, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridCadenas = (GridView)view.findViewById(R.id.cadenasView);
        loadingView = (ProgressBar)view.findViewById(R.id.loadingView);
        errorLayout = (LinearLayout)view.findViewById(R.id.errorLayout);

        gridCadenas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions line up with cadenas because loadAdapter adds the items in list order.
                CadenaOnline cadena = cadenas.get(position);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The new fragment receives the station id and name. The "cadena_podcasts" tag
                // lets the fragment manager find it, and addToBackStack makes Back return to this
                // grid.
                fragmentTransaction.replace(R.id.content, CadenaPodcastsFragment.newInstance(cadena.getId(), cadena.getNombre()), "cadena_podcasts")
                        .addToBackStack(null)
                        .commit();
            }
        });

        adapter = new CadenasGridViewAdapter(getContext());
        gridCadenas.setAdapter(adapter);

        if(!dataIsLoaded){
            getCadenasConPodcastService();
        } else{
            loadAdapter();
        }
    }

    private void getCadenasConPodcastService(){
        String url = Utils.URL + Utils.CADENAS_PODCAST_METHOD;

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                // Gson fills the CadenaOnline fields by name from the JSON array. A null result
                // finishes the activity with a connection-error toast instead of drawing an empty
                // grid.
                cadenas = gson.fromJson(response.toString(), new TypeToken<ArrayList<CadenaOnline>>(){}.getType());

                if(cadenas != null){
                    loadAdapter();
                    dataIsLoaded = true;
                } else{
                    getActivity().finish();
                    Toast.makeText(getActivity(), getString(R.string.text_connection_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding both the spinner and the grid leaves only the error layout on screen.
                loadingView.setVisibility(View.INVISIBLE);
                gridCadenas.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        // Access the RequestQueue through your singleton class.
        WebServicesManager.getInstance(getContext()).addToRequestQueue(jsArrayRequest);
    }

    /**
     * Clearing first keeps repeated calls from duplicating cells. An empty list shows an empty
     * grid rather than the error layout.
     */
    private void loadAdapter(){
        loadingView.setVisibility(View.INVISIBLE);
        gridCadenas.setVisibility(View.VISIBLE);

        adapter.clear();
        for(int i = 0; i < cadenas.size(); ++i){
            adapter.add(cadenas.get(i));
        }

        if(adapter.getCount() > 0){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigned in onAttach and read in onCreateView.
     */
    public OnMainActivityListener mListener;
}
