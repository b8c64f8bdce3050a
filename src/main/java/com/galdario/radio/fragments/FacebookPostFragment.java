/*
 * Prefills an editable post with the app's store link and, on Publish, starts a share intent.
 * publish() first aims a plain-text SEND at the Facebook app's package; if the package manager
 * finds no activity for it, a browser intent for the web sharer replaces it.
 */
package com.galdario.radio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdario.radio.R;

/**
 * A post that recommends the app with its store link. Publishing hands the text to the Facebook
 * app, or opens Facebook's web sharer for the link when no Facebook app answers.
 */
public class FacebookPostFragment extends Fragment {

    private EditText postText;
    private String storeLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the running package name, so the link follows the app id; the field is kept
        // because the web fallback in publish() needs it too.
        storeLink = "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

        postText = (EditText) view.findViewById(R.id.postText);
        postText.setText(getString(R.string.text_post, storeLink));
        view.findViewById(R.id.btnPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_TEXT, postText.getText().toString());
        // Zero matches means no installed activity in that package takes plain text; the fallback
        // then carries only the encoded link, and the user's edited text is dropped.
        if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(storeLink)));
        }
        startActivity(intent);
    }
}
