/*
 * Immutable login answer that SDK7477 builds from the server data and hands to a CallbackListener;
 * toString renders it as JSON with fastjson.
 */
package com.obsalio.api;

import com.alibaba.fastjson.JSON;

/** A login's answer; on failure only msg is set. */
public class LoginResult
{
	private final String uid;
	private final String userName;
	private final String token;
	private final String nickName;
	private final String msg;

	public LoginResult(String uid, String userName, String token, String nickName, String msg)
	{
		this.uid = uid;
		this.userName = userName;
		this.token = token;
		this.nickName = nickName;
		this.msg = msg;
	}

	public String getUid()
	{
		return uid;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getToken()
	{
		return token;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getMsg()
	{
		return msg;
	}

	@Override
	public String toString()
	{
		// Fastjson serializes through the getters, so every field that has a getter appears in the
		// text.
		return JSON.toJSONString(this);
	}
}
