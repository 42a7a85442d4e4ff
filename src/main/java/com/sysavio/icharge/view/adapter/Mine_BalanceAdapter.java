/*
 * Lists balance account groups in a ListView, converts each group's fees from fen to yuan, and
 * picks labels and the refund button from the card type given at construction. The response set
 * through setRefund supplies the refundable balance shown on every row. When the button is tapped,
 * that response is passed to the OnClickListener together with the row's cardNo. setRefundBtn
 * enables or disables the button on all rows and redraws the list.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.RefundMoneyResponse;
import com.sysavio.icharge.service.response.terrace.BalanceQueryResponse;
import com.sysavio.icharge.utils.context.App;

import java.math.BigDecimal;
import java.util.List;

public class Mine_BalanceAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceQueryResponse.AcctGroup> balanceList;
	/**
	 * Scratch fields that every getView call overwrites for the row being bound.
	 */
	private ViewHolder holder;
	private View view;
	private BalanceQueryResponse.AcctGroup AcctGroupInfo;
	/**
	 * Replaced by the constructor argument, which must not be null since equals is called on it.
	 * "2" gives the App-account label, "3" shows zero fees and hides the button, and anything else
	 * gives the card-number label.
	 */
	private String CardType = "1";
	/**
	 * Starts as a new RefundMoneyResponse until setRefund replaces it; its data is read on every
	 * bind for the refundable balance.
	 */
	private RefundMoneyResponse refund = new RefundMoneyResponse();
	/**
	 * Enabled state for every refund button, set only through setRefundBtn.
	 */
	private boolean type = false;

	public Mine_BalanceAdapter(Context context,
			List<BalanceQueryResponse.AcctGroup> balanceList,String cardType) {
		this.context = context;
		this.balanceList = balanceList;
		this.CardType=cardType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return balanceList != null ? balanceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return balanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (null == convertView) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_balance, null);

			holder.TxtCardName = view.findViewById(R.id.TxtCardName);
			holder.txtCardNo = view.findViewById(R.id.txt_CardNo);
			
			holder.txtRealFee = view.findViewById(R.id.txt_RealFee);
			holder.txtMainAcctFee = view.findViewById(R.id.txt_MainAcctFee);
			holder.txtOtherAcctFee = view.findViewById(R.id.txt_OtherAcctFee);
			holder.tv_refund = view.findViewById(R.id.tv_refund);
			holder.btn_submit = view.findViewById(R.id.btn_submit);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		AcctGroupInfo = balanceList.get(position);
		// The null card number is replaced with "" in the record itself, so the later click
		// callback receives "" rather than null.
		if (AcctGroupInfo.cardNo == null) {
			AcctGroupInfo.cardNo = "";
		}

		// Amounts are in fen; show them in yuan with two decimals
		String txt_RealFee = BigDecimal
				.valueOf(Long.valueOf(AcctGroupInfo.realFee)).divide(
						new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
				.toString();
		// Same conversion as above: 1234 fen becomes "12.34" and 5 becomes "0.05"; whole fen
		// divide exactly by 100, so HALF_UP never rounds here.
		String txt_MainAcctFee = BigDecimal
				.valueOf(Long.valueOf(AcctGroupInfo.mainAcctFee)).divide(
						new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
				.toString();
		String txt_OtherAcctFee = BigDecimal
				.valueOf(Long.valueOf(AcctGroupInfo.otherAcctFee)).divide(
						new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
				.toString();

		if (CardType.equals("2")){
			holder.TxtCardName.setText("  App账户:");
		}else{
			holder.TxtCardName.setText("  充电卡号:");
		}

		// The same refundable balance appears on every row, printed as it comes in the refund
		// response without conversion.
		holder.tv_refund.setText("¥" + refund.data.refundableBalance+"元");

		holder.txtCardNo.setText(AcctGroupInfo.cardNo);
		// Type "3" shows fixed zeros whatever the converted fees are.
		if (CardType.equals("3")){
			holder.txtRealFee.setText("¥0.00元");
			holder.txtMainAcctFee.setText("¥0.00元");
			holder.txtOtherAcctFee.setText("¥0.00元");
		}else{
			holder.txtRealFee.setText("¥" + txt_RealFee+"元");
			holder.txtMainAcctFee.setText("¥" + txt_MainAcctFee+"元");
			holder.txtOtherAcctFee.setText("¥" + txt_OtherAcctFee+"元");
		}




		// The button is visible only when App.isCheck() is true, and type "3" hides it regardless;
		// visibility is reset on each bind because rows are recycled.
		if (App.isCheck()){
			holder.btn_submit.setVisibility(View.VISIBLE);
		}else {
			holder.btn_submit.setVisibility(View.GONE);
		}

		if (CardType.equals("3")){
			holder.btn_submit.setVisibility(View.GONE);
		}

		holder.btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's cardNo ("" if it was null) and the refund response current at
				// tap time; the listener is called directly, so it must be set before a button can
				// be tapped.
				onClickListener.onClick(balanceList.get(position).cardNo, refund);
			}
		});
		// The enabled state is applied on each bind, so recycled buttons follow the last
		// setRefundBtn call.
		if (type) {
			holder.btn_submit.setEnabled(true);
		} else {
			holder.btn_submit.setEnabled(false);
		}
		return view;
	}

	private class ViewHolder {
		private TextView TxtCardName;
		private TextView txtCardNo;
		private TextView txtRealFee;
		private TextView txtMainAcctFee;
		private TextView txtOtherAcctFee;
		private TextView tv_refund;
		private Button btn_submit;
	}

	private Mine_BalanceAdapter.OnClickListener onClickListener;

	public void setOnClickListener(Mine_BalanceAdapter.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		void onClick(String cardNo, RefundMoneyResponse  refund);
	}

	public void setRefundBtn(boolean isEnable) {
		this.type = isEnable;
		// Redraws all rows so visible buttons take the new enabled state at once.
		notifyDataSetChanged();
	}

	public void setRefund(RefundMoneyResponse refund) {
		// No redraw here; the new balance shows on the next bind, e.g. after setRefundBtn.
		this.refund = refund;
	}

}
