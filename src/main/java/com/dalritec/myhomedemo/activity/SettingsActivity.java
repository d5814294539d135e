/*
 * Shows the settings screen: it inflates the shared secondary layout, makes its toolbar the action
 * bar with a back arrow that finishes the activity, sets the title and puts a new SettingsFragment
 * into the body container.
 */
package com.dalritec.myhomedemo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.fragment.SettingsFragment;

/**
 * Activity that holds the SettingsFragment
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.secondary_toolbar);
        setSupportActionBar(toolbar);
        // Finishing, rather than starting another activity, takes the user back to whatever screen
        // launched this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getSupportActionBar gives the toolbar here only because setSupportActionBar ran on the
        // lines above.
        getSupportActionBar().setTitle(R.string.settings);

        // SettingsFragment is a framework PreferenceFragment, so it goes through getFragmentManager
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, new SettingsFragment())
                .commit();
    }
}
