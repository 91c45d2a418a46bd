/*
 * Singleton facade over the platform API. init stores the app keys and starts stats, and login
 * fills the static user, which later calls read for payment, role info, logout and exit. Every API
 * call goes through post, which signs the form with appKey, and an Answer subclass splits the JSON
 * reply into ok or fail. init must run first, since post reads appId and appKey, and
 * setLogoutListener must run before logout.
 */
package com.obsalio.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.InitNotifier;
import com.lanrenia.sdk.util.DeviceUtils;
import com.obsalio.analytics.StatsManager;
import com.obsalio.app.dialog.TipsDialog;
import com.obsalio.app.fmt.IDialogButtonCallback;
import com.obsalio.app.service.DownloadService;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.AppUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The 7477 platform SDK: device login, logout, payment, exit, update and bulletin against the
 * 7477 API, with the stats reports that go with them.
 */
public final class SDK7477
{
	public static final int STATS_REQUEST_CODE = 7477;
	private static final SDK7477 instance = new SDK7477();
	private static boolean debug = false;
	/**
	 * Static, so it outlives any one Activity. A successful login sets it, logout clears it, and
	 * uid and userName read it as "" when it is null.
	 */
	private static LoginResult userInfo;

	private final Logger logger = Logger.getInstance();
	private String appId;
	private String appKey;
	private String tgKey;
	private String platform;
	/**
	 * The sid field of the last login answer; it is null before any login and is sent that way
	 * with role info.
	 */
	private String serverId;
	private LogoutListener logoutListener;

	public static SDK7477 getInstance()
	{
		return instance;
	}

	/** The logged-in user, or null. */
	public static LoginResult getUserInfo()
	{
		return userInfo;
	}

	public static boolean getDebug()
	{
		return debug;
	}

