/*
 * Lets the user bind a side key to sending a broadcast, showing the stored action and applying a
 * new one through the host activity. The host must implement OnSidekeyChangeListener, and the
 * config comes from the "key" argument written by newInstance. The switch only reflects whether
 * the stored type is 3 and cannot be toggled by tapping; the apply preference sends the action
 * text to the listener with type -2.
 */
package com.dortarix.sidekeymanager.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;
import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.interfaces.OnSidekeyChangeListener;

@SuppressLint("RestrictedApi")
public class BroadcastFragment extends PreferenceFragmentCompat {
    public OnSidekeyChangeListener listener;
    public SideKeyConfig key;

    public static BroadcastFragment newInstance(SideKeyConfig key) {
        BroadcastFragment fragment = new BroadcastFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key", key);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof OnSidekeyChangeListener) {
            listener = (OnSidekeyChangeListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnSidekeyChangeListener");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The arguments check runs before the XML is inflated, so a fragment created without
        // newInstance throws before any preference is shown.
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("key")) {
            throw new IllegalArgumentException("Must provide ARG_KEY");
        }
        this.key = (SideKeyConfig) arguments.getSerializable("key");
        addPreferencesFromResource(R.xml.preference_broadcast);
        // Only type 3 counts as an existing broadcast setting; it decides both the switch state
        // and whether the stored action is shown.
        final boolean isBroadcast =key.type == 3;
        final SwitchPreference broadcast = findPreference("broadcast_active");
        broadcast.setChecked(isBroadcast);

        // The switch keeps its state until the settings are applied
        broadcast.setOnPreferenceClickListener(c -> {
            ((SwitchPreference) c).setChecked(isBroadcast);
            // Each tap restores the captured isBroadcast value, so the switch cannot be flipped.
            Snackbar.make(this.requireView(),"Tap \"Apply setting\" to save and enable the settings", Snackbar.LENGTH_LONG).show();
           return true;
        });

        final EditTextPreference action = findPreference("broadcast_action");
        assert action != null;
        // For any other stored type the field starts with a default action, since the stored value
        // belongs to that other type.
        action.setText(isBroadcast ? key.getCleanValue() : "android.intent.action.KEY_EVENT");

        final EditTextPreference extra = findPreference("broadcast_extra");
        assert extra != null;
        // The extra name is always reset to "keyevent"; it is not read from the config and not
        // sent on apply.
        extra.setText("keyevent");

        findPreference("broadcast_apply").setOnPreferenceClickListener(c -> {
            // Only the action text is sent, not the switch state or the extra, and -2 is passed as
            // the type.
            listener.onSidekeyChange(key, -2, action.getText());
            return true;
        });
    }
}
