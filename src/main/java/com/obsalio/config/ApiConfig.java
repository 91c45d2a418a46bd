/*
 * One shared instance holds URL fields, each HOST plus an endpoint path, to pass to the generic
 * ApiService.post. It lazily builds a single Retrofit ApiService the first time one is asked for.
 * That service parses answers with the fastjson converter and hands callbacks to a main-thread
 * Handler, so enqueue callbacks may touch views directly. cardNumUrl reuses the same path constant
 * that the getCardNum annotation uses.
 */
package com.obsalio.config;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.obsalio.util.AppUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * The 7477 API's addresses, all on one host name, and the service that posts to them.
 */
public final class ApiConfig
{
	public static final String HOST = "http://api.sdk7477.example/";
	private static final ApiConfig instance = new ApiConfig();

	public final String loginUrl = HOST + "user/device_login";
	public final String payUrl = HOST + "pay/order";
	public final String updateUrl = HOST + "app/update";
	public final String bulletinUrl = HOST + "app/bulletin";
	public final String forgetPwdSmsUrl = HOST + "user/forget_pwd_sms";
	public final String forgetPwdCheckUrl = HOST + "user/forget_pwd_check";
	public final String resetPwdUrl = HOST + "user/reset_pwd";
	public final String giftbagListUrl = HOST + "gift/list";
	public final String cardNumUrl = HOST + ApiService.CARD_NUM_PATH;

	private ApiService apiService;

	public static ApiConfig getInstance()
	{
		return instance;
	}

	/** The password as it leaves the device: its MD5 hex. */
	public static String encrypt(String pwd)
	{
		// Hashing the UTF-8 bytes keeps the hex independent of the device's default charset.
		return AppUtil.md5(pwd.getBytes(StandardCharsets.UTF_8));
	}

	/** Answers are delivered on the main thread, as on a device. */
	public synchronized ApiService getApiService()
	{
		// Because the method is synchronized, the service is built only once even if two threads
		// ask together.
		if (apiService == null)
		{
			// The executor captures this handler, so every callback is posted to the main looper's
			// queue rather than run on the network thread.
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			apiService = new Retrofit.Builder().baseUrl(HOST)
					.addConverterFactory(new Retrofit2ConverterFactory())
					.callbackExecutor(new Executor()
					{
						@Override
						public void execute(Runnable command)
						{
							mainHandler.post(command);
						}
					})
					.build().create(ApiService.class);
		}
		return apiService;
	}
}
