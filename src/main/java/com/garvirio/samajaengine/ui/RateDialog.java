/*
 * Asks the user to rate the app. Submit marks the app as rated in storage and opens its store
 * page, either right away when online or through a WaitingForInternetAdDialog that runs the same
 * action once a connection appears. Cancel and the back key just close it.
 */
package com.garvirio.samajaengine.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.component.ConnectionManager;
import com.rj.itemengine.R;

public final class RateDialog extends BaseDialogFragment {

  private Unbinder unbinder;

  /**
   * Set only through newInstance; when true, a touch outside the dialog does not close it.
   */
  private boolean isPopup;

  public static RateDialog newInstance(boolean isPopup) {
    RateDialog dialog = new RateDialog();
    dialog.isPopup = isPopup;
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    if (isPopup) {
      getDialog().setCanceledOnTouchOutside(false);
    }
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back dismisses the dialog, and returning false leaves the key unconsumed so the dialog's
    // default handling still runs.
    getDialog().setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismiss();
      }
      return false;
    });

    View view = inflater.inflate(R.layout.dialog_recommend_app, container, false);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @OnClick(com.garvirio.samypoleznisoveti.app.R.id.bt_submit)
  void onRecommendAppClicked() {
    // With no attached activity there is nothing to launch the store from or show the waiting
    // dialog on, so the click is ignored.
    if (getActivity() == null) {
      return;
    }
    dismiss();
    // The activity is kept now, because the waiting dialog may run this later, when this fragment
    // is already detached.
    final FragmentActivity activity = getActivity();
    Runnable runnable = () -> {
      SamajaApplication.getStorageManager(activity).saveBoolean(Consts.RATED, true);
      Utils.launchPlayStore(activity, activity.getPackageName());
    };

    // When offline, the host is cast to BaseActivity, which shows the waiting dialog holding the
    // runnable.
    if (ConnectionManager.isNetworkAvailable(activity)) {
      runnable.run();
    } else {
      ((BaseActivity) activity).showDialog(WaitingForInternetAdDialog.newInstance(runnable));
    }
  }

  @OnClick(com.garvirio.samypoleznisoveti.app.R.id.bt_cancel)
  void onNotNowClicked() {
    dismiss();
  }

  @Override
  public void onDestroyView() {
    // unbinder is assigned in onCreateView, so that must have run before the view is destroyed.
    unbinder.unbind();
    super.onDestroyView();
  }
}
