package com.galdario.radio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galdario.radio.R;
import com.galdario.radio.activities.PlayPodcastActivity;
import com.galdario.radio.adapters.PodcastFilesAdapter;
import com.galdario.radio.entities.PodcastFile;
import com.galdario.radio.interfaces.OnMainActivityListener;
import com.galdario.radio.utils.PodcastParser;
import com.galdario.radio.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple {@link Fragment} subclass. Use
 * {@link PodcastFilesFragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class PodcastFilesFragment extends Fragment {
	private String podcastName, podcastUrl, podcastImage;
	private PodcastFilesAdapter adapter;
	private ArrayList<PodcastFile> files = null;
	public OnMainActivityListener mListener;
	private ListView listPodcasts;
	private ProgressBar loadingView;
	private LinearLayout errorLayout;
	/**
	 * This stays false after a failed download, so a recreated view retries the download.
	 */
	private boolean dataIsLoaded = false;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param imageUrl
	 *            Image of the podcast
	 * @param name
	 * @param url
	 * @param description
	 * @return A new instance of fragment PodcastFilesFragment.
	 */
	public static PodcastFilesFragment newInstance(String imageUrl, String name, String url, String description) {
		PodcastFilesFragment fragment = new PodcastFilesFragment();
		Bundle args = new Bundle();
		args.putString(Utils.ARG_PODCAST_IMAGE, imageUrl);
		args.putString(Utils.ARG_PODCAST_NAME, name);
		args.putString(Utils.ARG_PODCAST_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				mListener = (OnMainActivityListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnMainActivityListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		podcastName = getArguments().getString(Utils.ARG_PODCAST_NAME);
		podcastImage = getArguments().getString(Utils.ARG_PODCAST_IMAGE);
		podcastUrl = getArguments().getString(Utils.ARG_PODCAST_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListener.onFragmentLoaded(getString(R.string.podcasts), podcastName);
		mListener.showDrawerToggle(true);
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_podcast_files, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listPodcasts = (ListView) view.findViewById(R.id.filesView);
		loadingView = (ProgressBar) view.findViewById(R.id.loadingView);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);

		listPodcasts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are only possible once the adapter is filled from files, so position
				// indexes into files.
				PodcastFile podcastFile = files.get(position);
				Intent intent = new Intent(getContext(), PlayPodcastActivity.class);
				intent.putExtra(Utils.ARG_PODCAST_NAME, podcastFile.getTitle());
				intent.putExtra(Utils.ARG_PODCAST_URL, podcastFile.getUrl());
				intent.putExtra(Utils.ARG_PODCAST_IMAGE, podcastImage);
				startActivity(intent);
			}
		});

		/* Creating adapter */
		adapter = new PodcastFilesAdapter(getContext());
		listPodcasts.setAdapter(adapter);

		// The feed is downloaded only once per fragment instance. A recreated view refills the
		// adapter from the files already held.
		if (!dataIsLoaded)
			/* Download of xml file from Internet */
			new DownloadXmlTask().execute(podcastUrl);
		else
			loadAdapter();
	}

	/**
	 * Loads XML from the url as an InputStream and calls parsers on the
	 * InputStream.
	 * 
	 * @param url
	 * @throws IOException
	 */
	private void loadXml(String url) throws XmlPullParserException, IOException {
		// This runs on the AsyncTask worker thread and assigns files there. The stream is closed
		// in finally even when parsing throws.
		InputStream stream = null;
		PodcastParser podcastParser = new PodcastParser();

		try {
			stream = downloadUrl(url);
			files = podcastParser.parse(stream);
		} finally {
			/* Make sure that the InputStream is closed after the app finishes
			 * using it.
			 */
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Given a string representation of a URL, sets up a connection and gets an
	 * input stream.
	 * 
	 * @param urlString
	 * @return
	 * @throws IOException
	 */
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		/* Also available: HttpsURLConnection */
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		/* Starts the query */
		conn.connect();
		// For HTTP error statuses such as 404, getInputStream throws IOException, which ends as
		// RESULT_KO.
		return conn.getInputStream();
	}

	/**
	 * Load the adapter
	 */
	private void loadAdapter() {
		loadingView.setVisibility(View.INVISIBLE);
		listPodcasts.setVisibility(View.VISIBLE);
		// Clearing first keeps a refill from duplicating rows. List positions then match indices
		// in files, which the item click relies on.
		adapter.clear();
		for (int i = 0; i < files.size(); i++) {
			adapter.add(files.get(i));
		}
		// An empty feed leaves the list visible but with no rows.
		if (adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Initiate the download of the data from the URL, and send it to the xml
	 * processor.
	 * 
	 * The process is asynchronous, it requires an AsyncTask. The list of
	 * PodcastFile objects is built in loadXml.
	 */
	private class DownloadXmlTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... urls) {
			if (Debug.isDebuggerConnected()) {
				Debug.waitForDebugger();
			}
			try {
				loadXml(urls[0]);
				return Utils.RESULT_OK;
			} catch (IOException | XmlPullParserException e) {
				return Utils.RESULT_KO;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// This runs on the main thread after doInBackground, so files written in the
			// background are visible here.
			if (result == Utils.RESULT_OK) {
				dataIsLoaded = true;
				loadAdapter();
			} else {
				loadingView.setVisibility(View.INVISIBLE);
				listPodcasts.setVisibility(View.INVISIBLE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
