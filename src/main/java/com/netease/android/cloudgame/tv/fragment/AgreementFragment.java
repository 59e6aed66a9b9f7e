/*
 * Shows an agreement page in a WebView inside the TV activity. show resolves the hosting activity
 * from a context and passes it a new instance only if it is a TvActivity that is not finishing.
 * newInstance stores the URL in the arguments, and onCreateView loads it, falling back to a
 * built-in address. Back presses first walk back through the WebView's history.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.TvActivity;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.ViewUtils;

public class AgreementFragment extends BaseFragment {

    public static void show(Context context, String url) {
        Activity activity = ViewUtils.findActivity(context);
        if (activity instanceof TvActivity) {
            TvActivity tvActivity = (TvActivity) activity;
            if (!tvActivity.isFinishing()) {
                tvActivity.showFragment(newInstance(url));
            }
        }
    }

    public static AgreementFragment newInstance(String url) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle args = new Bundle();
        // An empty URL is not stored, so onCreateView uses its default address.
        if (!TextUtils.isEmpty(url)) {
            args.putString("URL", url);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.fragment_vip_agreement_content)
    WebView mWebView;

    @Override
    public boolean handleBackPress() {
        // Returning true tells the caller that the back press was consumed by page navigation; it
        // returns false once there is no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused on recreation; detaching it from an old parent
        // first avoids the exception thrown when adding a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_agreement, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        ButterKnife.bind(this, rootView);
        String url;
        if (getArguments() != null) {
           url = getArguments().getString("URL", "https://cloud.example/agreement.html");
        } else {
            url = "https://cloud.example/agreement.html";
        }
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        return rootView;
    }
}
