/*
 * Static front door of a statistics SDK. The host builds an AnalyConfig from an Activity or a
 * Fragment and hands it to startWithConfigure; from then on each event method sends its data to
 * one of four reporter singletons, chosen by the config's mType. All state lives in the static
 * mAnalyConfig and mInitNotifier. Every event method therefore does nothing until a config with a
 * non-empty app ID, TG key and channel ID is stored. On API 23 and above, the first device report
 * waits for a runtime permission request, and the host must forward the reply to
 * onRequestPermissionsResult. That report caches the device UUID in preferences, and each later
 * event is dropped while no UUID is cached.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.config.ServerConfig;
import com.lanrenia.sdk.stats.GlobalAnalytics;
import com.lanrenia.sdk.stats.H5GameAnalytics;
import com.lanrenia.sdk.stats.MGameAnalytics;
import com.lanrenia.sdk.stats.TPartyAnalytics;
import com.lanrenia.sdk.util.ChannelUtils;
import com.lanrenia.sdk.util.DeviceUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PermissionUtils;
import com.lanrenia.sdk.util.PhoneInfoUtils;
import com.lanrenia.sdk.util.PrefsUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Analytic agent for all data operations. Configure it with {@link AnalyConfig} and
 * {@link InitNotifier} through {@link #startWithConfigure(AnalyConfig, InitNotifier)}, then
 * call the statistic methods, for example onLogin, whenever the user performs the operation.
 * </p>
 * 
 * @see AnalyConfig
 * @see InitNotifier
 */
public class AnalyAgent {
	public static final String TAG = "AnalyAgent";
	/** 配置信息 */
	private static AnalyConfig mAnalyConfig;

	/** 手游平台 **/
	public static final int E_7477_MGAME = 101;
	/** 第三方平台 **/
	public static final int E_TPARTY = 102;
	/** H5游戏 **/
	public static final int E_7477_H5GAME = 103;

	/** 国际版 **/
	public static final int E_GLOBAL = 104;

	/**
	 * Neither version constant is sent anywhere by this class; init only logs them, so they must
	 * be kept in step by hand.
	 */
	public static final String VERSION_NAME = "1.8.4";
	public static final int VERSION_CODE = 184;

	/**
	 * Optional and may be null. It is replaced on every startWithConfigure call and fired with
	 * code 0 at the end of basicStatistics.
	 */
	private static InitNotifier mInitNotifier;

	@Retention(RetentionPolicy.SOURCE)
	public @interface EScenarioType {
	}

	/**
	 * Initializes the log level and the preferences name.
	 * 
	 * @param context
	 *            the {@link Context}
	 */
	public static void onLauncherCreate(Context context) {
		// Needs no config, so it can run before startWithConfigure. Besides logging, it sets the
		// preferences name that the PrefsUtils reads and writes in this class go through.
		AnalyAgent.init(context);
	}

	/**
	 * Hook for {@link Activity#onResume()}; does nothing.
	 * 
	 * @param context
	 *            the {@link Context}
	 */
	public static void onResume(Context context) {

	}

	/**
	 * Hook for {@link Activity#onPause()}; does nothing.
	 * 
	 * @param context
	 *            the {@link Context}
	 */
	public static void onPause(Context context) {

	}

	public static void onDestroy(Activity activity) {
		if (activity.isTaskRoot()) {

		}
	}

	/**
	 * Sets the debug mode of this agent and the matching log level.
	 */
	public static void setDeubg(boolean isOpen) {
		// The flag also makes ServerConfig choose its test host, so every URL built after this
		// call changes along with the log level.
		ServerConfig.debugMode = isOpen;
		Logger.setLevel(ServerConfig.debugMode ? Log.VERBOSE : Log.INFO);
	}

	/**
	 * The getter for configuration of this agent.
	 */
	public static AnalyConfig getAnalyConfig() {
		// Null until startWithConfigure has stored a config.
		return mAnalyConfig;
	}

	/**
	 * The getter for the {@link InitNotifier}.
	 * 
	 * @see InitNotifier
	 */
	public static InitNotifier getInitNotifier() {
		return mInitNotifier;
	}

	/** 初始化 */
	private static void init(Context context) {
		// 初始化日志状态
		Logger.setLevel(ServerConfig.debugMode ? Log.VERBOSE : Log.INFO);
		Logger.info("AnalyAgent SDK \n" + "versionCode:" + VERSION_CODE + "\n" + "versionName:" + VERSION_NAME);
		Logger.info("AnalyAgent Log Level:" + Logger.getLevel());
		// 初始化SharedPreference key
		PrefsUtils.prefsName = "YXKJ_CPS_PREFS";
	}

