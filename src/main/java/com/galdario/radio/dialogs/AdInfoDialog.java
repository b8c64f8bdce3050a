/*
 * Shows an information message in a dialog with no title, an accept button and a checkbox.
 * newInstance puts the message in the fragment arguments, onCreate reads it back, onCreateView
 * binds the views, and onViewCreated sets the text and the button handler. Accepting with the box
 * ticked stores PREF_SHOW_AD_INFO as false in the default shared preferences, then notifies
 * mListener and closes the dialog.
 */
package com.galdario.radio.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.utils.Utils;

public class AdInfoDialog extends DialogFragment{

    private String message;
    private TextView dialogText;
    private Button btnAccept;
    private CheckBox checkInfo;

    /**
     * Passing the message through the arguments lets it be read again when the system re-creates
     * the fragment.
     */
    public static AdInfoDialog newInstance(String message) {
        AdInfoDialog frag = new AdInfoDialog();
        Bundle args = new Bundle();
        args.putString(Utils.ARG_DIALOG_MESSAGE, message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EmisorasDialog);
        message = getArguments().getString(Utils.ARG_DIALOG_MESSAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_info, null);

        dialogText = (TextView)rootView.findViewById(R.id.dialogText);
        btnAccept = (Button)rootView.findViewById(R.id.btnAccept);
        checkInfo = (CheckBox)rootView.findViewById(R.id.checkInfo);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogText.setText(message);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the preference is stored before the listener
                // runs.
                if (checkInfo.isChecked()){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(Utils.PREF_SHOW_AD_INFO, false);
                    editor.commit();
                }
                mListener.onDialogAccept();
                dismiss();
            }
        });
    }


    public interface AdInfoListener{
        void onDialogAccept();
    }

    /**
     * Assigned by the caller; the dialog never sets it, so it must be set before Accept is tapped.
     */
    public AdInfoListener mListener;
}
