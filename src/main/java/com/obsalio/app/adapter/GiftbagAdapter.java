/*
 * Binds a list of GiftbagBean to gift rows, each showing the logo, name and card content. One
 * shared click listener finds which gift was pressed through the button's tag.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalio.api.R;
import com.obsalio.bean.GiftbagBean;

import java.util.List;

/** One row per gift; the row's operate button carries its GiftbagBean as tag. */
public final class GiftbagAdapter extends BaseAdapter
{
	private final Context context;
	private final List<GiftbagBean> gifts;
	/**
	 * Read when a row is bound, so a listener set later reaches only the rows bound after that.
	 */
	private View.OnClickListener listener;

	public GiftbagAdapter(Context context, List<GiftbagBean> gifts)
	{
		this.context = context;
		this.gifts = gifts;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return gifts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position itself is the id, so ids do not stay with a gift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row has every view, the tag and the listener rebound below, so it never keeps
		// the previous gift's data.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sdk7477_item_giftbag, parent, false);
		GiftbagBean gift = gifts.get(position);
		ImageLoader.getInstance().displayImage(gift.getLogo(), (ImageView) row.findViewById(R.id.sdk7477_gift_item_icon));
		((TextView) row.findViewById(R.id.sdk7477_gift_item_name)).setText(gift.getName());
		((TextView) row.findViewById(R.id.sdk7477_gift_item_content)).setText(gift.getCardContent());
		View button = row.findViewById(R.id.sdk7477_gift_item_btn_operat);
		button.setTag(gift);
		button.setOnClickListener(listener);
		return row;
	}
}
