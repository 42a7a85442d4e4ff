/*
 * Shows a user's cards in a list, one inflated row per card, labelled and iconed by its userType.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, and tapping a row's
 * card image opens MineCardDetailActivity with that card's data.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.view.activity.MineCardDetailActivity;

import java.util.List;

public class CardAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The holder and row view are fields rewritten on every getView call, so they only hold the
	 * row being bound at that moment.
	 */
	private ViewHolder holder;
	private View view;
	private int checkItemIndex = 0;
	private List<QueryUserInfoListResponse.UserCards> cardList;
	private QueryUserInfoListResponse.UserCards CardInfo;

	public CardAdapter(Context context, List<QueryUserInfoListResponse.UserCards> cardList){

		this.context = context;
		this.cardList = cardList;
	}
	@Override
	public int getCount() {
		if(cardList!=null)
			return cardList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_card, null);
			holder.txtCardNumber = (TextView)view.findViewById(R.id.txtCardNumber);
			holder.imgCard = (ImageView)view.findViewById(R.id.imgCard);
			holder.line=view.findViewById(R.id.line);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		// userType 2 shows a fixed label and the green icon with the divider visible; 3 shows a
		// label plus cardId on a second line; any other value shows only cardId over the bg_card
		// image.
		CardInfo = cardList.get(position);
		if(CardInfo.userType==2) {
			holder.txtCardNumber.setText("App账户");
			holder.imgCard.setImageResource(R.drawable.icon_card_green);
			holder.line.setVisibility(View.VISIBLE);
		}else if(CardInfo.userType==3){
			holder.txtCardNumber.setText("充电包账户\n"+CardInfo.cardId);
			holder.imgCard.setImageResource(R.drawable.icon_card_green);
		}else {
			holder.txtCardNumber.setText(CardInfo.cardId);
			holder.imgCard.setImageResource(R.drawable.bg_card);
		}
		holder.imgCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured at bind time, so the tap re-reads the card at that index
				// rather than relying on the shared CardInfo field, which later binds overwrite.
				checkItemIndex = position;
				CardInfo = cardList.get(checkItemIndex);
				Intent intent = new Intent(context, MineCardDetailActivity.class);
				Bundle bundle = new Bundle();
				// The three ids are sent as strings built with "" +, so a null field arrives as
				// the text "null". The whole card also travels as a Serializable extra.
				bundle.putString("cardType", ""+CardInfo.userType);
				bundle.putString("cardUserID", ""+CardInfo.cardUserID);
				bundle.putString("cityName", ""+CardInfo.cityName);
				bundle.putSerializable("card", CardInfo);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}
	private class ViewHolder{
		TextView txtCardNumber;
		ImageView imgCard;
		View line;
	}
}
