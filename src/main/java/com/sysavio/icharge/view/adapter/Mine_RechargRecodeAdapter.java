/*
 * Shows a list of recharge records in a ListView, one inflated and recycled row per record. Each
 * row shows the date, the recharge type, the amount converted from hundredths to a decimal with a
 * currency prefix, and the card number. Missing values are shown as empty text.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RechargeRecord;

import java.util.List;

public class Mine_RechargRecodeAdapter extends BaseAdapter{

	private List<RechargeRecord> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These fields are cleared for each row and only overwritten when a record's value is
	 * non-null. A row with a null field therefore shows an empty value.
	 */
	private String datetime="",cardNumber="",type="",amount = "";

	public Mine_RechargRecodeAdapter(List<RechargeRecord> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView,  ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no view to recycle. Recycled rows get their
		// ViewHolder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recharg_recode, null);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			viewHolder.txtType = (TextView) convertView.findViewById(R.id.txtType);
			viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
			viewHolder.txtCard = (TextView) convertView.findViewById(R.id.txtCard);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RechargeRecord rr = list.get(position);
		datetime = ""; cardNumber = ""; type = ""; amount = "";

		if (null != rr.chargetype){
			type = rr.chargetype;
		}
		// Amounts are in hundredths and are padded to at least 3 digits before the point is
		// inserted. For example, "7" becomes "007" and then "0.07", and "1500" becomes "15.00".
		// The padded value is written back into the record.
		if(null != rr.amount){
			if(rr.amount.length() < 3){
				rr.amount = "00"+rr.amount;
				rr.amount= rr.amount.substring(rr.amount.length() - 3);
			}
			amount = rr.amount.substring(0, rr.amount.length() - 2) + '.' + rr.amount.substring(rr.amount.length() - 2);
		}

		viewHolder.txtMoney.setText("金额:￥"+amount+"元");
		viewHolder.txtType.setText(type);
		if (null != rr.datetime){
			datetime = rr.datetime;
		}
		viewHolder.txtDate.setText(datetime);
		if (null != rr.cardNumber){
			cardNumber = rr.cardNumber;
		}
		viewHolder.txtCard.setText("卡号："+cardNumber);


		return convertView;
	}


	private class ViewHolder {
		public TextView  txtDate,txtMoney,txtType,txtCard;
	}

}
