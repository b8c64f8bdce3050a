/*
 * Hosts one FacebookPostFragment in the R.id.content container under a toolbar titled with the
 * publish text. On first creation the fragment is built and added. When the activity is recreated
 * from saved state, the fragment manager has already restored the fragment, so it is looked up by
 * container id instead of being added a second time, which would stack two copies.
 */
package com.galdario.radio.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galdario.radio.R;
import com.galdario.radio.fragments.FacebookPostFragment;

public class FacebookPostActivity extends AppCompatActivity {

    private FacebookPostFragment postFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_post);

        // Set toolbar.
        setToolbar();

        // If there is no saved instance create and load PostFragment, else obtain it
        // from fragment manager.
        if (savedInstanceState == null) {
            postFragment = new FacebookPostFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, postFragment).commit();
        }
        else {
            postFragment = (FacebookPostFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.text_menu_publish);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this activity and returns to whatever screen started it; there
                // is no parent hierarchy to walk.
                finish();
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return wasHandled;
    }
}
