/*
 * Immutable payment answer holding the echoed order id and the server message, rendered as JSON by
 * toString.
 */
package com.obsalio.api;

import com.alibaba.fastjson.JSON;

public class PayResult
{
	private final String orderId;
	private final String msg;

	public PayResult(String orderId, String msg)
	{
		this.orderId = orderId;
		this.msg = msg;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getMsg()
	{
		return msg;
	}

	@Override
	public String toString()
	{
		return JSON.toJSONString(this);
	}
}
