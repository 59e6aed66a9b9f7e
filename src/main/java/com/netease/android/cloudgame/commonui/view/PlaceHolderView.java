/*
 * Shows one of three states in a RelativeLayout: a loading indicator with text, a placeholder with
 * an icon, a hint and an optional button, or nothing at all. initView inflates the layout and
 * keeps references to its children. showLoading, showPlaceholder and hide then switch those
 * children's visibility, but only when the activity is non-null and not destroyed and this view is
 * attached. Around each switch, the activity's content view blocks descendant focus and is then
 * set back to FOCUS_BEFORE_DESCENDANTS. Button clicks reach a single replaceable listener through
 * dispatchButtonClick.
 */
package com.netease.android.cloudgame.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.netease.cloudgame.tv.support.Drawables;
import com.netease.cloudgame.tv.support.CacheStrategy;
import com.netease.cloudgame.tv.support.ViewUtils;
import com.netease.cloudgame.tv.support.ImageLoaderHolder;
import com.netease.cloudgame.tv.support.PlaceHolderViewBinding;
import com.netease.cloudgame.tv.support.ImageRequestBuilder;

public class PlaceHolderView extends RelativeLayout {

    private PlaceHolderViewBinding binding;
    protected ImageView iconImage;
    protected TextView titleText;
    protected BaseButton button;
    protected ImageView image;
    protected View loadingView;
    protected TextView loadingText;
    /**
     * Holds the one listener set by setOnButtonClickListener; while it is null, button clicks do
     * nothing.
     */
    private View.OnClickListener buttonClickListener;

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only a ViewGroup is changed. true stops every descendant from taking focus, and false lets
     * the group and then its descendants take it. Any earlier descendantFocusability value is not
     * kept.
     */
    private void setChildrenFocusable(View view, boolean block) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup)(view)).setDescendantFocusability(block ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * requestButtonFocus makes the button focusable again when the button is visible.
     */
    public void disableFocus() {
        button.setFocusable(false);
        titleText.setFocusable(false);
    }

    public void requestLoadingFocus() {
        loadingView.requestFocus();
    }

    /**
     * Does nothing while the button is INVISIBLE or GONE, for example after showLoading or after
     * showPlaceholder with showButton false.
     */
    public void requestButtonFocus() {
        if (button.getVisibility() == View.VISIBLE) {
            button.setFocusable(true);
            button.requestFocus();
        }
    }

    /**
     * Every child field is null until it is assigned here, and the constructor calls this method
     * first. The binding is inflated with attachToRoot true, so the layout's views become children
     * of this RelativeLayout.
     */
    public void initView(Context context) {
        binding = PlaceHolderViewBinding.inflate(LayoutInflater.from(context), this, true);
        iconImage = binding.icon;
        titleText = binding.title;
        button = binding.button;
        image = binding.loadingImage;
        loadingView = binding.loadingLayout;
        // loadingText is the same TextView as titleText, so showLoading writes its text into the
        // title and keeps that title visible.
        loadingText = titleText;
        // Clicks pass through dispatchButtonClick, so the listener can be set or replaced at any
        // time after init.
        ViewUtils.setClickListener(button, this::dispatchButtonClick);

        // Glide starts an animated image by itself once it is loaded.
        ImageLoaderHolder.loader.load(image, new ImageRequestBuilder(Drawables.loading)
                .setDiskCacheStrategy(CacheStrategy.RESOURCE));
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Subclasses may override this; the default passes the clicked view on to buttonClickListener
     * when one is set.
     */
    protected void dispatchButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    public View getButton() {
        return button;
    }

    /**
     * Returns with no change when the activity is null or this view is detached. It also returns
     * when the activity is destroyed, but only on API 17 and later, because isDestroyed exists
     * from JELLY_BEAN_MR1.
     */
    public void showLoading(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        // Focus is blocked for the whole content view while the children change visibility, then
        // enabled again after the last change.
        setChildrenFocusable(activity.findViewById(android.R.id.content), true);

        iconImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
        // The icon and button become INVISIBLE rather than GONE, so they still take space while
        // loading.
        loadingView.setVisibility(View.VISIBLE);

        loadingText.setText(text);

        setChildrenFocusable(activity.findViewById(android.R.id.content), false);
    }

    public void showPlaceholder(Activity activity, int placeHolder, int hintText, boolean showButton) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        setChildrenFocusable(activity.findViewById(android.R.id.content), true);

        iconImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);

        // The placeholder resource id is loaded into the icon through the shared image loader.
        ImageLoaderHolder.loader.loadResource(iconImage, placeHolder);

        titleText.setText(hintText);
        // This line sets the button's final visibility and overrides the VISIBLE set above. GONE
        // takes the button out of layout, while INVISIBLE would keep its space.
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);

        setChildrenFocusable(activity.findViewById(android.R.id.content), false);
    }

    /**
     * Hides all four children but keeps their text and images; the next show call sets the content
     * again.
     */
    public void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        setChildrenFocusable(activity.findViewById(android.R.id.content), true);

        iconImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);

        setChildrenFocusable(activity.findViewById(android.R.id.content), false);
    }

    public void setButtonText(int hintText) {
        button.setText(hintText);
    }

    /**
     * Applies the id to the button only, and super is not called, so the up target belongs to the
     * button and not to this layout.
     */
    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        button.setNextFocusUpId(nextFocusUpId);
    }
}
