/*
 * This is the Retrofit interface built by ApiConfig. post sends any form to a full URL and yields
 * raw JSON. getCardNum posts to a fixed path relative to HOST and maps the answer to NumBean.
 * download fetches a URL unbuffered for DownloadService.
 */
package com.obsalio.config;

import com.alibaba.fastjson.JSONObject;
import com.obsalio.bean.NumBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every call to the 7477 API: a signed form post that answers {"ret":..,"msg":..,"data":..}.
 */
public interface ApiService
{
	String CARD_NUM_PATH = "gift/card_num";

	@FormUrlEncoded
	@POST
	Call<JSONObject> post(@Url String url, @FieldMap Map<String, String> fields);

	@FormUrlEncoded
	@POST(CARD_NUM_PATH)
	Call<NumBean> getCardNum(@FieldMap Map<String, String> fields);

	@Streaming
	@GET
	Call<ResponseBody> download(@Url String url);
}
