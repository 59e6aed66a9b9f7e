/*
 * Hosts a TV home screen made of a row of tab buttons above a ViewPager, with one page per Tab.
 * onCreateView inflates and binds the root once and reuses it on later calls. It rebuilds the tab
 * list each time, dropping RECOMMEND in simplified mode, and hands that same list to
 * TabPagerAdapter, so page positions and tabs.indexOf always agree. Button clicks and focus
 * changes go through switchTab to move the pager, and the pager's page-selected callback runs
 * updateTabSelection to mark the matching button. While attached, the fragment listens on the
 * global event bus for "more game" clicks and maintenance messages, and it posts tab-switch and
 * hidden-state events.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.BaseViewPager;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.event.MsgHomeTabSwitch;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DeviceUtils;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.android.cloudgame.model.event.MsgHomePageHidden;
import com.netease.cloudgame.tv.support.ResourceUtils;
import com.netease.android.cloudgame.model.event.MsgMoreMobileGameClick;
import com.netease.android.cloudgame.model.event.MsgMorePcGameClick;
import com.netease.cloudgame.tv.support.NameHolder;
import com.netease.cloudgame.tv.support.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/app/HomeFragment")
public class HomeFragment extends BaseFragment {

    @BindView(R.id.fragment_home_pager)
    protected BaseViewPager mViewPager;

    /**
     * 最近游玩
     */
    @BindView(R.id.fragment_home_btn_recent_play)
    protected BaseButton mRecentPlay;
    /**
     * Shown under its button while RECENT is the current tab, and hidden again while that button
     * itself holds focus; the other four indicators follow the same rule for their tabs.
     */
    @BindView(R.id.fragment_home_btn_recent_play_indicator)
    protected View mRecentPlayIndicator;

    /**
     * 推荐
     */
    @BindView(R.id.fragment_home_btn_recommend)
    protected BaseButton mRecommend;
    @BindView(R.id.fragment_home_btn_recommend_indicator)
    protected View mRecommendIndicator;

    /**
     * 移动游戏
     */
    @BindView(R.id.fragment_home_btn_mobile)
    protected BaseButton mMobile;
    @BindView(R.id.fragment_home_btn_mobile_indicator)
    protected View mMobileIndicator;

    /**
     * Pc游戏
     */
    @BindView(R.id.fragment_home_btn_pc)
    protected BaseButton mPC;
    @BindView(R.id.fragment_home_btn_pc_indicator)
    protected View mPcIndicator;

    /**
     * 更多游戏
     */
    @BindView(R.id.fragment_home_btn_more)
    protected BaseButton mMore;
    @BindView(R.id.fragment_home_btn_more_game_indicator)
    protected View mMoreGameIndicator;

    /**
     * Kept across view re-creation, so the inflated layout and its ButterKnife bindings are built
     * only on the first onCreateView.
     */
    private View rootView;

    /**
     * Ordered tabs currently on screen, shared with TabPagerAdapter; a tab's index here is its
     * page position in the pager.
     */
    private ArrayList<Tab> tabs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, rootView);
        } else {
            // A reused root may still sit in its previous container, and Android refuses to add a
            // view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Rebuilt from enum order on every call, giving RECENT, RECOMMEND, MOBILE, PC and
        // MORE_GAME at positions 0 to 4.
        tabs = new ArrayList<>(4);
        Collections.addAll(tabs, Tab.values());

        // Must run before the adapter is built, because the adapter keeps this list and takes its
        // page count from it.
        if (DeviceUtils.isSimplifiedMode()) {
            hideRecommendTab();
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        mViewPager.setAdapter(adapter);
        // With a limit of 4 pages on each side of the current one, all five pages stay created
        // while the user moves between tabs.
        mViewPager.setOffscreenPageLimit(4);
        // Position 1 is RECOMMEND in full mode and MOBILE in simplified mode (RECENT, MOBILE, PC,
        // MORE_GAME). The listener is added only afterwards, so the buttons are updated here by
        // hand for the starting page.
        mViewPager.setCurrentItem(1);
        updateTabSelection(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
        mViewPager.setDisableArrowScrollOut(DeviceUtils.isSimplifiedMode());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach, so events reach the fragment only
        // while it is attached.
        EventBusFactory.GLOBAL.register(this);
    }

    @Subscribe("msg_more_mobile_game_click")
    public void on(MsgMoreMobileGameClick evt) {
        // Page indexes are looked up in the current tab list, so they follow a hidden recommend
        // tab.
        mViewPager.setCurrentItem(tabs.indexOf(Tab.MOBILE));
    }

    /**
     * Only RECOMMEND is ever removed from the list, so PC is at index 3 in full mode and at 2 in
     * simplified mode.
     */
    @Subscribe("msg_more_pc_game_click")
    public void on(MsgMorePcGameClick evt) {
        mViewPager.setCurrentItem(tabs.indexOf(Tab.PC));
    }

    /**
     * Shows the message carried by the event in a dialog with a confirm button. The dialog needs
     * the activity's fragment manager, so nothing is shown when there is no activity or it is
     * finishing.
     */
    @Subscribe("msg_system_under_maintenance")
    public void on(final NameHolder e) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CommonDialog.Builder()
                .setSureText(ResourceUtils.getString2(R.string.ensure))
                .setContent(e.getName())
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Besides dropping RECOMMEND from the list and hiding its button and indicator, this links
     * RECENT and MOBILE directly for left and right D-pad moves, so focus skips the gone button.
     */
    private void hideRecommendTab() {
        tabs.remove(Tab.RECOMMEND);
        mRecommend.setVisibility(View.GONE);
        mRecommendIndicator.setVisibility(View.GONE);
        mRecentPlay.setNextFocusRightId(R.id.fragment_home_btn_mobile);
        mMobile.setNextFocusLeftId(R.id.fragment_home_btn_recent_play);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusFactory.GLOBAL.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // While hidden, no descendant can take focus, so D-pad input cannot land on the hidden
        // tabs; when shown again, children get focus before the root.
        if (rootView != null) {
            ((ViewGroup) rootView).setDescendantFocusability(
                    hidden ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        // Posted on every change, even before the view exists.
        EventBusFactory.GLOBAL.post(new MsgHomePageHidden(hidden));
    }

    /**
     * Runs on both click and any focus change, whether focus is gained or lost. Example: when
     * focus moves onto the button, the pager switches to RECENT and the indicator hides; when
     * focus then moves down into the page, switchTab does nothing because RECENT is already
     * current, and the indicator shows again.
     */
    @OnClick(R.id.fragment_home_btn_recent_play)
    @OnFocusChange(R.id.fragment_home_btn_recent_play)
    public void switchRecentPlay() {
        switchTab(Tab.RECENT);
        mRecentPlayIndicator.setVisibility(mRecentPlay.hasFocus() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.fragment_home_btn_recommend)
    @OnFocusChange(R.id.fragment_home_btn_recommend)
    public void switchRecommend() {
        // In simplified mode RECOMMEND is not in the list, so switchTab returns without moving the
        // pager.
        switchTab(Tab.RECOMMEND);
        mRecommendIndicator.setVisibility(mRecommend.hasFocus() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.fragment_home_btn_mobile)
    @OnFocusChange(R.id.fragment_home_btn_mobile)
    public void switchMobile() {
        switchTab(Tab.MOBILE);
        mMobileIndicator.setVisibility(mMobile.hasFocus() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.fragment_home_btn_pc)
    @OnFocusChange(R.id.fragment_home_btn_pc)
    public void switchPC() {
        switchTab(Tab.PC);
        mPcIndicator.setVisibility(mPC.hasFocus() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.fragment_home_btn_more)
    @OnFocusChange(R.id.fragment_home_btn_more)
    public void switchMore() {
        switchTab(Tab.MORE_GAME);
        mMoreGameIndicator.setVisibility(mMore.hasFocus() ? View.GONE : View.VISIBLE);
    }

    /**
     * Positions outside the list are ignored. Otherwise exactly one button is marked selected and
     * only its indicator is shown, and pressing up from the pager is routed back to the current
     * tab's button.
     */
    private void updateTabSelection(int position) {
        if (position < 0 || position > tabs.size() - 1) {
            return;
        }

        Tab currentTab = tabs.get(position);

        mRecentPlay.setSelected(currentTab == Tab.RECENT);
        mRecommend.setSelected(currentTab == Tab.RECOMMEND);
        mMobile.setSelected(currentTab == Tab.MOBILE);
        mPC.setSelected(currentTab == Tab.PC);
        mMore.setSelected(currentTab == Tab.MORE_GAME);

        mRecentPlayIndicator.setVisibility(currentTab == Tab.RECENT ? View.VISIBLE : View.GONE);
        mRecommendIndicator.setVisibility(currentTab == Tab.RECOMMEND ? View.VISIBLE : View.GONE);
        mMobileIndicator.setVisibility(currentTab == Tab.MOBILE ? View.VISIBLE : View.GONE);
        mPcIndicator.setVisibility(currentTab == Tab.PC ? View.VISIBLE : View.GONE);
        mMoreGameIndicator.setVisibility(currentTab == Tab.MORE_GAME ? View.VISIBLE : View.GONE);

        switch (currentTab) {
            case RECENT:
                mViewPager.setNextFocusUpId(R.id.fragment_home_btn_recent_play);
                break;
            case RECOMMEND:
                mViewPager.setNextFocusUpId(R.id.fragment_home_btn_recommend);
                break;
            case MOBILE:
                mViewPager.setNextFocusUpId(R.id.fragment_home_btn_mobile);
                break;
            case PC:
                mViewPager.setNextFocusUpId(R.id.fragment_home_btn_pc);
                break;
            case MORE_GAME:
                mViewPager.setNextFocusUpId(R.id.fragment_home_btn_more);
                break;
            default:
        }
    }

    /**
     * Returns early when the view is not bound yet or the tab is not in the list. The
     * page-selected listener then updates the buttons, and MsgHomeTabSwitch is posted only when
     * the page actually changes, so focus landing on the button of the current tab posts nothing.
     */
    private void switchTab(Tab tab) {
        if (mViewPager == null) {
            return;
        }
        int index = tabs.indexOf(tab);
        if (index <= -1) {
            return;
        }
        //只在和之前的页面不同时切换
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
            EventBusFactory.GLOBAL.post(new MsgHomeTabSwitch(tab));
        }
    }

    /**
     * Declaration order is the page order left to right, before any tab is removed.
     */
    public enum Tab {
        RECENT, RECOMMEND, MOBILE, PC, MORE_GAME
    }

    /**
     * Builds each page fragment from the tab at its position in the shared list.
     * FragmentPagerAdapter calls getItem only when the pager has no fragment yet for that
     * position.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        @NonNull
        private final List<Tab> tabs;

        TabPagerAdapter(FragmentManager fm, @NonNull List<Tab> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Tab tab = tabs.get(position);
            switch (tab) {
                case RECENT:
                    return new RecentPlayFragment();
                case RECOMMEND:
                    return new RecommendFragment();
                case MOBILE:
                    // The auto-focus flag is true only when MOBILE sits at position 1, as in
                    // simplified mode, where it is the starting page; in full mode it is at 2 and
                    // the flag is false.
                    return GameGridFragment.newInstanceWithAutoFocus("mobile",
                            null, 1 == position);
                case MORE_GAME:
                    return new MoreGameFragment();
                default:
                    // Reached only for PC, because every other tab has its own case.
                    return GameGridFragment.newInstance("pc", null);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
