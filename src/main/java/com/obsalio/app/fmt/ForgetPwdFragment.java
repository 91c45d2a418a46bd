/*
 * Runs a two-step password reset: step one takes an account and an SMS code, and step two takes a
 * new password twice and submits it encrypted. createView inflates the layout once. When the
 * arguments carried a username, it also locks the account field and asks for a code at once.
 * onClick checks the input of whichever step is visible and calls sendRequest, which builds a
 * signed map for each URL and passes it to doRequest. Replies return through onRequestSuccess and
 * onRequestFail, matched on the same URL strings; they switch layouts, stop the shared
 * SmsCountdown, or close the page after a reset. initData must create countdownTimer before
 * createView binds it.
 */
package com.obsalio.app.fmt;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.helper.FragmentHandler;
import com.obsalio.helper.SmsCountdown;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class ForgetPwdFragment extends BaseFragment
{
	/**
	 * Set from the KEY_FMT_EXTRAS argument, then overwritten from accountInput on every step-one
	 * and step-two submit; this is the username sent with the check and reset requests.
	 */
	private String username;
	/**
	 * Result of ApiConfig.encrypt on the trimmed new password; sent as pr_info in the reset
	 * request.
	 */
	private String encryptedPwd;
	/**
	 * The visibility of this layout and of secondStepLayout is the only record of the current
	 * step; onClick reads it to decide what the next button submits.
	 */
	private View firstStepLayout;
	private EditText accountInput;
	private EditText smsCodeInput;
	private Button getSmsButton;
	private View secondStepLayout;
	/**
	 * Package-visible so pwdCheckedListener can tell which field a checkbox controls.
	 */
	EditText newPwdInput;
	EditText newPwdAgainInput;
	CheckBox showPwdCheck;
	CheckBox showPwdAgainCheck;
	private Button nextStepButton;
	/**
	 * Created in initData and released in onDetach.
	 */
	private FragmentHandler handler;
	/**
	 * Shared by the get-SMS button and the automatic request in createView; cancelled in onDestroy
	 * and stopped whenever an SMS request is refused or fails.
	 */
	private SmsCountdown countdownTimer;
	private final Logger logger = Logger.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData()
	{
		// A missing arguments bundle leaves username null, which skips the automatic SMS request
		// in createView.
		Bundle b = this.getArguments();
		if(b == null)
			logger.debug("bundle is null");
		else
			this.username = b.getString("KEY_FMT_EXTRAS");
		
		handler = new FragmentHandler(hostActivity, this);
		countdownTimer = new SmsCountdown();
    }
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		// Views and listeners are set up only on first inflation, and so is the username block below.
		boolean firstInflation = rootView == null;
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.sdk7477_fmt_forgetpwd, container, false);
			logoLeft = (ImageView) this.findView(R.id.sdk7477_header_logo_l);
			logoLeft.setVisibility(View.VISIBLE);
			closeButton = (ImageView) this.findView(R.id.sdk7477_header_close);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			helpButton = (ImageView) this.findView(R.id.sdk7477_header_help);
			helpButton.setOnClickListener(this); 
			helpButton.setVisibility(View.GONE);
			titleText = (TextView) this.findView(R.id.sdk7477_title_tv);
			titleText.setText(getString(R.string.sdk7477_forgetpwd_title));
			
			//第一步 输入用户名和验证码
			firstStepLayout = this.findView(R.id.sdk7477_forgetpwd_ll_first);
			accountInput = (EditText)findView(R.id.sdk7477_forgetpwd_acn);//用户名
			smsCodeInput = (EditText)findView(R.id.sdk7477_forgetpwd_smscode);//验证码
			getSmsButton = (Button)findView(R.id.sdk7477_forgetpwd_getsms);//获取短信
			getSmsButton.setOnClickListener(this);
			// Must come after the three views are looked up, because the countdown receives the
			// views themselves.
			countdownTimer.bind(this.context, this.accountInput, this.smsCodeInput, this.getSmsButton);
			
			//第二步 输入新密码和确认密码
			secondStepLayout = this.findView(R.id.sdk7477_forgetpwd_ll_second);
			newPwdInput = (EditText)this.findView(R.id.sdk7477_forgetpwd_pwd);
			newPwdAgainInput = (EditText)this.findView(R.id.sdk7477_forgetpwd_pwd2);
			showPwdAgainCheck = (CheckBox)this.findView(R.id.sdk7477_forgetpwd_eye2);
			// Both checkboxes share one listener, which tells them apart by identity.
			showPwdAgainCheck.setOnCheckedChangeListener(pwdCheckedListener);
			showPwdCheck = (CheckBox)this.findView(R.id.sdk7477_forgetpwd_eye);
			showPwdCheck.setOnCheckedChangeListener(pwdCheckedListener);
			
			//下一步 下一步‘完成’
			nextStepButton = (Button) this.findView(R.id.sdk7477_forgetpwd_nextstep);
			nextStepButton.setOnClickListener(this);
		}
		
		// username is also overwritten in onClick at step one. Only the first inflation locks the
		// account in and asks for a code, so a view created again sends no new SMS request.
		if(firstInflation && this.username != null)
		{
			this.accountInput.setText(username);
			this.accountInput.setEnabled(false);
			this.accountInput.setFocusable(false);
			
			// The countdown starts before any reply arrives. A server answer with ret != 0 or a
			// failed request stops it again.
			this.countdownTimer.startCountdown();
			this.sendRequest(ApiConfig.getInstance().forgetPwdSmsUrl, "", this.username);
		}
		
		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.countdownTimer.cancel();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.handler.release();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		if(v == this.getSmsButton)
		{
			String account = this.accountInput.getText().toString();
			
			// Only emptiness is checked, so an account of spaces still starts the countdown and
			// reaches the server.
			if(TextUtils.isEmpty(account))
			{
				ToastUtil.show(context, R.string.sdk7477_no_username_warning);
				return;
			}
			// The countdown runs while the reply is pending; onRequestSuccess or onRequestFail
			// stops it if the request does not succeed.
			this.countdownTimer.startCountdown();
			
			this.sendRequest(ApiConfig.getInstance().forgetPwdSmsUrl,"", account);
		}
		else if(v == this.nextStepButton)
		{
			// One button serves both steps. The layout switch happens only in onRequestSuccess
			// after the server accepts the code, so until then this branch keeps running.
			if(this.firstStepLayout.getVisibility() == View.VISIBLE)
			{
				this.username = this.accountInput.getText().toString();
				String smsCode = this.smsCodeInput.getText().toString();
				
				if(TextUtils.isEmpty(username))
				{
					ToastUtil.show(context, R.string.sdk7477_no_username_warning);
					return;
				}
				
				if(TextUtils.isEmpty(smsCode))
				{
					ToastUtil.show(context, R.string.sdk7477_no_ver_code_warning);
					return;
				}
				
				// A non-empty tip makes sendRequest register a waiting dialog; the SMS requests
				// pass an empty tip and show none.
				this.sendRequest(ApiConfig.getInstance().forgetPwdCheckUrl, getString(R.string.sdk7477_please_waiting), this.username, smsCode);
				
			}//end if
			else if(this.secondStepLayout.getVisibility() == View.VISIBLE)
			{
				// Step two reads the account field again instead of relying on the value saved at
				// step one.
				username = this.accountInput.getText().toString();
				String newPwd = newPwdInput.getText().toString().trim();
				String newPwdAgain = newPwdAgainInput.getText().toString().trim();
				
				if(TextUtils.isEmpty(username))
				{
					ToastUtil.show(context, R.string.sdk7477_no_username_warning);
					return;
				}
				
				if(TextUtils.isEmpty(newPwd))
				{
					this.showWarning(this.getString(R.string.sdk7477_no_new_pwd_warning));
					return;
				}
				
				if(TextUtils.isEmpty(newPwdAgain))
				{
					this.showWarning(this.getString(R.string.sdk7477_no_again_pwd_warning));
					return;
				}
				
				// Emptiness, comparison and encryption all use trimmed text. For example, " abc" and
				// "abc " both become "abc" and match.
				if(newPwdAgain.equals(newPwd) == false)
				{
					this.showWarning(this.getString(R.string.sdk7477_pwd_inconsistent));
					return;
				}

				// Only the encrypted form is passed to sendRequest.
				encryptedPwd = ApiConfig.encrypt(newPwd);
				sendRequest(ApiConfig.getInstance().resetPwdUrl, getString(R.string.sdk7477_please_waiting), this.username, encryptedPwd);
			}
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		return super.onBackPressed();
	}
	
	@Override
	public void sendRequest(final String url, String tips, String... params)
	{
		// The dialog callback does nothing, so its button only closes whatever registerCallback
		// shows.
		if(Util.notEmpty(tips))
			registerCallback(tips, new IDialogButtonCallback()
			{
				@Override
				public void onButtonClick()
				{
				}
			});
		
		// Each branch adds appid, username, its own step field and ts, then signs the map with the
		// app key and adds sign last, so the signature covers only the earlier entries. A URL
		// matching no branch sends nothing.
		Map<String, String> map = new HashMap<String, String>();
		if(ApiConfig.getInstance().forgetPwdSmsUrl.equals(url))
		{
			String appId = SDK7477.getInstance().getAppId(context);
			map.put("appid", appId);
			map.put("username", params[0]);//username
			// Millisecond timestamp as a decimal string, part of the signed data.
			map.put("ts", System.currentTimeMillis() + "");
			
			String appKey = SDK7477.getInstance().getAppKey(context);
			String sign = Util.getSign(map, appKey);
			map.put("sign", sign);
			
			doRequest(ApiConfig.getInstance().forgetPwdSmsUrl, map, this, ApiConfig.getInstance().forgetPwdSmsUrl);
		}
		else if(ApiConfig.getInstance().forgetPwdCheckUrl.equals(url))
		{
			String appId = SDK7477.getInstance().getAppId(context);
			map.put("appid", appId);
			map.put("username", params[0]);//username
			map.put("code", params[1]);//验证码
			map.put("ts", System.currentTimeMillis() + "");
			
			String appKey = SDK7477.getInstance().getAppKey(context);
			String sign = Util.getSign(map, appKey);// 生成sign字段参数
			map.put("sign", sign);
			
			this.doRequest(ApiConfig.getInstance().forgetPwdCheckUrl, map, this, ApiConfig.getInstance().forgetPwdCheckUrl);
		}
		else if(ApiConfig.getInstance().resetPwdUrl.equals(url))
		{
			String appId = SDK7477.getInstance().getAppId(context);
			map.put("appid", appId);//appid
			map.put("username", params[0]);//username
			map.put("pr_info", params[1]);//pr_info
			map.put("ts", System.currentTimeMillis() + "");
			
			String appKey = SDK7477.getInstance().getAppKey(context);
			String sign = Util.getSign(map, appKey);
			map.put("sign", sign);
			
			this.doRequest(ApiConfig.getInstance().resetPwdUrl, map, this, ApiConfig.getInstance().resetPwdUrl);
		}
		
	}

	@Override
	public void onRequestSuccess(final String url, final Object response)
	{
		super.onRequestSuccess(url, response);
		// The loading dialog is dismissed before any branch, so it closes whether ret is 0 or not.
		this.dismissLoading();
		
		//通过用户名发送验证码
		if(ApiConfig.getInstance().forgetPwdSmsUrl.equals(url) == true)
		{
			// Each branch assumes the response for these URLs is an ObjectBean; a different type
			// would throw ClassCastException here.
			ObjectBean bean = (ObjectBean)response;
			if(bean.getRet() == 0)
			{
				logger.debug("by username send smscode success");
				return;
			}
			
			ToastUtil.show(context, bean.getMsg());
			// A refused SMS request stops the countdown started by onClick or createView.
			countdownTimer.stopCountdown();
			return;
		}
		
		//验证用户名和验证码
		if(ApiConfig.getInstance().forgetPwdCheckUrl.equals(url) == true)
		{
			ObjectBean bean = (ObjectBean)response;
			
			if(bean.getRet() == 0)
			{
				// Swapping the layouts and relabelling the button sends the next click on it into
				// the step-two branch of onClick.
				this.firstStepLayout.setVisibility(View.GONE);
				this.secondStepLayout.setVisibility(View.VISIBLE);
				this.nextStepButton.setText(this.getString(R.string.sdk7477_done));
				return;
			}
			
			ToastUtil.show(context, bean.getMsg());
			// A refused code check also stops the countdown.
			countdownTimer.stopCountdown();
			return;
		}
		
		//重置密码
		if(ApiConfig.getInstance().resetPwdUrl.equals(url) == true)
		{
			ObjectBean bean = (ObjectBean)response;
			
			if(bean.getRet() == 0)
			{	
				this.showMessage("", this.getString(R.string.sdk7477_msg_resetpwd_success));
				// The page closes right after the success message is requested, on the same call.
				this.closePage();
			}
			else
			{
				logger.error(bean.getMsg());
				ToastUtil.show(context, bean.getMsg());
			}
		}
	}
	
	@Override
	public void onRequestFail(String url, Throwable throwable)
	{
		super.onRequestFail(url, throwable);
		this.dismissLoading();
		// Only a failed SMS request stops the countdown; failed check or reset requests just
		// dismiss the loading dialog.
		if(ApiConfig.getInstance().forgetPwdSmsUrl.equals(url))
			countdownTimer.stopCountdown();
	}
	
	
	/**
	 * Any checkbox other than showPwdCheck maps to newPwdAgainInput. Checked shows the text as
	 * visible-password input, and unchecked masks it again.
	 */
	private CompoundButton.OnCheckedChangeListener pwdCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			EditText editText;
			if(buttonView == showPwdCheck)
			{
				editText = newPwdInput;
			}
			else
			{
				editText = newPwdAgainInput;
			}
			
			if(isChecked)
			{
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			else
			{
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			
			String pwd = editText.getText().toString();
			// Puts the cursor back at the end after the input type changes, for example at
			// position 8 for an 8-character password.
			editText.setSelection(pwd.length());
		}
	};

	
}
