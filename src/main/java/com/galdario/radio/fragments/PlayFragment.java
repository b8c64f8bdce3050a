/*
 * Plays one emisora of a cadena through MediaPlayerService and mirrors the service's state on
 * screen. The arguments give the cadena id, its logo path and an optional emisora id. getEmisoras
 * fetches the cadena's emisoras through Volley, picks one, draws the views, registers the local
 * receiver and sends the start intent. After that, the media button, setNewEmisora and
 * ActivityReceiver all write the shared status field. setViewsData reads that field to redraw when
 * the view is rebuilt with data already loaded.
 */
package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.galdario.radio.R;
import com.galdario.radio.entities.EmisoraOnline;
import com.galdario.radio.interfaces.OnPlayActivityListener;
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.galdario.radio.managers.WebServicesManager;
import com.galdario.radio.services.MediaPlayerService;
import com.galdario.radio.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.iconify.widget.IconButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Clase para reproducir emisoras online. Utiliza un servicio para reproducir en
 * segundo plano.
 */

public class PlayFragment extends Fragment {
	private TextView nameView, messageView;
	private ImageView logoView;
	private IconButton mediaButton;
	/**
	 * cadenaId selects which emisoras the web service returns; emisoraId picks one of them, and 0
	 * means the first one in the list.
	 */
	private int cadenaId, emisoraId;
	private ProgressBar progressView, loadingView;
	/**
	 * Set by getEmisoras or setNewEmisora; doStartService reads its url and name from here.
	 */
	private EmisoraOnline selectedEmisora = null;
	private ArrayList<EmisoraOnline> emisoras = null;
	private ActivityReceiver mReceiver;
	private RelativeLayout layoutEmisoras;
	private String cadenaLogo;
	private CardView cardView;
	/**
	 * Kept while only the view is destroyed, as when returning from the back stack, so
	 * onViewCreated redraws from the kept list instead of fetching again.
	 */
	private boolean dataIsLoaded = false;

	/* 0 = no iniciado, 1 = reproduciendo, 2 = stopped */
	private int status = 0;
	/**
	 * Assigned in onAttach; onCreateView and the Volley response handler call it without a null
	 * check.
	 */
	public OnPlayActivityListener mListener;

