package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.netease.android.cloudgame.account.fragment.LoginQrFragment;
import com.netease.android.cloudgame.event.EventBus;
import com.netease.android.cloudgame.event.EventBusFactory;
import com.netease.android.cloudgame.event.Subscribe;
import com.netease.android.cloudgame.model.event.MsgPush;
import com.netease.android.cloudgame.utils.DeviceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiVersionHelper {
	private static UserInfo cachedUser;
	private static Runnable eventSubscriber;

	private static TextCodec cipher;

	static {
		new ArrayList<>();
	}

	public static void startLogin(@Nullable Context ctx, @Nullable Runnable loginRunnable, boolean shouldShowFreeLoginButton) {
		boolean isLogin = isLoggedIn();
		if (isLogin) {
			if (loginRunnable != null) {
				loginRunnable.run();
			}
		} else {
			LoginQrFragment.showWithMode(ctx, loginRunnable, LoginQrFragment.LoginMode.LOGIN_FORMAL, false, shouldShowFreeLoginButton);
		}
	}

	public static void ensureLogin(@Nullable final Context ctx, @Nullable final Runnable loginRunnable) {
		checkLogin(isLogin -> onEnsureLogin(loginRunnable, isLogin));
	}

	private static void saveCurrentGames(@Nullable List<PlayingGame> games) {
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("playing", games != null && !games.isEmpty() ? JsonUtils.toJson(games) : "[]");
		edit.apply();
	}


	public static void setLoginState(int state) {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("login-state", state);
		edit.commit();
	}

	private static void saveUserInfo(@Nullable UserInfo u) {
		cachedUser = u;

		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		String tmp = "";
		if (u != null && u.phone != null) {
			tmp = u.phone;
			u.phone = TextUtils.isEmpty(tmp) ? tmp : Base64.encodeToString(tmp.getBytes(), Base64.DEFAULT);
		}
		edit.putString("user-info", u != null ? JsonUtils.toJson(u) : "");
		if (u != null) {
			u.phone = tmp;
		}
		edit.apply();
	}


	public static void checkVipExpiry(@Nullable final Activity activity) {
		requestUserInfo(new UserInfoCallback() {
			@Override
			public void onSuccess(@NonNull UserInfo userInfo) {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				if (userInfo.getVipExpiredTime() <= 0) {
					return;
				}

				String cacheKey = "vip_end_time" + userInfo.userId;
				final Context context = CGApp.INSTANCE.getApplication();
				SharedPreferences prefs = context.getSharedPreferences("vip_end_time", Context.MODE_PRIVATE);
				final long cacheExpire = prefs.getLong(cacheKey, 0);

				if (userInfo.getEndTime() == cacheExpire) {
					return;
				}


				ServiceLocator.getPlugin(LineSwitchService.class).showLineSwitch(activity, 2, null);

				prefs.edit().putLong(cacheKey, userInfo.getEndTime()).apply();
				return;
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}

	public static void savePhone(String phone) {
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("phone", TextUtils.isEmpty(phone) ? "" : Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
		edit.apply();
	}

	public static void refreshUserInfo() {
		requestUserInfo(null);
	}

	/**
	 * Stores the user of the current session. Null means the user is gone (logout, cancellation),
	 * so the whole local session goes with it: token, uid, user info and login state.
	 */
	public static void setUserInfo(@Nullable UserInfo userInfo) {
		if (userInfo == null) {
			saveSession(null);
		} else {
			saveUserInfo(userInfo);
		}
	}

	/**
	 * Tells whether user info is at hand: with fetchUser it is fetched from the server first,
	 * otherwise a stored user answers at once.
	 */
	public static void fetchUserInfo(final BooleanCallback callback, boolean fetchUser) {
		if (!fetchUser && getUserInfo() != null) {
			callback.onResult(true);
			return;
		}
		requestUserInfo(new UserInfoCallback() {
			@Override
			public void onSuccess(@NonNull UserInfo userInfo) {
				callback.onResult(true);
			}

			@Override
			public void onFailure(String error) {
				callback.onResult(false);
			}
		});
	}

	/**
	 * A visitor (guest) holds a session token without a formal login.
	 */
	public static boolean isVisitor() {
		return hasToken() && !isLoggedIn();
	}

	/**
	 * The checks that follow a login flow which ended with a session (login state, VIP expiry,
	 * push).
	 */
	public static void onLoginFinished(@Nullable Activity activity) {
		onLoginCheck(activity, hasToken());
	}

	/**
	 * Run once at start: the request headers of the stored session, and the listener of the push
	 * that completes a QR code login.
	 */
	public static void prepare() {
		refreshHttpConfig();
		registerLoginListener();
	}

	public interface UserInfoCallback {
		void onSuccess(@NonNull UserInfo userInfo);

		void onFailure(String error);
	}
	public static void requestUserInfo(@Nullable final UserInfoCallback callback) {
		String url = UrlBuilder.format("/api/v2/users/@me");
		new GetRequest<UserInfo>(url) {
		}.setApiCallback(new RequestCallback<UserInfo>() {

			@Override
			public void onError(int code, String msg, @Nullable JSONObject extra) {
				Logger.error("UserCenter", String.format("request user info failed, %s", msg));
				if (callback != null) {
					callback.onFailure(msg);
				}
			}

			@Override
			public void onSuccess(@NonNull UserInfo response) {
				savePhone(response.phone);
				saveUserInfo(response);
				EventBusFactory.GLOBAL.post(new UserInfoUpdateEvent(response));
				for (Listener listener : new ArrayList<>(listeners)) {
					listener.onUserInfoChanged(response);
				}

				if (callback != null) {
					callback.onSuccess(response);
				}
			}
		}).submit();
	}

	@Nullable
	public static TextCodec getCipher() {
		String key = getEncrypt();
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		if (cipher == null) {
			cipher = new TextCodec(isDebug());
		}
		cipher.logText(key);
		return cipher;
	}

	public static String getEncrypt() {
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		return prefs.getString("encrypt", "");
	}

	public interface GuestLoginCallback {
		void onSuccess();

		void onFailure(String error);
	}

	public static List<PlayingGame> getPlayingGames() {
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		String json = prefs.getString("playing", "[]");
		Type type = new TypeToken<ArrayList<PlayingGame>>() {
		}.getType();
		return (List<PlayingGame>) JsonUtils.fromJson(json, type);
	}

	public static Map<String, String> buildRequestHeaders(Context nullableContext) {
		Map<String, String> headers = new HashMap<>();
		String channel = DeviceUtils.getChannel();
		headers.put("User-Agent", "NetEaseCloudGame.TV(versionName:" + AppInfoUtils.getVersionName() + ";versionCode:" + AppInfoUtils.getVersionCode() +
				";channel:" + DeviceUtils.getChannel() + ";sdk:" + Build.VERSION.SDK_INT + ";device:" + DeviceInfo.getDeviceName() + ";)");
		headers.put("Authorization", "Bearer " + getToken());
		headers.put("X-Platform", String.valueOf(AppInfoUtils.getPlatform(nullableContext)));
		headers.put("X-Ver", String.valueOf(AppInfoUtils.getVersionCode()));
		headers.put("X-Channel", channel);
		headers.put("X-Source-Type", channel);
		return headers;
	}

	public static int getLoginState() {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		return preferences.getInt("login-state", -1);
	}

	@Nullable
	public static UserInfo getUserInfo() {
		if (cachedUser != null) {
			return cachedUser;
		}
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		String userinfo = prefs.getString("user-info", null);
		if (TextUtils.isEmpty(userinfo))
			return null;
		cachedUser = (UserInfo) JsonUtils.fromJson(userinfo, new TypeToken<UserInfo>() {
		}.getType());
		if (cachedUser != null && cachedUser.phone != null) {
			cachedUser.phone = new String(Base64.decode(cachedUser.phone, Base64.DEFAULT));
		}
		return cachedUser;
	}

	public static String getPhone() {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		String phone = preferences.getString("phone", "");
		return TextUtils.isEmpty(phone) ? "" : new String(Base64.decode(phone, Base64.DEFAULT));
	}

	public static String getToken() {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		return preferences.getString("token", "");
	}

	public static String getUserId() {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		return preferences.getString("uid", "");
	}

	public static void guestLogin(final GuestLoginCallback callback) {
		Logger.infoAll("UserCenter", "guestlogin", callback);

		String uniqueId = DeviceInfo.getDeviceId();
		if (TextUtils.isEmpty(uniqueId)) {
			if (callback != null) {
				callback.onFailure("unique id is empty");
			}

			Logger.error("UserCenter", "guest login failed, unique id is empty");
			return;
		}

		Logger.info("UserCenter", "unique-id: " + uniqueId);

		String url = UrlBuilder.format("/api/v1/tokens");
		new HttpRequest<UserSessionResponse>(url) {
			{
				addParam("auth_method", "unique-id");
				addParam("unique_id", uniqueId);
				addParam("device_info", DeviceInfo.getDeviceName());
			}
		}.setApiCallback(new RequestCallback<UserSessionResponse>() {
					@Override
					public void onError(int code, String msg, @Nullable JSONObject extra) {
						Logger.errorAll("UserCenter", "guest login failed " + msg, callback);
						if (callback != null) {
							callback.onFailure(msg);
						}
					}

					@Override
					public void onSuccess(@NonNull UserSessionResponse response) {
						Logger.infoAll("UserCenter", "guest login success", callback);
						saveSession(response);
						// 推送服务
						TvPushManager.getInstance().startPushService();
						// 刷新用户信息
						refreshUserInfo();

						if (callback != null) {
							callback.onSuccess();
						}
					}
				}).submit();
	}

	private static void autoGuestLogin() {
		guestLogin(new GuestLoginCallback() {
			@Override
			public void onSuccess() {
				if (getLoginState() != 3) {
					setLoginState(2);
				}
			}

			@Override
			public void onFailure(String error) {
				ToastUtils.showPlainText(error);
			}
		});
	}

	public static void refreshHttpConfig() {
		HttpConfig.getInstance().init(buildRequestHeaders(CGApp.INSTANCE.getApplication()), getCipher());
	}

	public static boolean isDebug() {
		SharedPreferences preferences = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		return preferences.getBoolean("debug", false);
	}

	/** Whether the stored account (uid and token) talks to the v2 API. */
	public static boolean isApiV2() {
		return AppConfig.getInstance().getModules().isV2Api();
	}

	public static boolean isLoggedIn() {
		return hasToken() && getLoginState() == 1;
	}

	public static boolean hasToken() {
		return !TextUtils.isEmpty(getToken());
	}

	public static void checkLogin(final BooleanCallback callback) {
		verifyLogin(callback, true);
	}

	public static void verifyLogin(BooleanCallback callback, boolean retry) {
		if (!hasToken()) {
			callback.onResult(false);
			return;
		}
		String api_url = UrlBuilder.format("/api/v2/users/@me/games-playing");
		new GetRequest<List<PlayingGame>>(api_url) {
		}.setApiCallback(new RequestCallback<List<PlayingGame>>() {

			@Override
			public void onSuccess(@NonNull List<PlayingGame> games) {
				saveCurrentGames(games);
				callback.onResult(true);
			}

			@Override
			public void onError(int code, String msg, @Nullable JSONObject extra) {
				if (retry) {
					ToastUtils.showPlainText(msg);
				}
				return;
			}
		}).submit();
	}

	private static void onLoginCheck(Activity ctx, boolean isLogin) {
		if (isLogin) {
			int state = getLoginState();
			if (state == -1) {
				setLoginState(1);
				checkVipExpiry(ctx);
			} else if (state == 0) {
				Logger.error("UserCenter", "login state is wrong , fix it");
				setLoginState(2);
			} else if (state == 1) {
				checkVipExpiry(ctx);
			}
			TvPushManager.getInstance().startPushService();
		} else {
			autoGuestLogin();
		}
	}

	private static void onEnsureLogin(final Runnable loginRunnable, boolean isLogin) {
		if (isLogin) {
			if (loginRunnable != null) {
				loginRunnable.run();
			}
		} else {
			guestLogin(new GuestLoginCallback() {
				@Override
				public void onSuccess() {
					if (loginRunnable != null) {
						loginRunnable.run();
					}
				}

				@Override
				public void onFailure(String error) {
					ToastUtils.showPlainText(CGApp.INSTANCE.getApplication().getString(StringRes.LOGIN_FAILED));
				}
			});
		}
	}

	@SuppressLint("ApplySharedPref")
	public static void saveSession(@Nullable UserSessionResponse session) {
		SharedPreferences prefs = CGApp.INSTANCE.getApplication().getSharedPreferences("sp_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("uid", session != null && !TextUtils.isEmpty(session.userId) ? session.userId : "");
		edit.putString("token", session != null && !TextUtils.isEmpty(session.token) ? session.token : "");
		edit.putString("encrypt", session != null && !TextUtils.isEmpty(session.encrypt) ? session.encrypt : "");
		edit.putBoolean("debug", session != null && session.debug);
		edit.commit();

		saveCurrentGames(session == null ? null : session.gamesPlaying);

		refreshHttpConfig();

		if (session == null) {
			Logger.info("UserCenter", "doLogout");
			cipher = null;
			saveUserInfo(null);
			// 未登录状态，标记为未登录
			setLoginState(0);
			// 绑定会话退出
			ServiceLocator.getPlugin(AccountService.class).logout();
		} else {
			Logger.info("UserCenter", "doLogin" + session.userId);
			ServiceLocator.getPlugin(AccountService.class).setUid(getUserId());
		}
	}

	public static void checkLoginOnStart(final Activity ctx) {
		// 登录页回调，成功后更新本地token
		registerLoginListener();
		verifyLogin(result -> ApiVersionHelper.onLoginCheck(ctx, result), false);
	}

	private static void registerLoginListener() {
		if (eventSubscriber != null) {
			return;
		}
		eventSubscriber = new Runnable() {
			@Subscribe("msg_push")
			public void on(MsgPush event) {
				if (event.getData() instanceof DataResponse) {
					Logger.info("UserCenter", "QRLoginSuccess");
					saveSession(JsonUtils.fromJson(((DataResponse) event.getData()).data, UserSessionResponse.class));

					// 各种统计数据上报
					BehaviorReporter.reportEvent("plogin");

					setLoginState(1);

					TvPushManager.getInstance().startPushService();

					EventBus bus = EventBusFactory.GLOBAL;
					bus.post(new LoginDismissedEvent());
					bus.post(new LoginStateChangeEvent());
					// 刷新用户信息
					refreshUserInfo();
					ToastUtils.showText(CGApp.INSTANCE.getString(StringRes.QR_LOGIN_SUCCESS));
				}
			}

			/**
			 * AccountInfo.logout (a kick or cancellation push, or code 1006) reset the push account:
			 * the app's session ends with it, as a logout does.
			 */
			@Subscribe("account_reset")
			public void on(AccountInfo.ResetEvent event) {
				setUserInfo(null);
				EventBusFactory.GLOBAL.post(new LoginStateChangeEvent());
			}

			@Override
			public void run() {
			}
		};
		EventBusFactory.GLOBAL.register(eventSubscriber);
	}

	// The names the in-play menu and notices use.

	/** The user info callback under the name the menu's quality panel uses. */
	public interface Callback extends UserInfoCallback {
	}

	public static void fetchUserInfo(@Nullable Callback callback) {
		requestUserInfo(callback);
	}

	public static void getUserInfo(@Nullable UserInfoCallback callback) {
		requestUserInfo(callback);
	}

	@Nullable
	public static UserInfo currentUser() {
		return getUserInfo();
	}

	/** Fetches the user info afresh (after the balance ran out). */
	public static void reset() {
		refreshUserInfo();
	}

	/** Whether this client runs as the TV client (the in-play payment reminders). */
	public static boolean isTvSupported() {
		ClientConfig config = AppConfig.getInstance().getClientConfig();
		return config != null && config.isTvPlatform();
	}

	/**
	 * Told of each user info fetched from the server; onVersionChanged is for an API version change.
	 */
	public interface Listener {
		void onVersionChanged(String version);

		void onUserInfoChanged(@NonNull UserInfo userInfo);
	}

	private static final List<Listener> listeners = new ArrayList<>();

	/**
	 * Adds a listener of the user info; a user already known is told at once.
	 */
	public static void addListener(Listener listener) {
		listeners.add(listener);
		UserInfo userInfo = getUserInfo();
		if (userInfo != null) {
			listener.onUserInfoChanged(userInfo);
		}
	}

	/**
	 * Removes a listener that addListener added.
	 */
	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}
}
