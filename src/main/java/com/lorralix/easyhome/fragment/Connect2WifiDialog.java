/*
 * A dialog with a title, one text field and yes/no buttons. The yes button runs the caller's
 * listener, which reads the entered text through getPwd. The no button only closes the dialog.
 */
package com.lorralix.easyhome.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralix.rafeedsmart.R;

public class Connect2WifiDialog extends DialogFragment {

    private String title;
    private String initValue;
    private EditText et_pwd;

    public Connect2WifiDialog() {
        // onCreateView still runs once before the dismissal in onCreate takes effect.
        initValue = "";
    }

    /**
     * t becomes the title and the fragment tag, v fills the field, and the listener is attached to
     * the yes button in onCreateView.
     */
    public Connect2WifiDialog(String t, String v, View.OnClickListener listener) {
        title = t;
        initValue = v;
        mCommitListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after a rotation or a restore, the dialog has lost its caller's
        // listener, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_two, container);
        TextView tv_title = (TextView) v.findViewById(R.id.dialog_title);
        TextView tv_tip = (TextView) v.findViewById(R.id.dialog_tip);
        et_pwd = (EditText) v.findViewById(R.id.dialog_edit);
        tv_title.setText(title);
        // no preset value: treat the field as a hidden password input
        if (TextUtils.isEmpty(initValue)) {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_pwd.setText(initValue);
        // Puts the cursor at the end of the preset text.
        et_pwd.setSelection(initValue.length());
        v.findViewById(R.id.dialog_yes).setOnClickListener(mCommitListener);
        v.findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return v;
    }

    private View.OnClickListener mCommitListener;

    /**
     * Valid only after onCreateView has created the field.
     */
    public String getPwd() {
        return et_pwd.getEditableText().toString();
    }

    /**
     * The title doubles as the fragment tag.
     */
    public void show(FragmentManager Manager) {
        super.show(Manager, title);
    }
}
