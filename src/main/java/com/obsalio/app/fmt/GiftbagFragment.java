/*
 * Shows a list of gift packs and a detail panel for one pack, where its card number can be claimed
 * and copied. createView inflates the layout only once, but on every call it configures the shared
 * ImageLoader and requests the list. sendRequest signs appid, uid, sid and ts and passes them to
 * doRequest, and onRequestSuccess fills a GiftbagAdapter whose item buttons call back into
 * onClick. onClick switches between the list and detail panels and claims an unclaimed pack
 * through apiService.getCardNum, whose Retrofit callback writes the card number. A granted
 * permission under downloadRequestCode starts DownloadService.
 */
package com.obsalio.app.fmt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.GiftbagAdapter;
import com.obsalio.app.service.DownloadService;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.NumBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 礼包列表 
 */
public final class GiftbagFragment extends BaseFragment
{
	/**
	 * A constant initialised inline, so it can serve as a case label in
	 * onRequestPermissionsResult.
	 */
	private final int downloadRequestCode = 1; //申请权限请求码
	
	/**
	 * giftbagLayout and detailLayout are toggled together in onClick and the claim callback, so
	 * only one is visible at a time.
	 */
	private View giftbagLayout;
	ListView giftListView;
	GiftbagAdapter giftAdapter;
	
	private View detailLayout;
	private ImageView detailIcon;
	private TextView detailName;
	private TextView detailContent;
	/**
	 * The copy button copies whatever text this view shows, whether taken from the bean or from
	 * the claim reply.
	 */
	TextView detailCardIdText;
	private Button copyButton;
	
