/*
 * Switches an overlay between three states: a loading animation with a caption, an error image
 * with text and an optional retry button, and nothing shown. Each state method returns early when
 * the activity is null or destroyed or this view is detached. Otherwise it blocks focus in the
 * activity's content tree while it changes child visibility and unblocks it afterwards. Retry
 * clicks are passed to the listener set with setRetryListener.
 */
package com.netease.android.cloudgame.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.android.cloudgame.image.ImageLoader;
import com.netease.android.cloudgame.image.ImageOptions;
import com.netease.android.cloudgame.image.ScaleType;
import com.netease.android.cloudgame.tv.R;

public class PlaceHolderView extends RelativeLayout {
    @BindView(R.id.layout_place_holder_img)
    protected ImageView mImageView;
    @BindView(R.id.layout_place_holder_text)
    protected TextView mTextView;
    @BindView(R.id.layout_place_holder_retry)
    protected BaseButton mBaseButton;
    @BindView(R.id.layout_place_holder_loading)
    protected ImageView mLoading;
    @BindView(R.id.layout_place_holder_loading_layout)
    protected View mLoadingLayout;
    @BindView(R.id.layout_place_holder_loading_text)
    protected TextView mLoadingText;

    private OnClickListener retryListener;

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A null or non-ViewGroup view is ignored, since instanceof is false for null. Unblocking
     * always sets FOCUS_AFTER_DESCENDANTS, not whatever mode the root had before.
     */
    private void setDescendantFocusable(View view, boolean blockFocus) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) view;
        rootView.setDescendantFocusability(blockFocus ? FOCUS_BLOCK_DESCENDANTS : FOCUS_AFTER_DESCENDANTS);
    }

    public void requestLoadingFocus() {
        mLoadingLayout.requestFocus();
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_place_holder, this, true);
        ButterKnife.bind(this);

        // The animated loading image is started once here; showLoading only changes the visibility
        // of the layout around it.
        ImageOptions options = new ImageOptions(R.drawable.robot_loading);
        options.setScaleType(ScaleType.RESOURCE);
        options.setAnimated(true);
        ImageLoader.engine.display(mLoading, options);
    }

    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, so on older devices that check is skipped
        // and the attach check alone applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }

        // While focus is blocked, hiding the focused child cannot move focus to some other view in
        // the content tree partway through the update.
        setDescendantFocusable(activity.findViewById(android.R.id.content), true);

        mImageView.setVisibility(INVISIBLE);
        mTextView.setVisibility(INVISIBLE);
        mBaseButton.setVisibility(INVISIBLE);

        mLoadingLayout.setVisibility(VISIBLE);
        mLoadingText.setText(text);

        setDescendantFocusable(activity.findViewById(android.R.id.content), false);
    }

    public void showError(Activity activity, int image, int text, boolean showRetryButton) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }

        setDescendantFocusable(activity.findViewById(android.R.id.content), true);
        mImageView.setVisibility(VISIBLE);
        mTextView.setVisibility(VISIBLE);
        // The button's final state is set two lines below from showRetryButton; GONE also removes
        // its space from the layout.
        mBaseButton.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(INVISIBLE);

        ImageLoader.engine.displayResource(mImageView, image);

        mTextView.setText(text);
        mBaseButton.setVisibility(showRetryButton ? VISIBLE : GONE);
        setDescendantFocusable(activity.findViewById(android.R.id.content), false);
    }

    public void hideContent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }

        setDescendantFocusable(activity.findViewById(android.R.id.content), true);
        mImageView.setVisibility(INVISIBLE);
        mTextView.setVisibility(INVISIBLE);
        mBaseButton.setVisibility(INVISIBLE);
        mLoadingLayout.setVisibility(INVISIBLE);
        setDescendantFocusable(activity.findViewById(android.R.id.content), false);
    }

    public View getButton() {
        return mBaseButton;
    }

    @OnClick(R.id.layout_place_holder_retry)
    protected void retry(View view) {
        // With no listener set, a retry click does nothing.
        if (retryListener != null) {
            retryListener.onClick(view);
        }
    }

    public void setButtonText(int text) {
        mBaseButton.setText(text);
    }

    /**
     * The up-focus target is applied only to the retry button; super is not called, so the
     * placeholder's own setting stays as it was.
     */
    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        mBaseButton.setNextFocusUpId(nextFocusUpId);
    }

}
