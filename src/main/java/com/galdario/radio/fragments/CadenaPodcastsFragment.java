/*
 * Shows the podcasts of one station in a list and opens a PodcastFilesFragment for the one tapped.
 * newInstance stores the station id and name as arguments, onCreate reads them back, and
 * onCreateView reports the title to the host activity. onViewCreated binds the views and then
 * either fetches the podcasts with Volley or refills the adapter from the cached list. A failed
 * request swaps the list for an error layout, and a successful one fills the adapter through
 * loadAdapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdario.radio.R;
import com.galdario.radio.adapters.CadenaPodcastsAdapter;
import com.galdario.radio.entities.Podcast;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.managers.WebServicesManager;
import com.galdario.radio.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

public class CadenaPodcastsFragment extends Fragment {

    private int cadenaId;
    private String cadenaName;
    /**
     * Parsed server response; it is also the list the click listener indexes, in the same order as
     * the adapter.
     */
    private ArrayList<Podcast> podcasts;
    private CadenaPodcastsAdapter adapter;
    private ListView listPodcasts;
    private ProgressBar loadingView;
    /**
     * Set only after a successful parse. The instance outlives its view while on the back stack,
     * so returning redraws from podcasts without a second request. After an error it stays false,
     * and the next view creation tries again.
     */
    private boolean dataIsLoaded = false;
    private LinearLayout errorLayout;

    public static CadenaPodcastsFragment newInstance(int cadenaId, String cadenaName){
        CadenaPodcastsFragment fragment = new CadenaPodcastsFragment();

        Bundle args = new Bundle();
        args.putInt(Utils.ARG_CADENA_ID, cadenaId);
        args.putString(Utils.ARG_CADENA_NAME, cadenaName);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from an Activity context. A host lacking the interface fails
        // here, with a message naming the activity, rather than at first use.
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

        cadenaId = getArguments().getInt(Utils.ARG_CADENA_ID);
        cadenaName = getArguments().getString(Utils.ARG_CADENA_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on onAttach having set mListener; the title is the podcasts string and the
        // subtitle is the station name.
        mListener.onFragmentLoaded(getString(R.string.podcasts), cadenaName);
        mListener.showDrawerToggle(true);

        return inflater.inflate(R.layout.fragment_cadena_podcasts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listPodcasts = (ListView)view.findViewById(R.id.podcastsView);
        loadingView = (ProgressBar)view.findViewById(R.id.loadingView);
        errorLayout = (LinearLayout)view.findViewById(R.id.errorLayout);

        listPodcasts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position matches podcasts because loadAdapter adds the items in list order.
                Podcast podcast = podcasts.get(position);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // addToBackStack lets Back return here, where dataIsLoaded avoids a reload.
                fragmentTransaction.replace(R.id.content, PodcastFilesFragment.newInstance(podcast.getUrlImagen(), podcast.getNombre(), podcast.getUrlPodcast(), podcast.getDescripcion()))
                        .addToBackStack(null)
                        .commit();
            }
        });

        adapter = new CadenaPodcastsAdapter(getContext());
        listPodcasts.setAdapter(adapter);

        if(!dataIsLoaded){
            getPodcastsFormCadenaService();
        } else{
            loadAdapter();
        }
    }

    private void getPodcastsFormCadenaService(){
        // The station id is put into PODCASTS_CADENA_PARAMS by String.format, and the result is
        // appended to the base URL and method name.
        String url = Utils.URL + Utils.PODCASTS_CADENA_METHOD + String.format(Utils.PODCASTS_CADENA_PARAMS,cadenaId);

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                // Gson maps the JSON array into Podcast objects by field name. A null result
                // finishes the host activity and shows a connection-error toast.
                podcasts = gson.fromJson(response.toString(), new TypeToken<ArrayList<Podcast>>(){}.getType());

                if(podcasts != null){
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

                // Hiding both the loading indicator and the list leaves only the error layout
                // visible.
                loadingView.setVisibility(View.INVISIBLE);
                listPodcasts.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        // Access the RequestQueue through your singleton class.
        WebServicesManager.getInstance(getContext()).addToRequestQueue(jsArrayRequest);
    }

    /**
     * Clears before adding so that a reload never duplicates rows. An empty list leaves the list
     * visible with no rows and no error layout.
     */
    private void loadAdapter(){
        loadingView.setVisibility(View.INVISIBLE);
        listPodcasts.setVisibility(View.VISIBLE);

        adapter.clear();
        for(int i = 0; i < podcasts.size(); ++i){
            adapter.add(podcasts.get(i));
        }

        if(adapter.getCount() > 0){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set in onAttach and used for the title and the drawer toggle.
     */
    public OnMainActivityListener mListener;
}
