/*
 * Shows a preference screen built only from the ack_preference XML resource.
 */
package com.selvonia.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.selvonia.rotate3d.R;

public class CommonAcknowledgementsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A non-null rootKey roots the screen at that nested PreferenceScreen in the XML; null
        // shows the whole file.
        setPreferencesFromResource(R.xml.ack_preference, rootKey);
    }
}
