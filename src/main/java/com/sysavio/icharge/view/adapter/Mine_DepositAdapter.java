/*
 * Binds recharge-history records to rows showing operation date, transaction kind, amount,
 * accepting channel and payment method. The amount arrives as a string in cents and is turned into
 * a two-decimal yuan figure before display. The other fields are shown as given.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.RechargeHisQueryResponse;

import java.math.BigDecimal;
import java.util.List;

public class Mine_DepositAdapter extends BaseAdapter {
	
	private ViewHolder holder;
	private List<RechargeHisQueryResponse.RechargeHisGroup> rechargeList;
	private Context context;
	private RechargeHisQueryResponse.RechargeHisGroup tmpRechargeHisGroup;
	private View view;
	
	public Mine_DepositAdapter(Context context, List<RechargeHisQueryResponse.RechargeHisGroup> rechargeList) {
		super();
		this.context = context;
		this.rechargeList = rechargeList;
	}

	@Override
	public int getCount() {
		
		// A null list gives 0 rows, so list.get below is only called for valid positions.
		return rechargeList!=null?rechargeList.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return rechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	private class ViewHolder {
		TextView txtOperDate, txtTransKind, txtAmount,
		 txtAcceptChannel, txtPaymentMethod;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates and caches the five text views only when no recycled row is given; otherwise
		// the holder comes from the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_deposite, null);
			holder.txtOperDate = (TextView) view.findViewById(R.id.txt_OperDate);
			holder.txtTransKind = (TextView) view.findViewById(R.id.txt_TransKind);
			holder.txtAmount = (TextView) view.findViewById(R.id.txt_Amount);
			holder.txtAcceptChannel = (TextView) view.findViewById(R.id.txt_AcceptChannel);
			holder.txtPaymentMethod = (TextView) view.findViewById(R.id.txt_PaymentMethod);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		tmpRechargeHisGroup = rechargeList.get(position);
		if(null == tmpRechargeHisGroup.cardNo) {
			tmpRechargeHisGroup.cardNo = "";
		}
		
		// Long.valueOf throws NumberFormatException on a null or non-numeric amount. Dividing by
		// 100 at scale 2 with half-up rounding gives yuan, for example "10000" becomes 100.00 and
		// "7" becomes 0.07.
		String tempMoneyStr = BigDecimal.valueOf(Long.valueOf(tmpRechargeHisGroup.amount)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
		
		holder.txtOperDate.setText(tmpRechargeHisGroup.operDate);
		holder.txtTransKind.setText(tmpRechargeHisGroup.transKind);
		holder.txtAmount.setText("￥" + tempMoneyStr);
		holder.txtAcceptChannel.setText(tmpRechargeHisGroup.acceptChannel);
		holder.txtPaymentMethod.setText(tmpRechargeHisGroup.paymentMethod);
		
		return view;
	}

}
