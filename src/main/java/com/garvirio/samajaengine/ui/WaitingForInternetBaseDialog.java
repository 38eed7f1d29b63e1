/*
 * Base for dialogs that wait for a network connection. Subclasses implement onInternetAvailable,
 * which is called once after the view is created if the network is already up. It is called again
 * for each connectivity broadcast that reports a connected or connecting network while the dialog
 * is resumed. The receiver is built in onCreate, registered in onResume and unregistered in
 * onPause, so no broadcasts arrive while the dialog is paused.
 */
package com.garvirio.samajaengine.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garvirio.samajaengine.component.ConnectionManager;

public abstract class WaitingForInternetBaseDialog extends BaseDialogFragment {

  private BroadcastReceiver networkStateIntentReceiver;
  private IntentFilter networkStateChangedFilter;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initConnectivityDetector();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Covers a connection that is already up when the dialog opens, since no broadcast would
    // report it.
    if (ConnectionManager.isNetworkAvailable(getActivity())) {
      onInternetAvailable();
    }
  }

  /**
   * called when internet is available
   */
  abstract void onInternetAvailable();

  private void initConnectivityDetector() {
    networkStateChangedFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    networkStateIntentReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
          return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(
            ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
          // We are converting from ConnectivityManager.CONNECTIVITY_ACTION intent to
          // NetworkInfo object.

          NetworkInfo value = (NetworkInfo) intent.getParcelableExtra(
              ConnectivityManager.EXTRA_NETWORK_INFO);
          // A missing network-info extra or a disconnected network triggers nothing. Several
          // broadcasts can each call onInternetAvailable, so implementations must tolerate
          // repeated calls.
          if (value != null && value.isConnectedOrConnecting()) {
            onInternetAvailable();
          }

        }
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // detect changes in internet state.
    getActivity()
        .registerReceiver(networkStateIntentReceiver, networkStateChangedFilter);
  }

  @Override
  public void onPause() {
    // Mirrors the registration in onResume; unregistering a receiver that is not registered throws
    // IllegalArgumentException.
    getActivity().unregisterReceiver(networkStateIntentReceiver);
    super.onPause();
  }
}
