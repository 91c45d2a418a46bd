/*
 * This is the answer to the card-number call, carrying a single gift bag as its data.
 */
package com.obsalio.bean;

public class NumBean extends ObjectBean
{
	public GiftbagBean data;
}