	final Logger logger = Logger.getInstance();//日志输出类
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		}
	};

	/**
	 * Fades an image in only the first time its URL loads in this process.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageLoadingListener();
	
	//显示配置
	private DisplayImageOptions imageDisplayOptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData()
    {
		
    };
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		if (this.rootView == null)
		{
			rootView = inflater.inflate(R.layout.sdk7477_fmt_giftbag, container, false);
			logoLeft = (ImageView) this.findView(R.id.sdk7477_header_logo_l);
			logoLeft.setVisibility(View.VISIBLE);
			closeButton = (ImageView) this.findView(R.id.sdk7477_header_close);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			helpButton = (ImageView) this.findView(R.id.sdk7477_header_help);
			helpButton.setOnClickListener(this); 
			helpButton.setVisibility(View.GONE);
			
			this.giftbagLayout = this.findView(R.id.sdk7477_giftbag_ll);
			this.findView(R.id.sdk7477_header_close).setOnClickListener(this);
			this.giftListView = (ListView) this.findView(R.id.sdk7477_giftbag_lv);//礼品listView
			giftListView.setOnItemClickListener(itemClickListener);
			
			//礼品详情布局
			this.detailLayout = this.findView(R.id.sdk7477_giftbag_ll_detail);
			this.detailIcon = (ImageView)this.findView(R.id.sdk7477_giftbag_detail_icon);
			this.detailName = (TextView)this.findView(R.id.sdk7477_giftbag_detail_name);
			this.detailContent = (TextView)this.findView(R.id.sdk7477_giftbag_detail_content);
			this.detailCardIdText = (TextView)this.findView(R.id.sdk7477_giftbag_detail_cardid);
			this.copyButton = (Button)this.findView(R.id.sdk7477_giftbag_detail_operat);
			this.copyButton.setOnClickListener(this);
		}//end if
		
		//初始化图片加载器
		// ImageLoader is a process-wide singleton configured here. Thread priority is
		// NORM_PRIORITY - 2 = 3.
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
		configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps one decoded size per image in the memory cache.
		configBuilder.denyCacheImageMultipleSizesInMemory();
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		configBuilder.diskCacheSize(50 * 1024 * 1024); 
		// LIFO runs the most recently requested image first.
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		configBuilder.writeDebugLogs(); 
		// The singleton keeps its first configuration; Universal Image Loader ignores a second
		// init and only logs a warning, so later calls here do not change it.
		ImageLoader.getInstance().init(configBuilder.build());
		
		// Runs on every createView, not just the first inflation, so each new view reloads the
		// list.
		sendRequest(ApiConfig.getInstance().giftbagListUrl, this.getString(R.string.sdk7477_please_waiting));
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		int id = v.getId();
		// backButton is inherited and not assigned here; the null check keeps this branch off
		// until something sets it.
		if(this.backButton != null && v == backButton)
		{
			detailLayout.setVisibility(View.GONE);
			giftbagLayout.setVisibility(View.VISIBLE);
			sendRequest(ApiConfig.getInstance().giftbagListUrl, "");
		}
		else if(id == R.id.sdk7477_gift_item_btn_operat)
		{
			this.detailLayout.setVisibility(View.VISIBLE);
			this.giftbagLayout.setVisibility(View.GONE);
			
			GiftbagBean bean = (GiftbagBean)v.getTag();
			logger.debug(bean.getCardNum());
			
			ImageLoader.getInstance().
			displayImage(bean.getLogo(), this.detailIcon, imageDisplayOptions, imageLoadingListener);
			
			this.detailName.setText(bean.getName());
			this.detailContent.setText(bean.getCardContent());
			this.detailCardIdText.setText(bean.getCardNum());
			
			// A pack already claimed shows its stored card number and sends no claim request.
			if(bean.isReceived() == true)
			{
				this.detailCardIdText.setText(bean.getCardNum());
				return;
			}
			
			//领取礼品
			String card_type_id = bean.getCardTypeId();
			// Signed the same way as the list request, with card_type_id added before signing.
			Map<String, String> map = new HashMap<String, String>();
			
			String appId = SDK7477.getInstance().getAppId(context);
			map.put("appid", appId);
			String uid = SDK7477.getUserInfo().getUid();
			map.put("uid", uid);
			String sid = SDK7477.getInstance().getServerId();
			map.put("sid", sid);
			map.put("card_type_id", card_type_id);
			map.put("ts", System.currentTimeMillis() + "");
			
			String appKey = SDK7477.getInstance().getAppKey(context);
			String sign = Util.getSign(map, appKey);
			map.put("sign", sign);
			
			apiService.getCardNum(map).enqueue(new Callback<NumBean>(){

				@Override
				public void onResponse(Call<NumBean> call,
						retrofit2.Response<NumBean> response)
				{
					NumBean bean = response.body();
					// A non-success HTTP status brings no body and is shown as a failed request.
					if(bean == null)
					{
						onFailure(call, new IOException("HTTP " + response.code()));
						return;
					}
					
					logger.debug(bean.toString());
					
					// On ret != 0 only a toast appears; the detail panel keeps the card number
					// taken from the bean.
					int ret = bean.getRet();
					if(ret !=  0)
					{
						logger.debug("ret != 0 && msg = " + bean.getMsg());
						ToastUtil.show(context, bean.getMsg());
						return;
					}
					
					// Runs when the async reply arrives; it shows the detail panel again and
					// replaces the card number with the claimed one.
					detailLayout.setVisibility(View.VISIBLE);
					giftbagLayout.setVisibility(View.GONE);
					
					String card_num = bean.data.getCardNum();
					detailCardIdText.setText(card_num);
				}

				@Override
				public void onFailure(Call<NumBean> call, Throwable t)
				{
					logger.error("getCardNum: " + t);
					ToastUtil.show(context, R.string.sdk7477_network_error);
				}
				
			});
		}
		else if(v == this.copyButton)
		{
			// The text is read back from the clipboard only to log it.
			String copyString = this.detailCardIdText.getText().toString();
			ClipboardUtil.copy(context, copyString);
            ToastUtil.show(context, R.string.sdk7477_copy_to_clipboard);
            
            copyString = ClipboardUtil.getText(context);
			logger.debug(copyString);
		}
	}
	
	@Override
	public void sendRequest(final String url, String tips, String... params)
	{
		// The base class sends first; this override then adds the dialog and builds its own
		// request for the list URL.
		super.sendRequest(url, tips, params);
		if(Util.notEmpty(tips))
			registerCallback(tips, new IDialogButtonCallback()
			{

				@Override
				public void onButtonClick()
				{
				}
				
			});
		
		Map<String, String> map = new HashMap<String, String>();
		// Only the list URL is handled here; for any other URL this override does nothing after
		// the super call.
		if(ApiConfig.getInstance().giftbagListUrl.equals(url))
		{
			String appId = SDK7477.getInstance().getAppId(context);
			map.put("appid", appId);
			
			String uid = SDK7477.getUserInfo().getUid();
			map.put("uid", uid);
			
			String	sid = SDK7477.getInstance().getServerId();
			map.put("sid", sid);
			
			map.put("ts", System.currentTimeMillis() + "");
			
			String appKey = SDK7477.getInstance().getAppKey(context);
			String sign = Util.getSign(map, appKey);// 生成sign字段参数
			
			map.put("sign", sign);
			
			this.doRequest(ApiConfig.getInstance().giftbagListUrl, map, this, ApiConfig.getInstance().giftbagListUrl);
			return;
		}
	}
	
	@Override
	public void onRequestSuccess(final String url, final Object response)
	{
		super.onRequestSuccess(url, response);
		this.dismissLoading();
		
		if(ApiConfig.getInstance().giftbagListUrl.equals(url))
		{
			try 
			{
				ArrayBean bean = (ArrayBean)response;
				if(bean.getRet() == 0)
				{
					
					// An empty list leaves the current adapter, or none, in place.
					if(bean.data.size() > 0)
					{
						// Each successful response builds a new adapter instead of updating the
						// old one.
						this.giftAdapter = new GiftbagAdapter(context, bean.data);
						this.giftAdapter.setOnClickListener(this);
						
						giftListView.setAdapter(giftAdapter);
					}
					
					return;
				}
				
				ToastUtil.show(context, bean.getMsg());
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFail(String url, Throwable throwable)
	{
		super.onRequestFail(url, throwable);
		this.dismissLoading();
	}
	
	
	/**
	 * The URL list is static and synchronized, so it is shared by all instances and image threads
	 * and only grows during the process.
	 */
	private static final class FadeInImageLoadingListener extends SimpleImageLoadingListener 
	{
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		{
			if (loadedImage != null) 
			{
				ImageView imageView = (ImageView) view;
				// For example, the second load of the same logo URL finds it in the list and
				// appears without animation.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				
				if (firstDisplay)
				{
					// Fades the image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		this.logger.trace(this);
		switch (requestCode)
		{
			// Starting DownloadService needs the permission requested under downloadRequestCode.
			case downloadRequestCode:
			{
			  // If request is cancelled, the result arrays are empty.
			  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			  {

				  context.startService(new Intent(context, DownloadService.class));//开启服务
			  } 
			  else 
			  {
				  ToastUtil.show(context, getString(R.string.sdk7477_not_permissions));
			  }
			}
		}	
	}
	
}
