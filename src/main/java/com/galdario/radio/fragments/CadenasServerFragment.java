/*
 * Shows a grid of online stations for one category. newInstance stores the category id and name as
 * arguments, onCreate reads them back, and onViewCreated either requests the station list from the
 * web service or, if a list was already fetched, refills the grid from it. The Volley response is
 * parsed with Gson into the cadenas list, which both loadAdapter and the click handler read. A tap
 * records the station as recent and hands its id, name and logo to the host activity's
 * startActivity callback.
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
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.galdario.radio.managers.WebServicesManager;
import com.galdario.radio.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

public class CadenasServerFragment extends Fragment {

    public OnMainActivityListener mListener;
    private ArrayList<CadenaOnline> cadenas;
    private GridView gridCadenas;
    private ProgressBar loadingView;
    private LinearLayout errorLayout;
    private CadenasGridViewAdapter adapter;
    private int categoriaId;
    private String categoriaName;
    /**
     * Becomes true only after a successful parse. The fragment instance outlives its view on the
     * back stack, so a re-created view reuses cadenas and sends no second request.
     */
    private boolean dataIsLoaded = false;

    public CadenasServerFragment() {
        // Required empty public constructor
    }

    /**
     * Building the fragment here is what makes getArguments non-null in onCreate.
     */
    public static CadenasServerFragment newInstance(int categoriaId, String categoriaName) {
        CadenasServerFragment fragment = new CadenasServerFragment();
        Bundle args = new Bundle();
        args.putInt(Utils.ARG_CATEGORIA_ID, categoriaId);
        args.putString(Utils.ARG_CATEGORIA_NAME, categoriaName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is checked. A host that lacks the interface fails here at attach
        // time, not at the first callback.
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
        // Relies on newInstance having set the arguments. A missing id reads as 0 and a missing
        // name as null.
        categoriaId = getArguments().getInt(Utils.ARG_CATEGORIA_ID);
        categoriaName = getArguments().getString(Utils.ARG_CATEGORIA_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The category name is passed along with the fixed title string.
        mListener.onFragmentLoaded(getString(R.string.text_cadenas), categoriaName);
        mListener.showDrawerToggle(true);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes cadenas directly. This holds because loadAdapter adds
                // the items in list order.
                CadenaOnline cadena = cadenas.get(position);
                // The recent entry comes from the station's getFavorita and is written before the
                // activity is started.
                RecentsDataBaseManager.getInstance(getActivity()).insertRecent(cadena.getFavorita());
                // FavoritasFragment passes getEmisora in this last slot, while this screen always
                // passes 0.
                mListener.startActivity(cadena.getId(), cadena.getNombre(), cadena.getLogo(), 0);
            }
        });

        adapter = new CadenasGridViewAdapter(getContext());
        gridCadenas.setAdapter(adapter);

        if(!dataIsLoaded){
            getCadenasFromCategoriaService();
        } else {
            loadAdapter();
        }
    }

    private void getCadenasFromCategoriaService() {
        // categoriaId fills the placeholder in the parameter template from Utils, and the result
        // is appended to the base URL and method path.
        String url = Utils.URL + Utils.CADENAS_METHOD + String.format(Utils.getCadenasParams(), categoriaId);

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        // An empty JSON array parses to an empty list, not null. That still takes
                        // the loadAdapter path and leaves the grid empty.
                        cadenas = gson.fromJson(response.toString(), new TypeToken<ArrayList<CadenaOnline>>(){}.getType());
                        if(cadenas != null){
                            loadAdapter();
                            dataIsLoaded = true;
                        } else {
                            // Closes the host activity and then shows the connection error toast.
                            getActivity().finish();
                            Toast.makeText(getActivity(), getString(R.string.text_connection_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner and grid are hidden and the error layout is
                // shown. dataIsLoaded stays false, so the next view creation sends the request
                // again.
                loadingView.setVisibility(View.INVISIBLE);
                gridCadenas.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        // The request goes on the shared queue from WebServicesManager, and Volley runs both
        // listeners on the main thread.
        WebServicesManager.getInstance(getContext()).addToRequestQueue(jsArrayRequest);
    }

    private void loadAdapter() {
        loadingView.setVisibility(View.INVISIBLE);
        gridCadenas.setVisibility(View.VISIBLE);
        // Clearing first stops repeated calls from stacking duplicates. Re-adding in order keeps
        // adapter positions equal to cadenas indexes.
        adapter.clear();
        for(int i = 0; i < cadenas.size(); i++) {
            adapter.add(cadenas.get(i));
        }
        if(adapter.getCount() > 0){
            adapter.notifyDataSetChanged();
        }
    }
}
