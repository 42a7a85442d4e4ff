/*
 * Fills charge-history rows from ChargeHisGroup records. Each row shows a start–end date range,
 * energy to four decimals, the fee turned from cents into yuan, the card number, station name and
 * pole code. The member type is read once when the adapter is built. For type 1 the row also shows
 * a struck-through amount, the fee divided by 0.95, beside the amount charged. When the card-type
 * string passed in equals "2", the card-number row is hidden.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.response.terrace.ChargeHisQueryResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.context.App;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Description: 充电记录适配器
 */
public class Mine_ChargeAdapter extends BaseAdapter {

	private ViewHolder holder;
	private List<ChargeHisQueryResponse.ChargeHisGroup> rechargeList;
	private Context context;
	private ChargeHisQueryResponse.ChargeHisGroup tmpChargeHisGroup;
	private View view;

	private String tmpCardType;

	private int user_type ;

	public Mine_ChargeAdapter(Context context, List<ChargeHisQueryResponse.ChargeHisGroup> rechargeList,String tmpCardType) {
		super();
		this.context = context;
		this.rechargeList = rechargeList;
		this.tmpCardType = tmpCardType;
		// Read only here, so later preference changes do not reach an existing adapter. The stored
		// value's string form must parse as an int, or the constructor throws
		// NumberFormatException.
		user_type = Integer.parseInt(SharedPreferencesUtil.get(SystemConfig.USER_TYPE,0).toString());//会员
	}

	@Override
	public int getCount() {

		return rechargeList != null ? rechargeList.size() : 0;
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
		LinearLayout llCardNo;
		TextView txtChargeDate, txtChargePower, txtTotalFee,txtTotalFee1, txtCardNo, txtStationName, txtPoleCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_charge, null);
			holder.llCardNo = (LinearLayout) view.findViewById(R.id.ll_CardNo);
			holder.txtChargeDate = (TextView) view.findViewById(R.id.txt_ChargeDate);
			holder.txtChargePower = (TextView) view.findViewById(R.id.txt_ChargePower);
			holder.txtTotalFee = (TextView) view.findViewById(R.id.txt_TotalFee);
			holder.txtTotalFee1 = (TextView) view.findViewById(R.id.txt_TotalFee1);
			holder.txtCardNo = (TextView) view.findViewById(R.id.txt_CardNo);
			holder.txtStationName = (TextView) view.findViewById(R.id.txt_StationName);
			holder.txtPoleCode = (TextView) view.findViewById(R.id.txt_PoleCode);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		tmpChargeHisGroup = rechargeList.get(position);
		// A null card number is replaced on the record itself, so the row shows blank text.
		if (null == tmpChargeHisGroup.cardNo) {
			tmpChargeHisGroup.cardNo = "";
		}

		// totalFee is a string in cents, and Long.valueOf throws on null or non-digits. Dividing
		// by 100 at scale 2 with half-up rounding gives yuan, for example "1234" becomes 12.34 and
		// "5" becomes 0.05.
		String tempMoneyStr = BigDecimal.valueOf(Long.valueOf(tmpChargeHisGroup.totalFee)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
		// Set back to visible first because a recycled row may have been hidden; tmpCardType must
		// not be null, or equals throws.
		holder.llCardNo.setVisibility(View.VISIBLE);
		if(tmpCardType.equals("2")) {
			holder.llCardNo.setVisibility(View.GONE);
		}

		String date1 = DateTimeUtil.dataOne(tmpChargeHisGroup.chargeDate);
		String date2 = DateTimeUtil.dataOne(tmpChargeHisGroup.chargeEndDate);
		holder.txtChargeDate.setText(" " + date1 + "--" +date2);
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");
		// An empty or null power shows zero. Otherwise the string is parsed as a double and
		// formatted to four places, for example "12.5" becomes "12.5000".
		if(TextUtils.isEmpty(tmpChargeHisGroup.chargePower)){
			holder.txtChargePower.setText("0.0000");
		}else {
			holder.txtChargePower.setText(decimalFormat.format(Double.parseDouble(tmpChargeHisGroup.chargePower)));
		}
		if(user_type == 1){
			// The struck-through figure is the fee grossed up by 5%: totalFee "950" divided by
			// 0.95 is about 1000 cents, shown as 10.00 beside the 9.50 actually charged.
			String tempMoneyStr1 = BigDecimal.valueOf(Long.valueOf(tmpChargeHisGroup.totalFee)/ 0.95).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();

			holder.txtTotalFee1.setVisibility(View.VISIBLE);
			holder.txtTotalFee1.setText("￥"+tempMoneyStr1);

			holder.txtTotalFee1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.txtTotalFee.setText("￥"+tempMoneyStr);
		}else {
			holder.txtTotalFee1.setVisibility(View.GONE);
			holder.txtTotalFee.setText("￥"+tempMoneyStr);
		}
		holder.txtCardNo.setText(tmpChargeHisGroup.cardNo);
		holder.txtStationName.setText(tmpChargeHisGroup.stationName);
		holder.txtPoleCode.setText(tmpChargeHisGroup.poleCode);

		return view;
	}

	/*
	**
	**	判断用户卡号中是否包含"1314"
	 *
	*/
	private boolean isLuhu() {

		if(App.getContext().getUser_2().cards.contains("1314") )
			return true;
		else
			return false;
	}
}