	/**
	 * Crea el fragmento con la cadena, su logo y la emisora a reproducir.
	 * 
	 * @param cadenaId
	 * @param logoPath
	 * @param emisoraId
	 * @return
	 */
	public static PlayFragment newInstance(int cadenaId, String logoPath, int emisoraId) {
		// The values travel in the arguments Bundle so the framework can restore them when it
		// recreates the fragment; onCreate reads them back.
		PlayFragment f = new PlayFragment();
		Bundle args = new Bundle();
		args.putInt(Utils.ARG_CADENA_ID, cadenaId);
		args.putString(Utils.ARG_CADENA_LOGO, logoPath);
		args.putInt(Utils.ARG_EMISORA_ID, emisoraId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt returns 0 for a missing key, which getEmisoras treats as no preferred emisora.
		cadenaId = getArguments().getInt(Utils.ARG_CADENA_ID);
		cadenaLogo = getArguments().getString(Utils.ARG_CADENA_LOGO);
		emisoraId = getArguments().getInt(Utils.ARG_EMISORA_ID);
		// Created once here but registered only in setReceiver, after the emisoras have loaded.
		mReceiver = new ActivityReceiver();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				// A host that does not implement OnPlayActivityListener fails here at attach, with
				// a message naming the activity, rather than at the first callback.
				mListener = (OnPlayActivityListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnPlayActivityListener");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reports the fragment's tag to the host each time the view is created, including on
		// return from the back stack.
		mListener.onFragmentLoaded(getTag());
		return inflater.inflate(R.layout.fragment_play, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Obtener las vistas
		nameView = (TextView) view.findViewById(R.id.emisoraName);
		messageView = (TextView) view.findViewById(R.id.message);
		logoView = (ImageView) view.findViewById(R.id.logo);
		layoutEmisoras = (RelativeLayout) view.findViewById(R.id.selectEmisora);
		loadingView = (ProgressBar) view.findViewById(R.id.loadingView);
		progressView = (ProgressBar) view.findViewById(R.id.progressView);
		mediaButton = (IconButton) view.findViewById(R.id.mediaButton);
		cardView = (CardView) view.findViewById(R.id.cardView);

		 // Only states 1 and 2 react, so a tap does nothing while status is 0 and loading. The
		 // text and status change at once, before the service answers, and later broadcasts from
		 // the service override them.
		 mediaButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (status == 1) {
					 /* Detener servicio */
					 mediaButton.setText("{fa-play}");
					 messageView.setText(R.string.text_stop);
					 progressView.setVisibility(View.INVISIBLE);
					 doStopService();
					 status = 2;
				 } else if (status == 2) {
					 /* Iniciar servicio */
					 messageView.setText(R.string.text_loading);
					 // Empty text hides the icon while the spinner shows that loading is under
					 // way.
					 mediaButton.setText("");
					 progressView.setVisibility(View.VISIBLE);
					 doStartService();
					 status = 1;
				 }
			 }
		 });

		layoutEmisoras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this fragment in R.id.content with the emisoras list and adds it to the
				// back stack, so this instance and its loaded data stay until back is pressed.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, new EmisorasFragment(), "emisoras").addToBackStack(null).commit();
			}
		});

		/* Obtener y mostrar el logo */
		Picasso.with(getActivity()).load(cadenaLogo).resize(150, 150).into(logoView);

		/* Obtener las emisoras */
		if (dataIsLoaded)
			setViewsData();
		else
			getEmisoras();
	}

	/**
	 * Rebuilds every view from the fields alone, so it serves both a fresh load and a recreated
	 * view. The selector shows only with two or more emisoras; with a single one, size 1 hides it.
	 */
	public void setViewsData() {
		/* Mostrar todo */
		if (emisoras.size() > 1)
			layoutEmisoras.setVisibility(View.VISIBLE);
		else
			layoutEmisoras.setVisibility(View.GONE);
		nameView.setText(selectedEmisora.getNombre());
		loadingView.setVisibility(View.INVISIBLE);
		cardView.setVisibility(View.VISIBLE);
		
		// Maps status to the message, the spinner and the button icon, matching what the receiver
		// sets for the same state.
		if (status == 0) {
			/* No iniciado */
			messageView.setText(R.string.text_loading);
			progressView.setVisibility(View.VISIBLE);
			mediaButton.setText("");
		} else {
			if (status == 1) {
				/* Reproduciendo */
				messageView.setText(R.string.text_playing);
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-stop}");
			} else if (status == 2) {
				/* Detenido */
				messageView.setText("");
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-play}");
			}
		}
	}

	/**
	 * The URL is the base, then the method, then the params format filled with cadenaId. The
	 * receiver is registered before the start intent so it can catch the service's first
	 * broadcast. An empty or failed answer shows a toast and closes the activity.
	 */
	public void getEmisoras() {
		/* Setting the request url */
		String url = Utils.URL + Utils.EMISORAS_METHOD + String.format(Utils.EMISORAS_PARAMS, cadenaId);
		/* Request */
		JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// The answer is dropped when the user left the screen before it came.
				if (getActivity() == null)
					return;
				Gson gson = new Gson();
				// The TypeToken keeps the ArrayList element type so Gson builds EmisoraOnline
				// objects instead of generic maps.
				emisoras = gson.fromJson(response.toString(), new TypeToken<ArrayList<EmisoraOnline>>() {
				}.getType());
				if (emisoras != null && !emisoras.isEmpty()) {
					/* Passing the emisoras to the activity */
					mListener.onEmisorasLoaded(emisoras);
					/* Default selected emisora */
					selectedEmisora = emisoras.get(0);
					// With emisoraId 0, the first entry stays selected; otherwise
					// loadSelectedEmisora looks for a match, and if none is found the first entry
					// stays.
					if (emisoraId > 0)
						loadSelectedEmisora();
					status = 0;
					setViewsData();
					setReceiver();
					doStartService();
					// Set last, so a later view rebuild redraws instead of fetching again.
					dataIsLoaded = true;
				} else {
					Toast.makeText(getActivity(), getString(R.string.text_connection_error), Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same guard as the success path: with no activity there is no toast and nothing
				// to finish.
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity(), getString(R.string.text_connection_error), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
		/* Adding the request to volley queue */
		WebServicesManager.getInstance(getActivity()).addToRequestQueue(jsArrayRequest);
	}

	/**
	 * Linear search by id; the first match wins, and with no match selectedEmisora is left
	 * unchanged.
	 */
	private void loadSelectedEmisora() {
		for (int i = 0; i < emisoras.size(); i++) {
			if (emisoras.get(i).getId()==emisoraId) {
				selectedEmisora = emisoras.get(i);
				break;
			}
		}
	}

	/**
	 * Resets status to 0 so the button ignores taps until the service reports back. Saves the
	 * choice for this cadena in the recents database, then restarts the service with the new url.
	 */
	public void setNewEmisora(EmisoraOnline emisoraOnline) {
		status = 0;
		selectedEmisora = emisoraOnline;
		nameView.setText(selectedEmisora.getNombre());
		messageView.setText(R.string.loading);
		progressView.setVisibility(View.VISIBLE);
		mediaButton.setText("");
		RecentsDataBaseManager.getInstance(getContext()).updateSelectedEmisora(cadenaId, selectedEmisora.getId());
		doStartService();
	}

	/**
	 * Metodo para ejecutar el servicio reproductor de audio/video. Se envia
	 * como parametro el nombre y la url.
	 */
	private void doStartService() {
		/* Creating and sending the intent to init music service */
		Intent startIntent = new Intent(getActivity(), MediaPlayerService.class);
		// The action marks this as a start request; the url, emisora name and cadena logo go along
		// as extras.
		startIntent.setAction(Utils.ACTION_START_SERVICE);
		startIntent.putExtra(Utils.ARG_URL, selectedEmisora.getUrl());
		startIntent.putExtra(Utils.ARG_EMISORA, selectedEmisora.getNombre());
		startIntent.putExtra(Utils.ARG_CADENA_LOGO, cadenaLogo);
		getActivity().startService(startIntent);
	}

	/**
	 * Metodo para detener el servicio reproductor de audio/video.
	 */
	private void doStopService() {
		/* Creating and sending the intent to stop music service */
		Intent stopIntent = new Intent(getActivity(), MediaPlayerService.class);
		// Stop is also sent through startService, and only the action tells it apart from a start
		// request.
		stopIntent.setAction(Utils.ACTION_STOP_SERVICE);
		getActivity().startService(stopIntent);
	}

	/**
	 * Listens for the same five actions that ActivityReceiver handles.
	 */
	private void setReceiver() {
		/* Init de local broadcast listener */
		IntentFilter mIntentFilter = new IntentFilter(Utils.ACTION_MEDIA_ERROR);
		mIntentFilter.addAction(Utils.ACTION_MEDIA_STOP);
		mIntentFilter.addAction(Utils.ACTION_MEDIA_LOADED);
		mIntentFilter.addAction(Utils.ACTION_BUFFERING_START);
		mIntentFilter.addAction(Utils.ACTION_BUFFERING_STOP);
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	public void onDestroy() {
		// The receiver goes with the fragment, so a closed screen no longer follows the service.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Listener para el servicio. Se ejecuta cuando el servicio envie un mensaje
	 * a la actividad.
	 */
	private class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// STOP and ERROR set status to 2 and LOADED sets it to 1. The two buffering actions
			// change only the views, so a tap during buffering still acts on the last status: with
			// status 1, it stops playback.
			switch (intent.getAction()) {
			/* Servicio detenido */
			case Utils.ACTION_MEDIA_STOP:
				status = 2;
				messageView.setText("");
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-play}");
				break;
			/* Ocurrió error al reproducir el buffer de audio/video */
			case Utils.ACTION_MEDIA_ERROR:
				// Same views as STOP, except that the message shows the error text.
				status = 2;
				messageView.setText(R.string.text_error);
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-play}");
				break;
			/* El audio esta listo y reproduciendo */
			case Utils.ACTION_MEDIA_LOADED:
				status = 1;
				messageView.setText(R.string.text_playing);
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-stop}");
				break;
			/* Buffer del audio/video vacio, en espera del buffer */
			case Utils.ACTION_BUFFERING_START:
				messageView.setText(R.string.text_loading);
				progressView.setVisibility(View.VISIBLE);
				mediaButton.setText("");
				break;
			/* Buffer del audio listo, reproduciendo */
			case Utils.ACTION_BUFFERING_STOP:
				messageView.setText(R.string.text_playing);
				progressView.setVisibility(View.INVISIBLE);
				mediaButton.setText("{fa-stop}");
			}
		}
	}
}
