/*
 * Shows the app's preference screen from R.xml.preferences. It keeps the summaries of the home
 * name, gateway address and gateway port entries showing either their current value or a hint. It
 * listens for preference changes only between onResume and onPause. onResume also runs the handler
 * once for each of the three keys, so the summaries are correct before anything changes.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.myhomedemo.R;

/**
 * The settings view of the app.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The {@link SharedPreferences}.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store that onSharedPreferenceChanged reads the current values from.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister call in onPause, so no callbacks arrive while the screen is
        // paused.
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The listener fires only on later changes, so each key is passed in once by hand to set
        // its first summary.
        onSharedPreferenceChanged(preferences, getString(R.string.pref_home_name));
        onSharedPreferenceChanged(preferences, getString(R.string.pref_gateway_address));
        onSharedPreferenceChanged(preferences, getString(R.string.pref_gateway_port));
    }

    @Override
    public void onPause() {
        super.onPause();

        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // All three entries and values are looked up on each call, but only the entry whose key
        // matches gets a new summary; any other key leaves every summary as it is.
        Preference homeName = findPreference(getString(R.string.pref_home_name));
        Preference gatewayAddress = findPreference(getString(R.string.pref_gateway_address));
        Preference gatewayPort = findPreference(getString(R.string.pref_gateway_port));

        String hn = preferences.getString(getString(R.string.pref_home_name), "");
        String ga = preferences.getString(getString(R.string.pref_gateway_address), "");
        String gp = preferences.getString(getString(R.string.pref_gateway_port), "");

        if(key.equals(getString(R.string.pref_home_name))) {
            // An empty value, or one equal to the app name, counts as unset and shows the hint
            // instead of the name.
            if (hn.equals("") || hn.equals(getString(R.string.app_name))) {
                homeName.setSummary(R.string.home_name_hint);
            } else {
                homeName.setSummary(preferences.getString(getString(R.string.pref_home_name), getString(R.string.app_name)));
            }
        }

        if(key.equals(getString(R.string.pref_gateway_address))) {
            // Same rule for the gateway address: empty, or equal to its default string, shows the
            // hint.
            if(ga.equals("") || ga.equals(getString(R.string.gateway_address_default))) {
                gatewayAddress.setSummary(R.string.gateway_address_hint);
            } else {
                gatewayAddress.setSummary(preferences.getString(getString(R.string.pref_gateway_address), getString(R.string.gateway_address_hint)));
            }
        }

        if(key.equals(getString(R.string.pref_gateway_port))) {
            // The port is stored as a string and compared with the default as text, so empty or
            // the default shows the hint.
            if (gp.equals("") || gp.equals(getString(R.string.gateway_port_default))) {
                gatewayPort.setSummary(R.string.gateway_port_hint);
            } else {
                gatewayPort.setSummary(preferences.getString(getString(R.string.pref_gateway_port), getString(R.string.gateway_port_hint)));
            }
        }
    }
}
