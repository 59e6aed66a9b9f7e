/*
 * A two-step phone login panel: it takes a phone number, requests a verification code for it, then
 * trades the number and code for a login token. Both steps share one layout and switch by mode.
 * The digit buttons and the two text fields all write the shared inputText. setMode copies
 * inputText into phoneNumber or captcha for the current mode, then redraws every widget from those
 * fields and errorMessage. The view registers for bus event 111 while attached, and every request
 * callback reports itself canceled once the view is detached.
 */
package com.netease.android.cloudgame.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.netease.android.cloudgame.event.EventBus;
import com.netease.android.cloudgame.event.EventListener;
import com.netease.android.cloudgame.account.LoginManager;
import com.netease.android.cloudgame.model.ErrorModel;
import com.netease.android.cloudgame.model.LoginCaptchaModel;
import com.netease.android.cloudgame.model.LoginTokenModel;
import com.netease.android.cloudgame.model.Model;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.tv.fragment.AgreementFragment;
import com.netease.android.cloudgame.tv.fragment.BackHandler;
import com.netease.android.cloudgame.utils.AppManager;
import com.netease.android.cloudgame.utils.AnalyticsUtils;
import com.netease.android.cloudgame.utils.ToastUtils;
import com.netease.android.cloudgame.utils.ViewUtils;
import com.netease.android.cloudgame.utils.net.ApiCallback;
import com.netease.android.cloudgame.utils.net.ApiClient;

import java.util.HashMap;
import java.util.Locale;

/**
 * Also handles back presses by stepping from verify mode to phone mode, and listens to the event
 * bus to restore focus after an agreement page closes.
 */
public class LoginView extends FrameLayout implements EventListener, BackHandler {

    @BindView(R.id.view_login_title_divider)
    View mTitleDividerView;
    @BindView(R.id.view_login_title)
    TextView mTitleView;
    @BindView(R.id.view_login_error)
    TextView mErrorView;
    @BindView(R.id.view_login_hint)
    TextView mHintView;
    @BindView(R.id.view_login_phone)
    EditText mPhoneView;
    @BindView(R.id.view_login_verify_code)
    EditText mVerifyCodeView;
    @BindView(R.id.view_login_verify_layout)
    View mVerifyLayout;
    @BindView(R.id.view_login_send)
    BaseButton mButtonSend;
    @BindView(R.id.view_login_countdown)
    AppCompatButton mCountdownView;
    @BindView(R.id.view_login_user_agreement_layout)
    LinearLayout mUserAgreementView;
    @BindView(R.id.view_login_user_agreement_check)
    CheckBox mUserAgreementCheckBox;
    @BindView(R.id.view_login_user_agreement)
    TextView mUserAgreementTextView;
    @BindView(R.id.view_login_user_privacy)
    TextView mUserPrivacyTextView;

    /**
     * phone collects the number and sends the code request; verify collects the code and submits
     * the login.
     */
    public enum LoginMode {
        phone,
        verify
    }