	public void init(Activity activity, String appId, String appKey, String tgKey, String platform, InitListener listener)
	{
		// The keys are stored before the check, so the getters return them even when init reports
		// an error.
		this.appId = appId;
		this.appKey = appKey;
		this.tgKey = tgKey;
		this.platform = platform;
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
		{
			listener.onInitError();
			return;
		}
		// Stats start only after the key check passes. onInitComplete is called right away,
		// without waiting for the InitNotifier.
		StatsManager.initAnalytics(activity, appKey, tgKey);
		AnalyAgent.onLauncherCreate(activity);
		AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, appId, tgKey, AnalyAgent.E_7477_MGAME, STATS_REQUEST_CODE), new InitNotifier()
		{
			@Override
			public void onFinish(int code, String msg)
			{
				logger.debug("analytics started: " + code + " " + msg);
			}
		});
		listener.onInitComplete();
	}

	public void setLogoutListener(LogoutListener listener)
	{
		this.logoutListener = listener;
	}

	public void login(Activity activity, final CallbackListener<LoginResult> listener)
	{
		Map<String, String> map = new HashMap<String, String>();
		// The per-install uuid kept by DeviceUtils serves as the device id, so one install sends
		// the same id on every login.
		map.put("device_id", DeviceUtils.getUUID(activity));
		map.put("platform", platform);
		post(ApiConfig.getInstance().loginUrl, map, new Answer()
		{
			@Override
			void ok(JSONObject data, String msg)
			{
				userInfo = new LoginResult(data.getString("uid"), data.getString("username"), data.getString("token"), data.getString("nickname"), msg);
				serverId = data.getString("sid");
				// Reporting comes before the callback, and both come after userInfo and serverId
				// are set, so the listener can read them through the getters.
				StatsManager.getInstance().reportDeviceLogin(userInfo.getUid(), userInfo.getUserName());
				listener.callback(2000, userInfo);
			}

			@Override
			void fail(String msg)
			{
				listener.callback(2001, new LoginResult(null, null, null, null, msg));
			}
		});
	}

	public void logout(Activity activity)
	{
		// With no user, the error goes to the listener and nothing is reported; logoutListener
		// must already be set.
		if (userInfo == null)
		{
			logoutListener.onLogoutError(activity.getString(R.string.sdk7477_not_logged_in));
			return;
		}
		// Reported before userInfo is cleared, so the logout carries the user's uid and name.
		StatsManager.getInstance().reportLogout(userInfo.getUid(), userInfo.getUserName());
		userInfo = null;
		logoutListener.onLogoutSuccess();
	}

	/** price is in fen; ratio is game currency per yuan. */
	public void payment(final Activity activity, final int price, final String productName, final String orderId, final int ratio, String ext, final String isShowTip, final CallbackListener<PayResult> listener)
	{
		final String uid = uid();
		final String userName = userName();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("price", String.valueOf(price));
		map.put("product_name", productName);
		map.put("order_id", orderId);
		map.put("ratio", String.valueOf(ratio));
		map.put("ext", ext);
		post(ApiConfig.getInstance().payUrl, map, new Answer()
		{
			@Override
			void ok(JSONObject data, String msg)
			{
				tip(msg);
				// Example: price 648 with ratio 10 reports 6.48 yuan and 648 * 10 / 100 = 64 in
				// currency. The last value uses integer division, which truncates.
				StatsManager.getInstance().reportPayment(uid, userName, productName, price / 100.0, orderId, ratio, price * ratio / 100);
				listener.callback(2000, new PayResult(orderId, msg));
			}

			@Override
			void fail(String msg)
			{
				tip(msg);
				listener.callback(2001, new PayResult(orderId, msg));
			}

			private void tip(String msg)
			{
				// The toast shows only when isShowTip is exactly "1" and the message is not empty,
				// on success and failure alike.
				if ("1".equals(isShowTip) && Util.notEmpty(msg))
					ToastUtil.show(activity, msg);
			}
		});
	}

	public void playerInfo(Activity activity, String roleName, int roleLevel)
	{
		StatsManager.getInstance().reportRoleInfo(uid(), userName(), serverId, roleName, roleLevel);
	}

	public void exitApp(final Activity activity, final CallbackListener<String> listener)
	{
		TipsDialog dialog = new TipsDialog(activity);
		dialog.setTitleText(activity.getString(R.string.sdk7477_tips));
		dialog.setMessageText(activity.getString(R.string.sdk7477_exit_msg));
		// Only confirming reports the exit and answers 2000 with "exit"; ending the app is left to
		// the listener.
		dialog.setConfirmCallback(new IDialogButtonCallback()
		{
			@Override
			public void onButtonClick()
			{
				StatsManager.getInstance().reportExit(activity, uid(), userName());
				listener.callback(2000, "exit");
			}
		});
		// The empty callback still matters: setting it makes TipsDialog show the cancel button,
		// which then only closes the dialog.
		dialog.setCancelCallback(new IDialogButtonCallback()
		{
			@Override
			public void onButtonClick()
			{
			}
		});
		dialog.show();
	}

	/** A newer version code from the server offers its download. */
	public void checkUpdate(final Activity activity)
	{
		final int versionCode = AppUtil.getVersionCode(activity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(versionCode));
		post(ApiConfig.getInstance().updateUrl, map, new Answer()
		{
			@Override
			void ok(final JSONObject data, String msg)
			{
				// getIntValue gives 0 when the key is absent, so a missing versionCode never
				// offers an update. Example: a local 12 against a server 13 shows the dialog;
				// against 12 it does nothing.
				if (data == null || data.getIntValue("versionCode") <= versionCode)
					return;
				TipsDialog dialog = new TipsDialog(activity);
				dialog.setTitleText(activity.getString(R.string.sdk7477_update_title));
				dialog.setMessageText(data.getString("text"));
				dialog.setConfirmCallback(new IDialogButtonCallback()
				{
					@Override
					public void onButtonClick()
					{
						// The download URL from the same answer goes to DownloadService as an
						// extra.
						activity.startService(new Intent(activity, DownloadService.class).putExtra(DownloadService.EXTRA_URL, data.getString("url")));
					}
				});
				dialog.show();
			}
		});
	}

	public void showBulletin(final Activity activity)
	{
		post(ApiConfig.getInstance().bulletinUrl, new HashMap<String, String>(), new Answer()
		{
			@Override
			void ok(JSONObject data, String msg)
			{
				// A null data object or empty text shows nothing; failures reach only the default
				// fail log.
				if (data == null || !Util.notEmpty(data.getString("text")))
					return;
				TipsDialog dialog = new TipsDialog(activity);
				dialog.setTitleText(data.getString("title"));
				dialog.setMessageText(data.getString("text"));
				dialog.show();
			}
		});
	}

	public void pause(Activity activity)
	{
		StatsManager.onPause(activity);
	}

	public void resume(Activity activity)
	{
		StatsManager.onResume(activity);
	}

	public void destroy(Activity activity)
	{
		AnalyAgent.onDestroy(activity);
	}

	public String getAppId(Context context)
	{
		return appId;
	}

	public String getAppKey(Context context)
	{
		return appKey;
	}

	public String getTGKey(Context context)
	{
		return tgKey;
	}

	public String getServerId()
	{
		return serverId;
	}

	public String getChannel(Context context)
	{
		return platform;
	}

	private static String uid()
	{
		return userInfo == null ? "" : userInfo.getUid();
	}

	private static String userName()
	{
		return userInfo == null ? "" : userInfo.getUserName();
	}

	/** Posts the fields with appid, ts and sign added last; missing fields are left out. */
	private void post(String url, Map<String, String> map, Answer answer)
	{
		// Removing null values first keeps them out of the sign as well, and it changes the
		// caller's map in place.
		map.values().removeAll(Collections.singleton((String) null));
		map.put("appid", appId);
		map.put("ts", System.currentTimeMillis() + "");
		// The sign is computed over every other field, appid and ts included, before sign itself
		// is put, so it never covers itself.
		map.put("sign", Util.getSign(map, appKey));
		// Retrofit's enqueue runs Answer's callbacks on the Android main thread, so ok and fail
		// may show toasts and dialogs.
		ApiConfig.getInstance().getApiService().post(url, map).enqueue(answer);
	}

	/** ret 0 goes to ok with the answer's data, anything else to fail with a message. */
	private abstract class Answer implements Callback<JSONObject>
	{
		/**
		 * data is the answer's data object and may be null; callers that show dialogs check for
		 * that.
		 */
		abstract void ok(JSONObject data, String msg);

		void fail(String msg)
		{
			logger.warn(msg);
		}

		@Override
		public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
		{
			JSONObject body = response.body();
			// A missing body gives the HTTP status as the message. A ret of 0 counts as success,
			// and so does no ret at all, since getIntValue then gives 0.
			if (body == null)
				fail("HTTP " + response.code());
			else if (body.getIntValue("ret") != 0)
				fail(body.getString("msg"));
			else
				ok(body.getJSONObject("data"), body.getString("msg"));
		}

		@Override
		public void onFailure(Call<JSONObject> call, Throwable t)
		{
			fail(String.valueOf(t.getMessage()));
		}
	}
}
