/*
 * Contact screen with phone, QQ, WeChat and hours rows and a version label. Tapping the phone row
 * opens a confirmation dialog whose confirm button calls requestCallPhone. That call either dials
 * through callPhone or asks for CALL_PHONE, and then onRequestPermissionsResult dials once the
 * permission is granted. The QQ and WeChat rows copy text to the clipboard. Five taps on the
 * version label open a dialog listing package, signature and SDK settings, with a button that
 * copies them. versionClickCount is the only changing state; it resets on resume and after the
 * dialog opens.
 */
package com.obsalio.app.fmt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.TipsDialog;
import com.obsalio.util.AppUtil;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;

//客户服务
public final class HelpFragment extends BaseFragment
{
	/**
	 * Passed to requestPermissions and matched as a case label in onRequestPermissionsResult.
	 */
	private final int callPhoneRequestCode = 1; //申请拨打电话权限请求码
	private TextView callPhoneText;//拨打电话
	private LinearLayout callPhoneLayout;
	private TextView qqText;
	private LinearLayout qqLayout;
	private TextView wechatText;
	private LinearLayout wechatLayout;
	private TextView timeText;
	private LinearLayout timeLayout;
	private TextView versionText;
	/**
	 * Counts version-label taps; 5 opens the info dialog.
	 */
	private int versionClickCount = 0;//彩蛋点击
	final Logger logger = Logger.getInstance();//日志输出类
	
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}
	
	@Override
	protected void initData()
	{
		
    }
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		if (this.rootView == null) 
		{
			rootView = inflater.inflate(R.layout.sdk7477_fmt_help, container, false);
			logoLeft = (ImageView) this.findView(R.id.sdk7477_header_logo_l);
			logoLeft.setVisibility(View.VISIBLE);
			closeButton = (ImageView) this.findView(R.id.sdk7477_header_close);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			helpButton = (ImageView) this.findView(R.id.sdk7477_header_help);//帮助按钮
			helpButton.setOnClickListener(this); 
			helpButton.setVisibility(View.GONE);
			
			titleText = (TextView) this.findView(R.id.sdk7477_title_tv);
			titleText.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));
			callPhoneText = (TextView)this.findView(R.id.sdk7477_cusmser_tv_callphone);//电话
			this.callPhoneLayout = (LinearLayout)this.findView(R.id.sdk7477_cusmser_ll_callphone);
			callPhoneLayout.setOnClickListener(this);
			this.qqText = (TextView)this.findView(R.id.sdk7477_cusmser_tv_qq);
			this.qqLayout = (LinearLayout)this.findView(R.id.sdk7477_cusmser_ll_qq);
			qqLayout.setOnClickListener(this);
			this.wechatText = (TextView)this.findView(R.id.sdk7477_cusmser_tv_wechat);
			this.wechatLayout = (LinearLayout)this.findView(R.id.sdk7477_cusmser_ll_wechat);
			wechatLayout.setOnClickListener(this);
			this.timeText = (TextView)this.findView(R.id.sdk7477_cusmser_tv_time);
			this.timeLayout = (LinearLayout)this.findView(R.id.sdk7477_cusmser_ll_time);
			timeLayout.setOnClickListener(this);
			this.versionText = (TextView)this.findView(R.id.sdk7477_cusmser_tv_version);//版本号
			String text = this.getString(R.string.sdk7477_newest_version) + "1.8.14";
			versionText.setText(text);
			versionText.setOnClickListener(this);
		}//end if
		
		return rootView;
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		// Resetting on resume means all five taps must fall within one resumed session.
		this.versionClickCount = 0;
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
		
		// Each branch returns after handling its view, so at most one branch runs per click.
		if(v == this.callPhoneLayout)
		{
			TipsDialog dialog = new TipsDialog(context);
			dialog.setTitleText(context.getString(R.string.sdk7477_tips));//标题
			dialog.setMessageText(context.getString(R.string.sdk7477_call_phone));
			dialog.setConfirmCallback(new IDialogButtonCallback()
			{
				
				@Override
				public void onButtonClick()
				{
					// Confirming goes through the permission check instead of dialing directly.
					requestCallPhone(HelpFragment.this);
				}
			});
			dialog.setCancelCallback(new IDialogButtonCallback()
			{
				
				@Override
				public void onButtonClick()
				{
				}
			});
			dialog.show();
			return;
		}
		
		if(v == this.qqLayout)
		{
			String copyString = this.qqText.getText().toString();
			ClipboardUtil.copy(context, copyString);
            ToastUtil.show(context, R.string.sdk7477_copy_to_clipboard);
            
            copyString = ClipboardUtil.getText(context);
			logger.debug(copyString);
			
			return;
		}
		
		if(v == this.wechatLayout)
		{
			// The WeChat row copies a string resource, not the text shown in wechatText.
			String copyString = this.getString(R.string.sdk7477_wechat_id);
			ClipboardUtil.copy(context, copyString);
            ToastUtil.show(context, R.string.sdk7477_copy_to_clipboard);
            
            copyString = ClipboardUtil.getText(context);
			logger.debug(copyString);
			
			return;
		}
		
		if(v == this.timeLayout)
		{
			// The hours row only logs its text.
			String text = this.timeText.getText().toString();
			logger.debug(text);
			return;
		}
		
		if(v == this.versionText)
		{
			this.versionClickCount += 1;
			
			// Exactly 5 opens the dialog, then the count returns to 0, so the 10th tap in total
			// opens it again.
			if(this.versionClickCount == 5)
			{
				TipsDialog dialog = new TipsDialog(context);
				dialog.setTitleText(context.getString(R.string.sdk7477_tips));
				
				StringBuilder sb = new StringBuilder();
				sb.append("PackageName: " + context.getPackageName() + "\n");
				sb.append("Certificate fingerprint MD5: ");
				Signature signature = AppUtil.getSignature(context, context.getPackageName());//获取当前应用 包名 对应的 签名信息
				// With no signature found, the fingerprint line stays empty.
				String sign = (signature == null ? "" : AppUtil.md5(signature.toByteArray()));
				sb.append(sign + "\n");
				sb.append("App Version Code: " + AppUtil.getVersionCode(context) + "\n");
				sb.append("App Version Name: " + AppUtil.getVersionName(context) + "\n");
				sb.append("7477SDK Version Code: 204\n");//SDK版本号
				sb.append("7477SDK Version Name: 1.8.14\n");//SDK版本名称
				sb.append("7477SDK Debug Status: " + SDK7477.getDebug() + "\n");//SDK debug状态
				sb.append("7477SDK AppId: " + SDK7477.getInstance().getAppId(context) + "\n");//客户应用id
				sb.append("7477SDK AppKey: " + SDK7477.getInstance().getAppKey(context) + "\n");//客户应用密钥
				sb.append("7477SDK TgKey: " + SDK7477.getInstance().getTGKey(context) + "\n");//TG密钥
				sb.append("7477SDK ServerId: " + SDK7477.getInstance().getServerId() + "\n");//服务器id
				sb.append("7477SDK Channel: " + SDK7477.getInstance().getChannel(context));//渠道信息
				
				String msg = sb.toString();
				dialog.setMessageText(msg);
				
				dialog.setConfirmText(this.getString(android.R.string.ok));
				// The cancel button is labelled copy; its callback copies the whole message and
				// dismisses the dialog.
				dialog.setCancelText(R.string.sdk7477_copy);
				dialog.setCancelCallback(new IDialogButtonCallback()
				{
					
					@Override
					public void onButtonClick()
					{
						ClipboardUtil.copy(context, msg);
			            ToastUtil.show(context, R.string.sdk7477_copy_to_clipboard);
			            
			            logger.debug(ClipboardUtil.getText(context));
			            dialog.dismiss();
					}
					
				});
				
				dialog.setCancelable(true);
				this.showDialog(dialog, "TipsDialog");
				
				this.versionClickCount = 0;
			}//end if
			
			return;
		}
		
	}

	/**
	 * ACTION_CALL places the call directly, without opening the dialer, and needs CALL_PHONE
	 * granted.
	 */
	void callPhone()
	{
		String phone = callPhoneText.getText().toString();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}
	
	//没有拨打电话权限时先申请权限，否则直接拨打
	static void requestCallPhone(HelpFragment fragment)
	{
		// Context.checkSelfPermission exists from API 23.
		if(fragment.context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
		{
			// When a rationale is due, a toast appears, and the permission is requested either
			// way.
			if(fragment.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE))
			{
				ToastUtil.show(fragment.context, "Please grant the permission this time");
			}
			fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, fragment.callPhoneRequestCode);
		}
		else
		{
			fragment.callPhone();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode)
		{
			// A grant dials through callPhone; a denial or a cancelled request only logs a
			// warning.
			case callPhoneRequestCode:
			{
			  // If request is cancelled, the result arrays are empty.
			  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			  {
				  callPhone();
			  } 
			  else 
			  {
				  logger.warn("not permission call_phone");
			  }
			}
		}
	}
	
}