    // 到达登录页面后的输入，可能是手机，可能是验证码
    private String inputText = "";
    private String phoneNumber = ""; // 用户输入的电话号码
    private String captcha = ""; // 用户输入的验证码
    /**
     * Empty means no error; a non-empty value gives both inputs the error background and shows
     * mErrorView.
     */
    private String errorMessage = "";
    /**
     * Mirrors the checkbox; login requires it unless alreadyRegistered is true.
     */
    private boolean agreementChecked = false;
    /**
     * Reset to false on every code request and set true when the phonesRegistered call succeeds;
     * when true it hides the agreement row and skips the agreement check.
     */
    private boolean alreadyRegistered = false;
    private LoginMode mode;
    /**
     * At most one timer drives mCountdownView; startCountdown replaces it and onDetachedFromWindow
     * cancels it.
     */
    private CountDownTimer countdownTimer;
    /**
     * Set when an agreement page opens; it gets focus back when event 111 arrives with false.
     */
    private View pendingFocusView;

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bound fields refer to views inside
     * view_login.
     */
    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.view_login, this);
        ButterKnife.bind(this);
        // Asks the input method to hide for both fields.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mVerifyCodeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        mPhoneView.setOnTouchListener(this::onPhoneTouch);
        mVerifyCodeView.setOnTouchListener(this::onVerifyCodeTouch);

        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the field for the current mode writes inputText. setMode updates mode
                // before it calls setText on both fields, so refilling the hidden field never
                // overwrites inputText.
                if (LoginMode.phone.equals(mode)) {
                    inputText = mPhoneView.getText().toString();
                    phoneNumber = inputText;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (LoginMode.verify.equals(mode)) {
                    inputText = mVerifyCodeView.getText().toString();
                    captcha = inputText;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Also serves as the full refresh: showError and the phonesRegistered callback call it with
     * the current mode just to redraw. Analytics fire only on a real change.
     */
    private void setMode(LoginMode newMode) {
        if (newMode != mode) {
            if (LoginMode.phone == newMode) {
                AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "login_enter");
            } else if (LoginMode.verify == newMode) {
                AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "idcode_enter");
            }
        }

        boolean phoneMode = LoginMode.phone.equals(newMode);
        boolean verifyMode = LoginMode.verify.equals(newMode);
        // Computed before mode is overwritten, so it drives the enter animation below; newMode
        // must not be null because equals is called on it.
        boolean modeChanged = !newMode.equals(mode);
        mode = newMode;

        // 标题
        mHintView.setText(phoneMode ? getResources().getString(R.string.login_hint_input_phone) : getResources().getString(R.string.login_hint_input_verify_code));
        mTitleView.setText(phoneMode ? getResources().getString(R.string.register_and_login) : phoneNumber);
        mUserAgreementCheckBox.setChecked(agreementChecked);
        mUserAgreementTextView.getPaint().setUnderlineText(true);
        mUserPrivacyTextView.getPaint().setUnderlineText(true);

        // 用户协议
        mUserAgreementView.setVisibility(verifyMode && !alreadyRegistered ? VISIBLE : INVISIBLE);
        // Focus moves down from the send button to the checkbox only when the row is shown;
        // otherwise it stays on the send button.
        mButtonSend.setNextFocusDownId(mUserAgreementView.getVisibility() == VISIBLE ? R.id.view_login_user_agreement_check : R.id.view_login_send);
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(verifyMode ? getResources().getDrawable(R.drawable.game_small_avatar) : null, null, null, null);
        mTitleView.setCompoundDrawablePadding(verifyMode ? (int) getResources().getDimension(R.dimen.d2_5) : 0);
        ViewGroup.LayoutParams layoutParams = mTitleDividerView.getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(verifyMode ? R.dimen.d80 : R.dimen.d60);
        mTitleDividerView.setLayoutParams(layoutParams);

        // 按钮
        mButtonSend.setText(phoneMode ? getResources().getString(R.string.send_verify_code) : getResources().getString(R.string.login));

        // 输入框
        phoneNumber = phoneMode ? inputText : phoneNumber;
        mPhoneView.setVisibility(phoneMode ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneView.setText(phoneNumber);
            mPhoneView.setSelection(mPhoneView.getText().toString().length());
        } else {
            mPhoneView.setText("");
        }
        // Same rule for the code: in phone mode captcha keeps the code typed earlier, so going
        // back and forth does not lose it.
        captcha = verifyMode ? inputText : captcha;
        mVerifyLayout.setVisibility(verifyMode ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(captcha)) {
            mVerifyCodeView.setText(captcha);
            mVerifyCodeView.setSelection(mVerifyCodeView.getText().toString().length());
        } else {
            mVerifyCodeView.setText("");
        }

        mPhoneView.setBackgroundResource(TextUtils.isEmpty(errorMessage) ? R.drawable.view_login_input_bg : R.drawable.view_login_input_error_bg);
        mVerifyLayout.setBackgroundResource(TextUtils.isEmpty(errorMessage) ? R.drawable.view_login_input_bg : R.drawable.view_login_input_error_bg);

        mErrorView.setVisibility(TextUtils.isEmpty(errorMessage) ? INVISIBLE : VISIBLE);
        mErrorView.setText(errorMessage);

        // Refreshes in the same mode do not replay the animation.
        if (modeChanged) {
            ViewUtils.playEnterAnimation(mTitleView);
            ViewUtils.playEnterAnimation(mTitleDividerView);
        }
    }

    /**
     * Stores the message and redraws in the current mode. An empty string clears the error, which
     * is why each digit press and checkbox change calls showError(""). Only a non-empty message
     * plays the error animation.
     */
    private void showError(String msg) {
        errorMessage = msg;
        setMode(mode);
        if (!TextUtils.isEmpty(msg)) {
            ViewUtils.playErrorAnimation(mErrorView);
        }
    }

    /**
     * Returning true consumes every touch, so the field's default handling never runs; focus and
     * the cursor-at-end position are set here instead.
     */
    private boolean onVerifyCodeTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mVerifyCodeView.requestFocus();
            mVerifyCodeView.setSelection(mVerifyCodeView.getText().toString().length());
        }
        return true;
    }

    /**
     * Same as onVerifyCodeTouch, for the phone field.
     */
    private boolean onPhoneTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPhoneView.requestFocus();
            mPhoneView.setSelection(mPhoneView.getText().toString().length());
        }
        return true;
    }

    /**
     * The saved phone goes into inputText before setMode, so phone mode copies it into phoneNumber
     * and the field. With no saved phone, focus goes to the field; otherwise it goes to the send
     * button, ready to request a code.
     */
    private void initPhoneInput() {
        inputText = LoginManager.getSavedPhone();
        setMode(LoginMode.phone);
        if (TextUtils.isEmpty(inputText)) {
            mPhoneView.requestFocus();
        } else {
            mButtonSend.requestFocus();
        }
    }

    /**
     * Every change to VISIBLE restarts in phone mode with the saved number and drops any
     * verify-mode input still in inputText.
     */
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            initPhoneInput();
        }
    }


    /**
     * Cancelling first keeps a second request from leaving two timers writing the same label.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The resend button stays unusable for the whole 60 s run, which ticks every 1 s.
        mCountdownView.setFocusable(false);
        mCountdownView.setClickable(false);

        countdownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds left, e.g. 45000 ms remaining gives 45 followed by
                // the seconds character.
                mCountdownView.setText(String.format(Locale.CHINESE, "%d秒", (int) millisUntilFinished / 1000));// 设置倒计时时间
                mCountdownView.setFocusable(false);
                mCountdownView.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Once re-enabled, a click on this button runs postVerifyCode again through its
                // OnClick binding.
                mCountdownView.setText(getContext().getString(R.string.login_resend));
                mCountdownView.setFocusable(true);
                mCountdownView.setClickable(true);
            }
        };

        countdownTimer.start();
    }

    @OnClick(R.id.view_login_send)
    void onSendButtonClick() {
        // One button drives both steps: request the code in phone mode, submit the login in verify
        // mode.
        if (LoginMode.phone.equals(mode)) {
            postVerifyCode();
        } else if (LoginMode.verify.equals(mode)) {
            submitLogin();
        }
    }

    @OnClick({R.id.view_login_bt_0, R.id.view_login_bt_1, R.id.view_login_bt_2, R.id.view_login_bt_3, R.id.view_login_bt_4,
            R.id.view_login_bt_5, R.id.view_login_bt_6, R.id.view_login_bt_7, R.id.view_login_bt_8,
            R.id.view_login_bt_9, R.id.view_login_bt_del, R.id.view_login_bt_clear})
    void onButton(View v) {
        // Only inputText is edited here; the trailing showError("") redraws, which copies
        // inputText into the current mode's field.
        switch (v.getId()) {
            case R.id.view_login_bt_0:
                inputText += "0";
                break;
            case R.id.view_login_bt_1:
                inputText += "1";
                break;
            case R.id.view_login_bt_2:
                inputText += "2";
                break;
            case R.id.view_login_bt_3:
                inputText += "3";
                break;
            case R.id.view_login_bt_4:
                inputText += "4";
                break;
            case R.id.view_login_bt_5:
                inputText += "5";
                break;
            case R.id.view_login_bt_6:
                inputText += "6";
                break;
            case R.id.view_login_bt_7:
                inputText += "7";
                break;
            case R.id.view_login_bt_8:
                inputText += "8";
                break;
            case R.id.view_login_bt_9:
                inputText += "9";
                break;
            // Removes the last character, e.g. "138" becomes "13"; on an empty string it changes
            // nothing.
            case R.id.view_login_bt_del:
                inputText = inputText.length() > 0 ? inputText.substring(0, inputText.length() - 1) : inputText;
                break;
            case R.id.view_login_bt_clear:
                inputText = "";
                break;
            default:
                // Reached only for an id outside the bound list above.
                throw new IllegalArgumentException("unknown code");
        }
        showError("");
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the ticks from writing to a detached view.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        EventBus.getInstance().unregister(111, this);
    }

    @Override
    public void onEvent(int event, Object param) {
        if (event == 111) {
            // The cast requires event 111 to carry a Boolean. A false value with a pending view
            // restores focus once, then clears the pending view.
            boolean open = (boolean) param;
            if (!open && pendingFocusView != null) {
                pendingFocusView.requestFocus();
                pendingFocusView = null;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register(111, this);
    }

    @Override
    public boolean onBackPressed() {
        // Restoring inputText to the number lets setMode(phone) keep it in the field; captcha is
        // left as is. Returning false in phone mode leaves the back press to the caller.
        if (LoginMode.verify.equals(mode)) {
            inputText = phoneNumber;
            setMode(LoginMode.phone);
            return true;
        } else {
            return false;
        }
    }

    @OnCheckedChanged(R.id.view_login_user_agreement_check)
    void onAgreementChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "idcode_confirm_agreement");
        }
        // The redraw via showError("") also clears any earlier agreement error.
        agreementChecked = isChecked;
        showError("");
    }

    @OnClick(R.id.view_login_user_agreement)
    void onUserAgreementClick() {
        // Remembered before the page opens, so focus returns to the link that was clicked.
        pendingFocusView = mUserAgreementTextView;
        AgreementFragment.show(getContext(), "https://service.example/agreement.html");
    }

    @OnClick(R.id.view_login_user_privacy)
    void onUserPrivacyClick() {
        pendingFocusView = mUserPrivacyTextView;
        AgreementFragment.show(getContext(), "https://account.example/agreement_mobile_ysbh_wap.shtml");
    }

    @OnClick(R.id.view_login_countdown)
    void postVerifyCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            showError(getResources().getString(R.string.view_login_phone_error));
            return;
        }
        // The two requests below run independently, and either may finish first.
        alreadyRegistered = false;
        ApiClient.getInstance().phonesRegistered("86", phoneNumber).enqueue(new ApiCallback<Model>() {
            @Override
            public void onSuccess(Model loginCaptchaModel) {
                // Set on any successful response. If verify mode is already showing, the redraw
                // hides the agreement row. A failure leaves the flag false.
                alreadyRegistered = true;
                if (LoginMode.verify.equals(mode)) {
                    setMode(LoginMode.verify);
                }
            }

            @Override
            public void onFailure(String errorMsg, ErrorModel model) { }

            @Override
            public boolean isCanceled() {
                return !ViewCompat.isAttachedToWindow(LoginView.this);
            }
        });

        ApiClient.getInstance().postCaptcha("86", phoneNumber).enqueue(new ApiCallback<LoginCaptchaModel>() {
            @Override
            public void onSuccess(LoginCaptchaModel result) {
                // The returned code is put into inputText, so setMode(verify) copies it into
                // captcha and pre-fills the code field.
                errorMessage = "";
                inputText = result.captcha;

                AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "login_confirm");
                setMode(LoginMode.verify);
                startCountdown();
            }

            @Override
            public void onFailure(String errorMsg, ErrorModel model) {
                // Failures are dropped once the view is detached, so no error is drawn on a
                // removed view.
                if (!ViewCompat.isAttachedToWindow(LoginView.this)) {
                    return;
                }
                showError(errorMsg);
            }

            @Override
            public boolean isCanceled() {
                return !ViewCompat.isAttachedToWindow(LoginView.this);
            }
        });
    }

    void submitLogin() {
        // Checks run in order: a missing code first, then the agreement, which only unregistered
        // numbers need.
        if (TextUtils.isEmpty(captcha)) {
            showError(getResources().getString(R.string.view_login_verify_can_not_empty));
            return;
        }
        if (!agreementChecked && !alreadyRegistered) {
            showError(getResources().getString(R.string.hint_input_user_agreement));
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_method", "phone-captcha");
        map.put("ctcode", "86");
        map.put("phone", phoneNumber);
        map.put("captcha", captcha);

        ApiClient.getInstance().postToken(map).enqueue(new ApiCallback<LoginTokenModel>() {
            @Override
            public void onSuccess(LoginTokenModel result) {
                if (!alreadyRegistered) {
                    AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "register_success");
                }
                AnalyticsUtils.trackEvent(getContext().getApplicationContext(), "login_success");
                // Saving the phone lets the next initPhoneInput pre-fill it. Events 100 and 108
                // are posted after the token is stored.
                LoginManager.saveToken(result);
                LoginManager.savePhone(phoneNumber);
                EventBus.post(100);
                EventBus.post(108);
                AppManager.getInstance().onLoginSuccess();
                ToastUtils.show(getContext().getString(R.string.login_success));
                LoginManager.setLoginListener((LoginManager.LoginListener) null);
            }

            @Override
            public void onFailure(String errorMsg, ErrorModel model) {
                // The server message is shown in the current verify mode, leaving the typed code
                // in place for another try.
                showError(errorMsg);
            }

            @Override
            public boolean isCanceled() {
                return !ViewCompat.isAttachedToWindow(LoginView.this);
            }
        });
    }
}
