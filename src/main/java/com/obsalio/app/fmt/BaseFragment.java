/*
 * Base of the SDK's fragment screens. It keeps the attached context, wires the header back button,
 * owns one loading dialog and posts forms through the shared ApiService. Answers are handed, with
 * a tag, to a chosen handler's onRequestSuccess or onRequestFail, which subclasses override.
 * Subclasses must implement initData and createView.
 */
package com.obsalio.app.fmt;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsalio.api.R;
import com.obsalio.app.dialog.TipsDialog;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.config.ApiService;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen of SDK7477 shown by a host activity: the shared header, a waiting dialog and the signed
 * form posts whose answers come back to onRequestSuccess or onRequestFail on the main thread.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
	protected View rootView;
	protected ImageView logoLeft;
	/**
	 * Handled in onClick only when a subclass assigns it and registers this fragment as its
	 * listener.
	 */
	protected ImageView closeButton;
	protected ImageView helpButton;
	protected TextView titleText;
	protected View backButton;
	protected Context context;
	protected Activity hostActivity;
	protected final ApiService apiService = ApiConfig.getInstance().getApiService();
	private TipsDialog loadingDialog;

	protected abstract void initData();

	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
		this.hostActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so initData must not touch views.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = createView(inflater, container);
		// Runs after createView, so createView must have set rootView by then, because findView
		// reads it. A layout without the back view leaves nothing wired.
		backButton = findView(R.id.sdk7477_header_back);
		if (backButton != null)
			backButton.setOnClickListener(this);
		return view;
	}

	protected View findView(int id)
	{
		return rootView.findViewById(id);
	}

	@Override
	public void onClick(View v)
	{
		if (v == closeButton)
			closePage();
	}

	/** Builds and sends the request of one URL; each screen handles its own URLs. */
	public void sendRequest(String url, String tips, String... params)
	{
	}

	protected void registerCallback(String tips, IDialogButtonCallback callback)
	{
		// Closing any previous dialog first keeps at most one loading dialog open; the callback
		// runs on confirm.
		dismissLoading();
		loadingDialog = new TipsDialog(context);
		loadingDialog.setTitleText(getString(R.string.sdk7477_tips));
		loadingDialog.setMessageText(tips);
		loadingDialog.setConfirmCallback(callback);
		loadingDialog.show();
	}

	protected void dismissLoading()
	{
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = null;
	}

	/** Posts the form; the gift list answers as an ArrayBean, every other URL as an ObjectBean. */
	protected void doRequest(final String url, Map<String, String> map, final BaseFragment handler, final String tag)
	{
		apiService.post(url, map).enqueue(new Callback<JSONObject>()
		{
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
			{
				JSONObject body = response.body();
				if (body == null)
					handler.onRequestFail(tag, new IOException("HTTP " + response.code()));
				else
					handler.onRequestSuccess(tag, body.toJavaObject(ApiConfig.getInstance().giftbagListUrl.equals(url) ? ArrayBean.class : ObjectBean.class));
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t)
			{
				handler.onRequestFail(tag, t);
			}
		});
	}

	public void onRequestSuccess(String tag, Object response)
	{
	}

	/**
	 * The default only logs with the tag; subclasses override it to update the screen.
	 */
	public void onRequestFail(String tag, Throwable throwable)
	{
		Logger.getInstance().error(tag + ": " + throwable);
	}

	protected void showWarning(String msg)
	{
		ToastUtil.show(context, msg);
	}

	protected void showMessage(String title, String msg)
	{
		TipsDialog dialog = new TipsDialog(context);
		dialog.setTitleText(title);
		dialog.setMessageText(msg);
		dialog.show();
	}

	protected void showDialog(Dialog dialog, String tag)
	{
		Logger.getInstance().debug("show " + tag);
		dialog.show();
	}

	/** Removes this screen from its host; the host activity stays. */
	protected void closePage()
	{
		// commitAllowingStateLoss lets this run after the state is saved, at the cost that the
		// removal may be lost if the activity is recreated.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	/** Returns true when the screen handled the back key by closing itself. */
	public boolean onBackPressed()
	{
		// Always consumes the back key; override it to let the host handle the key.
		closePage();
		return true;
	}
}
