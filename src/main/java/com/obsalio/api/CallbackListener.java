/*
 * Generic result callback; T is the payload, such as LoginResult or PayResult.
 */
package com.obsalio.api;

/** status 2000 success, 2001 failure, 2002 cancel. */
public interface CallbackListener<T>
{
	void callback(int status, T data);
}
