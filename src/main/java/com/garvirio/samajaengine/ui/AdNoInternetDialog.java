/*
 * Dialog that offers to open the paid version's store page, or to be dismissed. If there is no
 * network at the moment of the tap, the store launch is handed as a runnable to a waiting dialog
 * instead of running at once.
 */
package com.garvirio.samajaengine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.ConnectionManager;
import com.garvirio.samajaengine.lib.Config;
import com.rj.itemengine.R;

public class AdNoInternetDialog extends BaseDialogFragment {
    private Unbinder unbinder;

    public static AdNoInternetDialog newInstance() {
        return new AdNoInternetDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the content is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_ad_no_internet, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.bt_cancel)
    void onNotNowButtonClick() {
        dismiss();
    }

    @OnClick(R.id.bt_submit)
    void onRecommendButtonClick() {
        // The activity is kept now, because the waiting dialog may run this later, when this
        // dialog is already detached.
        final BaseActivity activity = (BaseActivity) getActivity();
        final Runnable runnable = () -> Utils.launchPlayStore(activity, Config.PAID_VERSION_APP_PACKAGE);
        // With no activity the tap does nothing, not even dismiss.
        if (activity != null) {
            // The dialog is dismissed first, so it is gone before the store opens or the waiting
            // dialog appears.
            dismiss();
            if (ConnectionManager.isNetworkAvailable(activity)) {
                runnable.run();
            } else {
                activity.showDialog(WaitingForInternetAdDialog.newInstance(runnable));
            }
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
