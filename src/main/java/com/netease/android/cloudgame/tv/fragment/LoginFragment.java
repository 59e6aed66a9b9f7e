/*
 * Shows either the login view or the account info, depending on LoginManager.isLoggedIn, and
 * reacts to two event-bus codes. showWithCallback acts only for a TvActivity that is not
 * finishing, and it stores an optional Runnable before showing the fragment. onCreateView
 * registers for events 100 and 101, and onDestroyView unregisters them. Event 100 closes the
 * fragment and, when logged in, posts either the stored callback or LoginManager.afterLogin to the
 * main thread; event 101 refreshes which views are visible. Hiding or showing the fragment toggles
 * child focus and posts event 111 with the hidden flag.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.event.EventBus;
import com.netease.android.cloudgame.event.EventListener;
import com.netease.android.cloudgame.account.LoginManager;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.android.cloudgame.view.LoginView;
import com.netease.android.cloudgame.view.MyInfoView;

public class LoginFragment extends BaseFragment implements EventListener {

    @BindView(R.id.fragment_login_login)
    protected LoginView mLoginView;
    @BindView(R.id.fragment_login_my_info)
    protected MyInfoView mMyInfoView;
    @BindView(R.id.fragment_login_tips_divider)
    protected View mDivider;

    private View rootView;


    private static void startLogin(Activity activity) {
        LoginManager.afterLogin(activity);
    }

    public static void show(Context context) {
        showWithCallback(context, null);
    }

    public static void showWithCallback(Context context, Runnable callback) {
        // Any other context type is ignored: no fragment is shown and the callback never runs.
        if (context instanceof TvActivity) {
            TvActivity activity = (TvActivity) context;
            if (activity.isFinishing()) {
                return;
            }
            LoginFragment fragment = newInstance();
            fragment.loginCallback = callback;
            activity.showFragment(fragment);
        }
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    /**
     * The divider follows the login view, so when logged in, login and divider are GONE and the
     * info view is VISIBLE.
     */
    private void updateViews() {
        boolean loggedIn = LoginManager.isLoggedIn();
        mLoginView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mMyInfoView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    private void runCallback() {
        loginCallback.run();
    }

    /**
     * Set by showWithCallback; when it is null, a successful login goes on to
     * LoginManager.afterLogin instead.
     */
    public Runnable loginCallback = null;

    @Override
    public void onEvent(int eventType, Object data) {
        if (isDetached()) {
            return;
        }
        if (eventType == 100) {
            // close() runs before the login check, so the fragment closes on event 100 even when
            // the user is still not logged in.
            close();
            if (!LoginManager.isLoggedIn()) {
                return;
            }
            if (loginCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> LoginFragment.this.runCallback());
            } else {
                // Read now, at event time, so the posted call gets the activity the fragment had
                // then and not whatever getActivity returns when the runnable runs.
                final Activity activity = getActivity();
                new Handler(Looper.getMainLooper()).post(() -> startLogin(activity));
            }
        } else if (eventType == 101) {
            updateViews();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back presses go to the login view only while it is visible; returning false leaves them
        // for the caller.
        if (mLoginView != null && mLoginView.getVisibility() == View.VISIBLE) {
            return mLoginView.handleBackPressed();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister calls in onDestroyView; each new view creation registers
        // again after the previous teardown removed the listener.
        EventBus.register(100, this);
        EventBus.register(101, this);

        // Reuse the inflated view, detaching it from its previous parent first
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Binding runs on every creation because a reused rootView still needs its fields set on
        // this fragment.
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;

    }


    @Override
    public void onDestroyView() {
        EventBus.unregister(100, this);
        EventBus.unregister(101, this);
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Blocking descendant focus while hidden keeps D-pad navigation from landing on views of a
        // hidden fragment.
        if (!hidden) {
            ((ViewGroup) rootView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            ((ViewGroup) rootView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        EventBus.getInstance().post(111, hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
