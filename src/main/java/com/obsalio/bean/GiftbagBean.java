/*
 * This is a plain holder filled by the JSON converter; its fields are public and the getters just
 * return them, with no checks or defaults.
 */
package com.obsalio.bean;

/** One gift type, with this user's received state and card number. */
public class GiftbagBean
{
	public String cardTypeId;
	public String name;
	public String cardContent;
	public String logo;
	public boolean received;
	public String cardNum;

	public String getCardTypeId()
	{
		return cardTypeId;
	}

	public String getName()
	{
		return name;
	}

	public String getCardContent()
	{
		return cardContent;
	}

	public String getLogo()
	{
		return logo;
	}

	public boolean isReceived()
	{
		return received;
	}

	public String getCardNum()
	{
		return cardNum;
	}
}
