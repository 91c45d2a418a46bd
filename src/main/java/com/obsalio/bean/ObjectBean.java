/*
 * This base answer is extended by ArrayBean and NumBean, which add a typed data field.
 */
package com.obsalio.bean;

/** An answer of the 7477 API: ret 0 is success, else msg tells why. */
public class ObjectBean
{
	public int ret;
	public String msg;

	public int getRet()
	{
		return ret;
	}

	public String getMsg()
	{
		return msg;
	}
}
