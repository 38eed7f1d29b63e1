/*
 * Shows a dialog with no title bar, built from the dialog_db_error layout, whose report button
 * opens an email through Share.shareMail. The subject comes from a string resource id passed in
 * the arguments, falling back to the report_bug string.
 */
package com.garvirio.samajaengine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvirio.samajaengine.component.Share;
import com.rj.itemengine.BuildConfig;
import com.rj.itemengine.R;

public final class ErrorDialog extends BaseDialogFragment {
    private static final String EMAIL_SUBJECT_RES = "emailSubjectRes";

    /**
     * Sets no arguments, so the subject falls back to R.string.report_bug.
     */
    public static ErrorDialog newInstance() {
        return new ErrorDialog();
    }

    /**
     * The resource id is stored in the arguments, so it survives the fragment being recreated.
     */
    public static ErrorDialog newInstance(int emailSubjectStringRes) {
        Bundle bundle = new Bundle();
        bundle.putInt(EMAIL_SUBJECT_RES, emailSubjectStringRes);
        ErrorDialog fragment = new ErrorDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the window's content is set, which is why it happens
        // before the view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_db_error, container, false);

        view.findViewById(R.id.bt_report_bug).setOnClickListener(v -> openReportBugWindow());
        return view;
    }

    private void openReportBugWindow() {
        String emailSubjectString = getEmailSubjectStringRes();
        // The body repeats the subject, then adds the app name and the version name in brackets.
        Share.shareMail(getContext(), emailSubjectString, emailSubjectString +
                ": " + getString(R.string.app_name) + " (" + BuildConfig.VERSION_NAME + ")");
    }

    /**
     * Returns the resolved text, not the id; with no arguments, or with arguments lacking the key,
     * the report_bug string is used.
     */
    private String getEmailSubjectStringRes() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return getString(R.string.report_bug);
        }
        int subjectStringRes = bundle.getInt(EMAIL_SUBJECT_RES, R.string.report_bug);
        return getString(subjectStringRes);
    }
}
