package com.galdario.radio.dialogs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.galdario.radio.R;
import com.galdario.radio.utils.Utils;

/**
 * AdInfoDialog's layout and behaviour for the dials screen: a ticked box stores "show_info" false,
 * and no listener is told.
 */
public class InfoDialog extends AdInfoDialog {

    public static InfoDialog newInstance(String message) {
        InfoDialog frag = new InfoDialog();
        Bundle args = new Bundle();
        args.putString(Utils.ARG_DIALOG_MESSAGE, message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final CheckBox checkInfo = (CheckBox) view.findViewById(R.id.checkInfo);
        // Replaces the accept action that AdInfoDialog set.
        view.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInfo.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean(Utils.PREF_SHOW_INFO, false).commit();
                }
                dismiss();
            }
        });
    }
}
