/*
 * Builds a bare container with two hidden helper views, then, on first creation only, shows either
 * the privacy fragment or the home. onPrivacyAgreed switches to the home, and initHomeFragment
 * also starts the login check; PrivacyActivity overrides it to close instead. Back goes first to
 * the fragment shown in the container.
 */
package com.netease.android.cloudgame.tv;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.android.cloudgame.tv.fragment.HomeFragment;
import com.netease.android.cloudgame.view.QueueNotifyView;
import com.netease.cloudgame.tv.support.ApiVersionHelper;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.FeatureFlags;
import com.netease.cloudgame.tv.support.FragmentHost;
import com.netease.cloudgame.tv.support.PrivacyFragment;

/**
 * The TV launcher screen: it shows the privacy consent until it is agreed, then the home with its
 * tabs. Other screens are stacked on top by showFragment.
 */
public class TvActivity extends FragmentHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets onBackPressed find the shown fragment through findFragmentById.
        container.setId(R.id.fragment_container);
        // The hidden launch view runs the launch checks of the games clicked on any screen of this activity.
        container.addView(new GameStartView(this, null), 0, 0);
        // So does the hidden queue view: a queue notice of the push shows the queue dialog over this activity.
        container.addView(new QueueNotifyView(this, null), 0, 0);
        setContentView(container);
        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState != null) {
            return;
        }
        if (FeatureFlags.isPrivacyAgreed()) {
            initHomeFragment();
        } else {
            showPrivacyFragment(PrivacyFragment.newInstance(null));
        }
    }

    public void showPrivacyFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    public void onPrivacyAgreed() {
        initHomeFragment();
    }

    public void initHomeFragment() {
        // Replaces whatever the container shows, the privacy fragment included.
        replaceFragment(new HomeFragment());
        ApiVersionHelper.checkLoginOnStart(this);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // handleBackPress runs first, and isAvailable is asked only when it returns false; either
        // one returning true swallows back.
        if (current instanceof BaseFragment && (((BaseFragment) current).handleBackPress() || ((BaseFragment) current).isAvailable())) {
            return;
        }
        // Reached for a fragment that is not a BaseFragment, or when both checks return false, so
        // the default back handling runs.
        super.onBackPressed();
    }
}
