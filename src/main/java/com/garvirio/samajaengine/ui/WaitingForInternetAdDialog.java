package com.garvirio.samajaengine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rj.itemengine.R;

public class WaitingForInternetAdDialog extends WaitingForInternetBaseDialog {

  /**
   * Connectivity may be reported several times, from onViewCreated and repeated broadcasts, so
   * this ensures the runnable runs only once.
   */
  private boolean alreadyRan;
  private Runnable runnable;
  private final Handler handler = new Handler();

  public static WaitingForInternetAdDialog newInstance(Runnable runnable) {
    WaitingForInternetAdDialog dialog = new WaitingForInternetAdDialog();
    dialog.runnable = runnable;
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_waiting_for_internet_ad, null, true);
    Button buttonCancel = view.findViewById(com.garvirio.samypoleznisoveti.app.R.id.bt_cancel);
    buttonCancel.setOnClickListener(clickedView -> dismiss());
    return view;
  }

  /**
   * called when internet is available
   */
  @Override
  void onInternetAvailable() {
    runRunnable();
  }

  private void runRunnable() {
    if (alreadyRan) {
      return;
    }
    alreadyRan = true;
    // One-second delay before running and dismissing; the flag is set before the post so calls in
    // that gap are ignored. A dialog that the system recreated has no runnable, and only closes.
    handler.postDelayed(() -> {
      if (runnable != null) {
        runnable.run();
      }
      dismissAllowingStateLoss();
    }, 1000);
  }

  /**
   * A dialog cancelled or closed within the delay runs nothing.
   */
  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
