/*
 * Shows the signed-in user's phone number and one of three account-time summaries, and lets the
 * user log out after a confirmation dialog. Each call to setVisibility with VISIBLE runs
 * refreshUserInfo, which shows the cached phone at once and then replaces it, along with the time
 * row, when the fetch returns. A click on the logout button opens the dialog, and a positive
 * answer sends the logout request, whose two callbacks run the same local sign-out steps. The view
 * fields are filled by ButterKnife.bind in initView, so they are null until the constructor has
 * finished.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.event.EventBusHolder;
import com.netease.android.cloudgame.http.ApiPath;
import com.netease.android.cloudgame.http.HttpRequest;
import com.netease.android.cloudgame.image.ImageLoader;
import com.netease.android.cloudgame.model.Model;
import com.netease.android.cloudgame.model.UserInfoModel;
import com.netease.android.cloudgame.model.event.MsgFragmentLoginDismiss;
import com.netease.android.cloudgame.model.event.MsgLoginStateChange;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.dialog.DoubleCheckDialogFragment;
import com.netease.android.cloudgame.user.UserManager;
import com.netease.android.cloudgame.utils.AccountManager;
import com.netease.android.cloudgame.utils.DateFormatUtils;
import com.netease.android.cloudgame.utils.ToastUtil;

import java.util.Map;

public class MyInfoView extends FrameLayout {
    @BindView(R.id.view_my_info_phone)
    TextView mPhoneView;
    @BindView(R.id.view_my_info_total_playing_img)
    ImageView mPlayingIconView;
    @BindView(R.id.view_my_info_total_playing_text)
    TextView mPlayingTextView;
    @BindView(R.id.view_my_info_total_playing_time)
    TextView mTotalTimeView;
    @BindView(R.id.view_my_info_avatar)
    ImageView mAvatarView;
    @BindView(R.id.view_my_info_logout)
    BaseButton mButtonLogout;

    public MyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_my_info, this);
        ButterKnife.bind(this);

        // The avatar shows the same bundled drawable for every user; nothing in this view swaps it
        // for a user picture.
        ImageLoader.engine.displayResource(mAvatarView, R.drawable.game_signin_avatar);
    }

    private void refreshUserInfo() {
        // Focus moves to the logout button on every refresh, so it is the focused control each
        // time the view is shown.
        mButtonLogout.requestFocus();
        // The cached phone is shown right away so the row is not blank while the fetch is in
        // flight.
        mPhoneView.setText(UserManager.getPhone());
        UserManager.fetchUserInfo(new UserManager.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                // The callback can arrive after the view has left the window; returning then
                // avoids updating views or showing a toast for a screen that is gone.
                if (!ViewCompat.isAttachedToWindow(MyInfoView.this)) {
                    return;
                }
                mPhoneView.setText(userInfoModel.phone);
                // The branches are checked in this order, so a user for whom both isFreeVip and
                // isVip hold gets the free-VIP row.
                if (userInfoModel.isFreeVip()) {
                    mPlayingIconView.setImageResource(R.drawable.game_total_time);
                    mPlayingTextView.setText(R.string.my_info_view_free_vip_time);
                    // Remaining free-VIP time is end_time minus current_time, both taken from the
                    // response, so the device clock plays no part.
                    mTotalTimeView.setText(DateFormatUtils.formatDuration(userInfoModel.freeVip.end_time - userInfoModel.freeVip.current_time));
                } else if (userInfoModel.isVip()) {
                    mPlayingIconView.setImageResource(R.drawable.icon_my_info_view_vip);
                    mPlayingTextView.setText(R.string.my_info_view_vip_time);
                    // The long literal makes the multiplication long even if end_time is an int,
                    // so 2000000000 times 1000 gives 2000000000000 rather than wrapping; the
                    // result is then formatted with a year-month-day pattern.
                    mTotalTimeView.setText(DateFormatUtils.formatDate(userInfoModel.vip.end_time * 1000L, "yyyy年MM月dd日"));
                } else {
                    mPlayingIconView.setImageResource(R.drawable.game_total_time);
                    mPlayingTextView.setText(R.string.my_info_view_free_time);
                    mTotalTimeView.setText(DateFormatUtils.formatFreeTime(userInfoModel.free_time_left));
                }
            }

            @Override
            public void onFailure(String reason) {
                if (!ViewCompat.isAttachedToWindow(MyInfoView.this)) {
                    return;
                }
                ToastUtil.showError(reason);
            }
        });
    }

    @OnClick(R.id.view_my_info_logout)
    void logout() {
        // Outside a FragmentActivity there is no support fragment manager to host the dialog, so
        // the click does nothing.
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            DoubleCheckDialogFragment.Builder builder = new DoubleCheckDialogFragment.Builder();
            builder.setTitle(getResources().getString(R.string.sure_to_logout));
            // Only a positive answer logs out; any other result leaves the session untouched.
            builder.setListener(result -> {
                if (result) {
                    requestLogout();
                }
            });
            builder.enableDarken();
            builder.show(activity.getSupportFragmentManager());
        }
    }

    private void requestLogout() {
        // 退出登录
        HttpRequest.Request<Model> logoutRequest = new HttpRequest.RequestBuilder<Model>(
                ApiPath.getUrl("/api/v2/tokens/@current")
        ) {
        };
        // Both callbacks clear the cached user, reset AccountManager and post the same two events,
        // so the device ends up signed out even when the server call fails; only the toast
        // differs.
        logoutRequest.setCallback(new HttpRequest.ResponseCallback<Model>() {
            @Override
            public void onSuccess(Model data) {
                ToastUtil.showSuccess(getContext().getString(R.string.logout_success));
                UserManager.setUserInfo(null);
                AccountManager.getInstance().reset();
                // In both paths MsgFragmentLoginDismiss is posted before MsgLoginStateChange, and
                // both are posted after the user info has been cleared.
                EventBusHolder.bus.post(new MsgFragmentLoginDismiss());
                EventBusHolder.bus.post(new MsgLoginStateChange());
            }

            @Override
            public void onFailure(int code, String msg, Map<String, Object> extra) {
                ToastUtil.showError(msg);
                UserManager.setUserInfo(null);
                AccountManager.getInstance().reset();
                EventBusHolder.bus.post(new MsgFragmentLoginDismiss());
                EventBusHolder.bus.post(new MsgLoginStateChange());
            }
        });
        logoutRequest.attachTo(this);
        logoutRequest.send();
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Other visibility values leave the shown data as it is, and the next VISIBLE call fetches
        // again; the method is final, so subclasses cannot skip this refresh.
        if (visibility == View.VISIBLE) {
            refreshUserInfo();
        }
    }
}
