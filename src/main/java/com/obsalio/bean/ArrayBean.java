/*
 * This is an API answer whose data is a list of gift bags, alongside ret and msg.
 */
package com.obsalio.bean;

import java.util.List;

public class ArrayBean extends ObjectBean
{
	public List<GiftbagBean> data;
}