	/**
	 * Stores the configuration and the notifier. When the configuration is
	 * complete and all permissions are granted, the basic statistics start.
	 * 
	 * @param config
	 *            the {@link AnalyConfig}
	 * @throws NullPointerException
	 *             throw NullPointerException when {@link AnalyConfig} is NULL.
	 */
	public static void startWithConfigure(AnalyConfig config, InitNotifier notifier){
		// A null config is rejected before any field changes, so the previous config and notifier
		// stay in place.
		if (config == null) {
			throw new NullPointerException("AnalyConfig is null");
		}
		// Stored before validation, so an incomplete config still replaces a good one, and from
		// then on checkConfig blocks every event method.
		mAnalyConfig = config;
		mInitNotifier = notifier;
		// checkConfig returns true when something is missing, so the negation means the config is
		// complete.
		if (!checkConfig()) {
			// When permissions are missing, this only starts the request and returns false; the
			// basic report then runs from onRequestPermissionsResult instead.
			if (checkMultiplePermissions(mAnalyConfig)) {
				basicStatistics();
			}
		}
	}

	/**
	 * Returns true when the config is incomplete, meaning any of the app ID, TG key or channel ID
	 * is null or empty, and callers go on only when it returns false. For example, app ID "g1", TG
	 * key null and channel "c" gives true, so nothing is reported. mAnalyConfig must already be
	 * set, which is why no public event method may be called before startWithConfigure.
	 */
	private static boolean checkConfig() {
		return TextUtils.isEmpty(mAnalyConfig.mAppID) || TextUtils.isEmpty(mAnalyConfig.mTGkey) || TextUtils.isEmpty(mAnalyConfig.mChannelID);
	}

	/* 基础数据统计服务 */

