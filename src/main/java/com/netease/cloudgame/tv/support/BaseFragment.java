package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements Availability {
  private static final String TAG = BaseFragment.class.getSimpleName();
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Cancels focus capturing when it times out.
   */
  private final Runnable focusTimeoutTask = this::onFocusTimeout;
  /**
   * Starts true, so cancelFocusCapture works even before beginFocusCapture runs.
   */
  private boolean focusCapturing = true;
  /**
   * Whether {@link #onFirstVisible()} has been dispatched; reset when the view or the fragment is
   * destroyed.
   */
  private boolean firstVisibleDone = false;

  /**
   * Runs 2000 ms after onCreateView; only cancels while resumed, otherwise capturing stays on.
   */
  private void onFocusTimeout() {
    Logger.debug(TAG, "Cancel focus capturing when timeout.");
    if (isResumed()) {
      cancelFocusCapture();
    }
  }

  /**
   * onFirstVisible fires once per view lifetime, before the onSwitchIn that every visible dispatch
   * sends.
   */
  private void dispatchVisible() {
    if (!firstVisibleDone) {
      firstVisibleDone = true;
      onFirstVisible();
    }
    onSwitchIn();
  }

  private void dispatchHidden() {
    onSwitchOut();
  }

  public boolean hasBeenVisible() {
    return firstVisibleDone;
  }

  /**
   * True while the fragment is added to an activity that is alive and is not being removed; a
   * late callback checks this before it touches the fragment.
   */
  public boolean isAlive() {
    return isAdded() && !isRemoving() && ViewUtils.isActivityAlive(getActivity());
  }

  /**
   * True while the fragment is alive and its view exists.
   */
  public boolean isViewActive() {
    return getView() != null && isAlive();
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  /**
   * Looks the id up in the whole activity; false when detached or when no such view exists.
   */
  public boolean isViewFocused(int slbsPos) {
    if (getActivity() == null) {
      return false;
    }
    View slbs = getActivity().findViewById(slbsPos);
    if (slbs == null) {
      return false;
    }
    return slbs.hasFocus();
  }

  /**
   * Asked by the host on back; true when the fragment used the key itself (e.g. to go back in a
   * page). By default the host handles it.
   */
  public boolean handleBackPress() {
    return false;
  }

  /**
   * Does nothing unless the host is a FragmentHost that ViewUtils reports alive.
   */
  public void dismiss() {
    if (getActivity() instanceof FragmentHost) {
      FragmentHost fragmentHost = (FragmentHost) getActivity();
      if (!ViewUtils.isActivityAlive(fragmentHost)) {
        return;
      }
      fragmentHost.recordFragment(this);
    }
  }

  public void onFirstVisible() {
    Logger.debug(TAG, "$this, onFirstVisible");
  }

  public void onSwitchIn() {
    Logger.debug(TAG, "$this, onSwitchIn");
  }

  public void onSwitchOut() {
    Logger.debug(TAG, "$this, onSwitchOut");
  }

  /**
   * Cancel focus capturing and the pending timeout task.
   */
  @UiThread
  public void cancelFocusCapture() {
    // Removing the pending task keeps a later timeout from cancelling a second time.
    if (focusCapturing) {
      handler.removeCallbacks(focusTimeoutTask);
      focusCapturing = false;
    } else {
      Logger.debug(getTag(), "Not in focus capturing state, ignore");
    }
  }

  /**
   * Should be called in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
   */
  protected void beginFocusCapture() {
    focusCapturing = true;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Covers fragments already marked visible before their view existed, since setUserVisibleHint
    // skips dispatch without a view.
    if (getUserVisibleHint()) {
      dispatchVisible();
    }
  }

  @Override
  public void onAttach(Context context) {
    Logger.debug(TAG, "onAttach");
    super.onAttach(context);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    Logger.debug(TAG, "onCreateView");
    beginFocusCapture();
    // Subclasses that skip capture get no timeout, so capturing stays on until cancelFocusCapture.
    if (!isFocusCaptureSkipped()) {
      handler.postDelayed(focusTimeoutTask, 2000L);
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    Logger.debug(TAG, "onDestroy");
    super.onDestroy();
    // Reset here and in onDestroyView so a recreated view gets onFirstVisible again.
    firstVisibleDone = false;
  }

  @Override
  public void onDestroyView() {
    Logger.debug(TAG, "onDestroyView");
    super.onDestroyView();
    firstVisibleDone = false;
  }

  @Override
  public void onDetach() {
    Logger.debug(TAG, "onDetach");
    super.onDetach();
  }

  @Override
  public void onPause() {
    Logger.debug(TAG, "onPause");
    super.onPause();
  }

  @Override
  public void onResume() {
    Logger.debug(TAG, "onResume");
    super.onResume();
  }

  @Override
  public void onStart() {
    Logger.debug(TAG, "onStart");
    super.onStart();
  }

  @Override
  public void onStop() {
    Logger.debug(TAG, "onStop");
    super.onStop();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Without a view nothing is dispatched; onActivityCreated sends the visible dispatch later.
      if (getView() != null) {
        dispatchVisible();
      }
    } else {
      if (getView() != null) {
        dispatchHidden();
      }
    }
  }

  protected boolean isFocusCaptureSkipped() {
    return false;
  }

  /**
   * True while the fragment's view can be updated (isViewActive).
   */
  public boolean isUiReady() {
    return isViewActive();
  }
}
