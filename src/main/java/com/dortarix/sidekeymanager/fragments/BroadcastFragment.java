package com.dortarix.sidekeymanager.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.android.material.snackbar.Snackbar;
import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.interfaces.OnSidekeyChangeListener;

@SuppressLint("RestrictedApi")
public class BroadcastFragment extends PreferenceFragmentCompat {
    public OnSidekeyChangeListener listener;
    public SideKeyConfig key;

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
    public void onCreatePreferences() {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("key")) {
            throw new IllegalArgumentException("Must provide ARG_KEY");
        }
        this.key = (SideKeyConfig) arguments.getSerializable("key");
        // The preference manager only exists once the base fragment has created it.
        if (mPreferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            Context context = this.requireContext();
            PreferenceScreen oldScreen = mPreferenceManager.getPreferenceScreen();
            // With mNoCommit set, edits made while inflating are collected. They are written once
            // by apply() below, and then the flag is cleared.
            mPreferenceManager.mNoCommit = true;

            PreferenceInflater inflater = new PreferenceInflater(context, mPreferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.preference_broadcast);
            PreferenceScreen newScreen = null;

            try {
                newScreen = (PreferenceScreen) inflater.inflate(parser, oldScreen);
            } finally {
                // The parser is closed even if inflation throws.
                parser.close();
            }

            newScreen.onAttachedToHierarchy(mPreferenceManager);
            SharedPreferences.Editor editor = mPreferenceManager.mEditor;
            if (editor != null) {
                editor.apply();
            }

            mPreferenceManager.mNoCommit = false;
            boolean result = true;
            PreferenceManager preferenceManager = mPreferenceManager;
            PreferenceScreen prefScreen = preferenceManager.mPreferenceScreen;

            // Installs the new screen: the previous one is detached, and message 1 asks the
            // handler to bind the preferences.
            if (newScreen != prefScreen) {
                if (prefScreen != null) {
                    prefScreen.onDetached();
                }

                preferenceManager.mPreferenceScreen = newScreen;
                if (result) {
                    mHavePrefs = true;
                    // Binding is posted only after init and only if none is pending, so it does
                    // not run twice.
                    if (mInitDone && !mHandler.hasMessages(1)) {
                        mHandler.obtainMessage(1).sendToTarget();
                    }
                }


            }

            // Type 3 means the key is currently set to send a broadcast.
            final boolean isBroadcast =key.type == 3;
            final SwitchPreference broadcast = findPreference("broadcast_active");
            broadcast.setChecked(isBroadcast);

            // The switch keeps its state until the settings are applied
            broadcast.setOnPreferenceClickListener(c -> {
                ((SwitchPreference) c).setChecked(isBroadcast);
                Snackbar.make(this.requireView(),"Tap \"Apply setting\" to save and enable the settings", Snackbar.LENGTH_LONG).show();
               return true;
            });

            final EditTextPreference action = findPreference("broadcast_action");
            assert action != null;
            // When the key is not a broadcast yet, a default action is shown instead of the stored
            // value.
            action.setText(isBroadcast ? key.getCleanValue() : "android.intent.action.KEY_EVENT");

            final EditTextPreference extra = findPreference("broadcast_extra");
            assert extra != null;
            extra.setText("keyevent");

            findPreference("broadcast_apply").setOnPreferenceClickListener(c -> {
                // Only the action text is passed on, with type -2.
                listener.onSidekeyChange(key, -2, action.getText());
                return true;
            });
        }
    }
}