	/**
	 * Collects the device information, caches it and reports it. Then the
	 * {@link InitNotifier} is called back.
	 */
	private static void basicStatistics() {
		// Checked again because onRequestPermissionsResult calls this directly, without going
		// through startWithConfigure.
		if (!checkConfig()) {
			// 获取uuid
			String mUUID = DeviceUtils.getUUID(mAnalyConfig.mCxt);
			// 获取IMEI
			String mIMEI = DeviceUtils.getIMEI(mAnalyConfig.mCxt);
			// 获取mac地址
			String mMac = DeviceUtils.getMac(mAnalyConfig.mCxt);
			// 获取AndroidId
			String mAndroidId = DeviceUtils.getAndroidId(mAnalyConfig.mCxt);
			// 缓存至本地（方便其他地方使用）
			PrefsUtils.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", mUUID);
			// These cached values are what getUUID, getIMEI, getMac and getAndroidId return later.
			// The UUID also gates every event method, which drops its report while the cached UUID
			// is empty.
			PrefsUtils.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", mIMEI);
			PrefsUtils.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mMac);
			PrefsUtils.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", mAndroidId);

			// Exactly one reporter is used, chosen by mType. A value that matches none of the four
			// type constants sends nothing, yet the notifier below is still called.
			switch (mAnalyConfig.mType) {
				case AnalyAgent.E_7477_MGAME: {
					// The MGame and Global reporters receive the whole config; the TParty and H5
					// reporters get the needed fields passed one by one.
					MGameAnalytics.getInstance().reportBasic(mAnalyConfig, mUUID, mIMEI, mMac, mAndroidId);
					break;
				}
				case AnalyAgent.E_TPARTY: {
					TPartyAnalytics.getInstance().reportBasic(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, mIMEI, mMac, mAndroidId);
					// For the third-party type, a login report follows the basic report at once,
					// with the uid and user name taken from PhoneInfoUtils instead of from a
					// caller.
					TPartyAnalytics.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, PhoneInfoUtils.getUid(mAnalyConfig.mCxt), PhoneInfoUtils.getUserName(mAnalyConfig.mCxt));
					break;
				}
				case AnalyAgent.E_7477_H5GAME: {
					H5GameAnalytics.getInstance().reportBasic(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, mIMEI, mMac, mAndroidId);
					break;
				}
				case AnalyAgent.E_GLOBAL: {
					GlobalAnalytics.getInstance().reportBasic(mAnalyConfig, mUUID, mIMEI, mMac, mAndroidId);
					break;
				}
			}
			// Reached after the report calls return, even when onRequestPermissionsResult ran this
			// after a denial. The code is always 0, so it does not tell the host whether
			// permissions were granted.
			if (mInitNotifier != null)
				mInitNotifier.onFinish(0, "");
		}
	}

	/**
	 * When a user registers successfully.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onRegister(String id, String user_name) {
		// Every event method uses this guard: it needs a complete config and a cached UUID, and
		// otherwise drops the call without any error. Registration is reported only for the MGame
		// and Global types.
		if (!checkConfig()) {
			// Read back from preferences rather than passed in, so a UUID cached on an earlier
			// launch also satisfies the check.
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportRegister(mAnalyConfig, mUUID, id, user_name);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						// Global gets "1" here and "2" from onRegisterWithEmail, along with the
						// locale country held in mArea.
						GlobalAnalytics.getInstance().reportRegister(mAnalyConfig, mUUID, id, user_name, "1", mAnalyConfig.mArea);
						break;
					}
				}
			}
		}
	}

	/** 用户邮箱注册 */
	public static void onRegisterWithEmail(String id, String user_name) {
		// Only the Global type reports this; for any other type the call has no effect.
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportRegister(mAnalyConfig, mUUID, id, user_name, "2", mAnalyConfig.mArea);
						break;
					}
				}
			}
		}
	}

	/**
	 * When a user starts to use the app,call onActive().
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onActive(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// MGame and Global only. Global receives "1", while onActiveWithEmail sends "2".
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportActive(mAnalyConfig, mUUID, id, user_name);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportActive(mAnalyConfig, mUUID, id, user_name, "1");
						break;
					}
				}
			}
		}
	}

	/**
	 * Email variant of onActive, reported only for the Global type and with "2" as the last
	 * argument.
	 */
	public static void onActiveWithEmail(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportActive(mAnalyConfig, mUUID, id, user_name, "2");
						break;
					}
				}
			}
		}
	}

	/**
	 * When a user login,call onLogin().
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onLogin(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// TParty receives the caller's id and name here, unlike the automatic login in
				// basicStatistics. Global sends "1", while the email, Google and Facebook variants
				// send "2", "google" and "facebook".
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportLogin(mAnalyConfig, mUUID, id, user_name);
						break;
					}
					case AnalyAgent.E_TPARTY: {
						TPartyAnalytics.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, id, user_name);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportLogin(mAnalyConfig, mUUID, id, user_name, "1");
						break;
					}
				}
			}
		}
	}

	/**
	 * Reported only for the MGame and Global types; TParty and H5 drop it.
	 */
	public static void onTourist(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportTourist(mAnalyConfig, mUUID, id, user_name);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportTourist(mAnalyConfig, mUUID, id, user_name);
						break;
					}
				}
			}
		}
	}

	/**
	 * When a user login by cellphone.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onLoginWithPhone(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// Only MGame reports phone logins; every other type ignores the call.
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportPhoneLogin(mAnalyConfig, mUUID, id, user_name);
						break;
					}
				}
			}
		}
	}

	/**
	 * Global-only login that passes "2", the same value the email register and active methods use.
	 */
	public static void onLoginWithEmail(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportLogin(mAnalyConfig, mUUID, id, user_name, "2");
						break;
					}
				}
			}
		}
	}

	/**
	 * Global-only; the last argument is the literal "google".
	 */
	public static void onLoginWithGoogle(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportLogin(mAnalyConfig, mUUID, id, user_name, "google");
						break;
					}
				}
			}
		}
	}

	/**
	 * Global-only; the last argument is the literal "facebook".
	 */
	public static void onLoginWithFacebook(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportLogin(mAnalyConfig, mUUID, id, user_name, "facebook");
						break;
					}
				}
			}
		}
	}

	/**
	 * When a user login by device uid.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onLoginByDevice(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// Only MGame reports device logins.
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportDeviceLogin(mAnalyConfig, mUUID, id, user_name);
						break;
					}
				}
			}
		}
	}

	/**
	 * When a user logout.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onLogout(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// H5 is the only type with no logout report.
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportLogout(mAnalyConfig, mUUID, id, user_name);
						break;
					}
					case AnalyAgent.E_TPARTY: {
						TPartyAnalytics.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, id, user_name);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportLogout(mAnalyConfig, mUUID, id, user_name);
						break;
					}
				}
			}
		}
	}

	/**
	 * When the app exits. Reported the same way as a logout.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 */
	public static void onExitApp(String id, String user_name) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
				case AnalyAgent.E_7477_MGAME: {
					MGameAnalytics.getInstance().reportLogout(mAnalyConfig, mUUID, id, user_name);
					break;
				}
				case AnalyAgent.E_TPARTY: {
					TPartyAnalytics.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, id, user_name);
					break;
				}
				case AnalyAgent.E_GLOBAL: {
					GlobalAnalytics.getInstance().reportLogout(mAnalyConfig, mUUID, id, user_name);
					break;
				}
				}
			}
		}
	}

	/* 数据统计服务 */
	/**
	 * When a user pay successfully.Call it after pay.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 * @param orderid
	 *            The order ID.
	 * @param money
	 *            Purchase amount.
	 */
	public static void onPayment(String id, String user_name, String orderid, String money) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// orderid and money are passed through as the caller's strings, with no parsing or
				// checking. H5 records no payments.
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportPayment(mAnalyConfig, mUUID, id, user_name, orderid, money);
						break;
					}
					case AnalyAgent.E_TPARTY: {
						TPartyAnalytics.getInstance().reportPayment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, mUUID, mAnalyConfig.mChannelID, id, user_name, orderid, money);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportPayment(mAnalyConfig, mUUID, id, user_name, orderid, money);
						break;
					}
				}
			}
		}
	}

	/* 游戏用户资料服务 */

	/**
	 * Set the information of game role.
	 * 
	 * @param id
	 *            User ID
	 * @param user_name
	 *            User name
	 * @param gamesvr_id
	 *            The id of game server
	 * @param role_name
	 *            Role name
	 * @param role_level
	 *            Role level
	 */
	public static void setGameRoleInfo(String id, String user_name, String gamesvr_id, String role_name, String role_level) {
		if (!checkConfig()) {
			// Here the UUID only acts as a gate: unlike the other events, none of the role reports
			// receive it.
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				switch (mAnalyConfig.mType) {
					case AnalyAgent.E_7477_MGAME: {
						MGameAnalytics.getInstance().reportRoleInfo(mAnalyConfig, id, user_name, gamesvr_id, role_name, role_level);
						break;
					}
					case AnalyAgent.E_TPARTY: {
						// TParty gets the app ID and TG key but not the channel ID for role data.
						TPartyAnalytics.getInstance().reportRoleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, id, user_name, gamesvr_id, role_name, role_level);
						break;
					}
					case AnalyAgent.E_GLOBAL: {
						GlobalAnalytics.getInstance().reportRoleInfo(mAnalyConfig, id, user_name, gamesvr_id, role_name, role_level);
						break;
					}
				}
			}
		}
	}

	/**
	 * Report the version of the current build.
	 * 
	 * @param versionCode
	 *            Version code
	 * @param versionName
	 *            Version name
	 */
	public static void versionInfo(int versionCode, String versionName) {
		if (!checkConfig()) {
			String mUUID = getUUID(mAnalyConfig.mCxt);
			if (!TextUtils.isEmpty(mUUID)) {
				// MGame and Global only. The version comes from the caller, not from this SDK's
				// own VERSION_CODE or VERSION_NAME.
				switch (mAnalyConfig.mType) {
				case AnalyAgent.E_7477_MGAME: {
					MGameAnalytics.getInstance().reportVersion(mAnalyConfig, mUUID, versionCode, versionName);
					break;
				}
				case AnalyAgent.E_GLOBAL: {
					GlobalAnalytics.getInstance().reportVersion(mAnalyConfig, mUUID, versionCode, versionName);
					break;
				}
				}
			}
		}
	}

	/**
	 * Returns true when the device is below API 23 or every needed permission is already granted.
	 * Otherwise it requests the missing ones through the config's Activity, or through its
	 * Fragment when no Activity is set, and returns false. For example, a Global config on API 26
	 * with fine location granted and coarse location denied requests only coarse location under
	 * mRequestCode and returns false.
	 */
	private static boolean checkMultiplePermissions(AnalyConfig config) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		String[] checkPermissions;
		// Global configs ask only for location; every other type also needs READ_PHONE_STATE.
		if (mAnalyConfig.mType == AnalyAgent.E_GLOBAL) {
			checkPermissions = new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION, };
		} else {
			checkPermissions = new String[] {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION };
		}

		List<String> permissionsList = new ArrayList<String>();
		// A config built from a Fragment leaves mActivity null, so the Fragment path is taken
		// here.
		if (config.mActivity == null) {
			for (String permission : checkPermissions) {
				if (config.mFragment.getContext().checkSelfPermission(
						permission) != PackageManager.PERMISSION_GRANTED) {
					// The rationale check only logs a warning; the permission is added to the
					// request either way.
					if (config.mFragment.shouldShowRequestPermissionRationale(
							permission)) {
						Logger.warn(
								"please grant the permission used for analysis");
						Logger.warn("请授予权限，否则无法进行统计分析！");
					}
					permissionsList.add(permission);
				}
			}
			int permissionListCount = permissionsList.size();
			if (permissionListCount != 0) {
				// All missing permissions go out in one request under mRequestCode, so
				// onRequestPermissionsResult can match the reply.
				config.mFragment.requestPermissions(permissionsList
								.toArray(new String[permissionListCount]),
						mAnalyConfig.mRequestCode);
				return false;
			}
		} else {
			for (String permission : checkPermissions) {
				if (config.mActivity.checkSelfPermission(
						permission) != PackageManager.PERMISSION_GRANTED) {
					if (config.mActivity.shouldShowRequestPermissionRationale(
							permission)) {
						Logger.warn(
								"please grant the permission used for analysis");
						Logger.warn("请授予权限，否则无法进行统计分析！");
					}
					permissionsList.add(permission);
				}
			}
			int permissionListCount = permissionsList.size();
			if (permissionListCount != 0) {
				config.mActivity.requestPermissions(permissionsList
								.toArray(new String[permissionListCount]),
						mAnalyConfig.mRequestCode);
				return false;
			}
		}
		return true;
	}

	/**
	 * The host must forward its permission callback here, and mAnalyConfig must already be set. A
	 * matching request code runs the basic report whether or not the permissions were granted; a
	 * denial is only logged. Codes that don't match are ignored, so the host can share one
	 * callback with its own requests.
	 */
	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == mAnalyConfig.mRequestCode) {
			if (PermissionUtils.verifyPermissions(grantResults)) {
				Logger.debug("成功获取权限");
			} else {
				Logger.warn("please grant the permission used for analysis");
				Logger.warn("请授予权限，否则无法进行统计分析！");
			}
			basicStatistics();
		}
	}

	/** 全局公用接口 */
	/** 获得渠道ID */
	public static String getChannelID(Context context) {
		// ServerConfig's fixed default channel is passed to ChannelUtils along with the context.
		// The AnalyConfig constructors call this whenever no channel ID is given.
		String channel = ServerConfig.getDefaultChannel();
		String temp = ChannelUtils.getChannel(context, channel);
		return temp;
	}

	/** 获得UUID,有可能为空 */
	public static String getUUID(Context context) {
		// Only reads what basicStatistics cached and never computes a value, so it returns the
		// empty default until that report has stored one.
		return PrefsUtils.getString(context, "YXKJ_DEVICE_UUID", "");
	}

	/** 获得IMEI,有可能为空 */
	public static String getIMEI(Context context) {
		return PrefsUtils.getString(context, "YXKJ_DEVICE_IMEI", "");
	}

	/** 获得Mac地址,有可能为空 */
	public static String getMac(Context context) {
		return PrefsUtils.getString(context, "YXKJ_DEVICE_MAC", "");
	}

	/** 获得AndroidID,有可能为空 */
	public static String getAndroidId(Context context) {
		return PrefsUtils.getString(context, "YXKJ_DEVICE_ANDROIDID", "");
	}

	/**
	 * Holds everything the agent reads: the context, the Activity or Fragment used for permission
	 * requests, the IDs that checkConfig tests, the reporter type and the country. Each
	 * constructor sets exactly one of mActivity and mFragment. mRequestCode is private, but the
	 * outer class reads it directly, as Java allows for nested classes.
	 */
	public static class AnalyConfig {
		/** Context */
		public Context mCxt;

		/** Activity */
		public Activity mActivity;

		/** Fragment */
		public Fragment mFragment;

		/** Use for 6.0 request permission */
		private int mRequestCode;

		/** 游戏ID */
		public String mAppID = null;

		/** 游戏的TG key */
		public String mTGkey = null;

		/** 渠道ID */
		public String mChannelID = null;

		/**
		 * <p>
		 * 统计类型：E_7477_MGAME, E_TPARTY, E_7477_H5GAME, E_GLOBAL
		 * </p>
		 */
		public int mType = AnalyAgent.E_7477_MGAME;

		/** 是否启用错误日志收集 */
		public boolean mIsCrashEnable = true;

		/** 地区信息 **/
		public String mArea = null;

		/**
		 * <p>
		 * <b>AnalyConfig构造方法(默认启用错误日志收集)</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param type
		 * @param mRequestCode
		 */
		public AnalyConfig(Activity cxt, String appID, String tgKey, int type, int mRequestCode) {
			this(cxt, appID, tgKey, AnalyAgent.getChannelID(cxt), type, mRequestCode, true);
		}

		/**
		 * <p>
		 * <b>AnalyConfig构造方法</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param type
		 * @param mRequestCode
		 * @param isCrashEnable
		 */
		public AnalyConfig(Activity cxt, String appID, String tgKey, int type, int mRequestCode, boolean isCrashEnable) {
			this(cxt, appID, tgKey, AnalyAgent.getChannelID(cxt), type, mRequestCode, isCrashEnable);
		}

		/**
		 * <p>
		 * <b>AnalyConfig构造方法</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param channelID
		 * @param type
		 * @param mRequestCode
		 * @param isCrashEnable
		 */
		public AnalyConfig(Activity cxt, String appID, String tgKey, String channelID, int type, int mRequestCode, boolean isCrashEnable) {
			// The Activity serves as both the context and the permission requester, and mFragment
			// stays null.
			this.mCxt = cxt;
			this.mActivity = cxt;
			this.mAppID = appID;
			this.mTGkey = tgKey;
			this.mChannelID = channelID;
			this.mType = type;
			this.mIsCrashEnable = isCrashEnable;

			Resources res = mCxt.getResources();
			Configuration conf = res.getConfiguration();
			// mArea holds the country part of the current locale, for example "US" for en_US, and
			// may be empty when the locale has no country.
			Locale locale = conf.locale;
			this.mArea = locale.getCountry();

			// If the caller's channel ID is null or empty, the looked-up channel replaces it, so
			// checkConfig only sees an empty channel when getChannelID also returns one.
			if (TextUtils.isEmpty(channelID)) {
				this.mChannelID = AnalyAgent.getChannelID(cxt);
			}

			this.mRequestCode = mRequestCode;
		}

		/**
		 * <p>
		 * <b>AnalyConfig构造方法(默认启用错误日志收集)</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param type
		 * @param mRequestCode
		 */
		public AnalyConfig(Fragment cxt, String appID, String tgKey, int type, int mRequestCode) {
			// The Fragment's context is read straight away, so the Fragment must already be
			// attached to a host.
			this(cxt, appID, tgKey, AnalyAgent.getChannelID(cxt.getContext()), type, mRequestCode, true);
		}

		/**
		 * <p>
		 * <b>AnalyConfig构造方法</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param type
		 * @param mRequestCode
		 * @param isCrashEnable
		 */
		public AnalyConfig(Fragment cxt, String appID, String tgKey, int type, int mRequestCode, boolean isCrashEnable) {
			this(cxt, appID, tgKey, AnalyAgent.getChannelID(cxt.getContext()), type, mRequestCode, isCrashEnable);
		}

		/**
		 * <p>
		 * <b>AnalyConfig构造方法</b>
		 * </p>
		 * </br>
		 * 
		 * @param cxt
		 * @param appID
		 * @param tgKey
		 * @param channelID
		 * @param type
		 * @param mRequestCode
		 * @param isCrashEnable
		 */
		public AnalyConfig(Fragment cxt, String appID, String tgKey, String channelID, int type, int mRequestCode, boolean isCrashEnable) {
			// mActivity stays null, which makes checkMultiplePermissions use the Fragment for its
			// requests.
			this.mCxt = cxt.getContext();
			this.mFragment = cxt;
			this.mAppID = appID;
			this.mTGkey = tgKey;
			this.mChannelID = channelID;
			this.mType = type;
			this.mIsCrashEnable = isCrashEnable;

			Resources res = mCxt.getResources();
			Configuration conf = res.getConfiguration();
			Locale locale = conf.locale;
			this.mArea = locale.getCountry();

			if (TextUtils.isEmpty(channelID)) {
				this.mChannelID = AnalyAgent.getChannelID(mCxt);
			}

			this.mRequestCode = mRequestCode;
		}

		/**
		 * Cannot be called from outside the class, so callers must use a constructor that sets the
		 * context and IDs.
		 */
		@SuppressWarnings("unused")
		private AnalyConfig() {
		}
	}
}
