/*
 * Shows a single-choice list of keycodes for one side key and reports the chosen code to the
 * hosting activity. newInstance puts the key config in the arguments bundle, and onViewCreated
 * reads it back and fills an EntryAdapter with a disabled row (0), a custom row (-1), an optional
 * scanner row (-3) and the KeyCodes list. resetToCurrent then checks the row that matches the
 * key's stored value. Row clicks come from SingleSelectAdapter into the listener set here, which
 * either reports the code straight away or opens a validated number dialog for the custom row.
 * customKeyCode is shared by resetToCurrent, that dialog and the custom row's label.
 */
package com.dortarix.sidekeymanager.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.SidekeyApplication;
import com.dortarix.sidekeymanager.helpers.KeyCodes;
import com.dortarix.sidekeymanager.helpers.SingleSelectAdapter;
import com.dortarix.sidekeymanager.interfaces.OnSidekeyChangeListener;

public class KeycodeFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the SideKeyConfig and onViewCreated reads it back.
     */
    static final String ARG_KEY = "key";

    public SideKeyConfig key;
    public OnSidekeyChangeListener listener;
    public EntryAdapter adapter;

    /**
     * Keycode shown on the custom row, with -1 meaning none: the row then shows its fallback label
     * and the dialog opens empty. resetToCurrent sets it when the stored code is not one of the
     * listed rows.
     */
    public int customKeyCode = -1;

    /**
     * Build the fragment through this factory, because onViewCreated throws
     * IllegalArgumentException when the arguments lack ARG_KEY.
     */
    public static KeycodeFragment newInstance(SideKeyConfig key) {
        KeycodeFragment fragment = new KeycodeFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_KEY, key);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every selection is reported through this listener, so attaching to a context that does
        // not implement it fails at once.
        if (context instanceof OnSidekeyChangeListener) {
            listener = (OnSidekeyChangeListener)context;
        }
        else {
            throw new ClassCastException(context.toString()
                    + " must implement OnSidekeyChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (!(getArguments() == null) && getArguments().containsKey(ARG_KEY)) {
            key = (SideKeyConfig)getArguments().getSerializable(ARG_KEY);
        }
        else {
            throw new IllegalArgumentException("Must provide ARG_KEY");
        }

        // The cast requires the application class to be SidekeyApplication; its manager decides
        // whether the scanner row is offered.
        SidekeyApplication app = (SidekeyApplication)requireContext().getApplicationContext();

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // Rows are added in display order, and all of them must be in place before resetToCurrent
        // runs, because it looks up the stored code in adapter.data.
        adapter = new EntryAdapter();
        adapter.add(0);
        adapter.add(-1); // placeholder for custom keycodes
        if (app.getManager().hasCapability("scanner")) {
            // scanner trigger entry
            adapter.add(-3);
        }
        int[] keys = KeyCodes.keys;
        for (int i = 0; i < keys.length; i++) {
            adapter.add(keys[i]);
        }

        // Other key types carry no numeric value, so setCurrentValue is never called here:
        // currentValue stays null and no row starts checked.
        if (key.type == 1 || key.type == 0) {
            resetToCurrent();
        }

        adapter.onItemClickListener = new SingleSelectAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer item) {

                // Clicking the custom row reports nothing by itself; a change is sent only after a
                // valid number is confirmed in the dialog.
                if (item == -1) {
                    LayoutInflater inflater = LayoutInflater.from(requireContext());
                    View dialogView = inflater.inflate(R.layout.dialog_edit_text, null);

                    TextInputLayout inputLayout = dialogView.findViewById(R.id.text_input_layout);
                    inputLayout.setHint("Custom keycode");
                    inputLayout.setHelperText("Enter a custom keycode value");
                    inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

                    // Prefills the field with the last custom code so the user can edit it.
                    if (customKeyCode != -1) {
                        inputLayout.getEditText().setText(String.valueOf(customKeyCode));
                    }

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                    // The positive button gets a null listener here so onShow can replace its
                    // default dismiss. Both the cancel button and a dismiss by back press call
                    // resetToCurrent, which moves the check off the custom row and back to the
                    // stored value.
                    builder.setView(dialogView)
                            .setPositiveButton(R.string.ok, null)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetToCurrent();
                                }
                            })
                            .setOnCancelListener(d -> resetToCurrent());
                    AlertDialog dialog = builder.create();
                    // The dialog's buttons can only be fetched once it is shown, so the validating
                    // click handler is installed in onShow and the dialog stays open while the
                    // input is invalid.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // validate the input before the dialog is allowed to close
                            Button positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    inputLayout.setError(null);

                                    String text = inputLayout.getEditText().getText().toString();
                                    try {
                                        // Example: "0" or "-5" parses but fails the check below,
                                        // while "abc" or an empty field throws
                                        // NumberFormatException. In both cases an error is shown
                                        // and the dialog stays open.
                                        int keyCode = Integer.parseInt(text);
                                        if (keyCode > 0) {
                                            listener.onSidekeyChange(key, keyCode, null);
                                            dialog.dismiss();
                                        }
                                        else {
                                            inputLayout.setError("Must be 1 or higher");
                                        }
                                    }
                                    catch(NumberFormatException e) {
                                        inputLayout.setError("Must enter a number");
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
                else {
                    // Every other row, including 0 and the scanner row, is passed on as its raw
                    // code.
                    listener.onSidekeyChange(key, item, null);
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void resetToCurrent() {
        // Types 1 and 0 hold a numeric keycode in value ("0" checks the disabled row). Every other
        // type is shown with no row checked.
        if (key.type != 1 && key.type != 0) {
            // no entry matches
            adapter.setCurrentValue(-2);
            // A full refresh is used because both the previously checked row and the new one may
            // need redrawing.
            adapter.notifyDataSetChanged();
        }
        else {
            int keyCode = Integer.parseInt(key.value);
            adapter.setCurrentValue(keyCode);
            adapter.notifyDataSetChanged();
            // Example: a stored value of "9999" that is not among the rows sets customKeyCode to
            // 9999 and checks the custom row (-1) instead. That row's label then shows 9999.
            if (!adapter.data.contains(adapter.currentValue)) {
                customKeyCode = adapter.currentValue;
                adapter.setCurrentValue(-1);
                adapter.notifyDataSetChanged();
            }
            else {
                RecyclerView recyclerView = requireView().findViewById(R.id.list);
                // The scroll target is the row just before the match, clamped at 0. A match at
                // index 5 scrolls to 4, and a match at index 0 stays at 0.
                int position = adapter.data.indexOf(adapter.currentValue);
                if (position > 0) {
                    position -= 1;
                }
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Adds keycode labels on top of the base adapter's check state and click handling.
     */
    public final class EntryAdapter extends SingleSelectAdapter<Integer> {

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            Integer keyCode = getItem(position);
            // The custom row's label depends on customKeyCode. While it is -1 the fallback string
            // is shown; otherwise the label shows the code with its name when KeyCodes returns
            // one, or the bare number when it returns null.
            if (keyCode == -1) {
                String text = getString(R.string.keycode_custom_value_fallback);
                if (customKeyCode != -1) {
                    String keyString = KeyCodes.getNamedKeyCode(customKeyCode, true);
                    if (keyString != null) {
                        text = getResources().getString(
                                R.string.keycode_custom_value_with_name,
                                keyString,
                                customKeyCode);
                    }
                    else {
                        text = getResources().getString(
                                R.string.keycode_custom_value_without_name,
                                customKeyCode);
                    }
                }
                holder.radioButton.setText(text);
            }
            else {
                // Fixed rows are labelled with the name that KeyCodes gives for their code.
                holder.radioButton.setText(KeyCodes.getNamedKeyCode(keyCode, false));
            }
        }
    }
}
