/*
 * Lists the user's cards and accounts, styling each row by userType: 2 is an electronic account, 4
 * is a gift card with an expiry badge, and any other value is a charge card showing its id. cardNo
 * holds the id of the default card, and setCardNo changes it and redraws. With more than one card,
 * the default row shows a label and the others show a checkbox for choosing a new default. Image
 * taps and checkbox ticks go to the listener given through setOnItemClickListener, which has to be
 * set before the user taps a row.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewMine_CardAdapter  extends RecyclerView.Adapter {
    private List<QueryUserInfoListResponse.UserCards> cards;
    /**
     * "-1" is the starting value, so until setCardNo is called no real card id matches it and
     * every row of a multi-card list shows the checkbox.
     */
    private String cardNo = "-1";
    private OnItemClickListener listener;
    public NewMine_CardAdapter(List<QueryUserInfoListResponse.UserCards> cards) {
        this.cards = cards;
    }

    public void setCardNo(String cardNo){
        this.cardNo = cardNo;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_card,parent,false);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Viewholder viewholder = (Viewholder) holder;
        // With zero or one card there is nothing to choose between, so both the default label and
        // the checkbox are hidden.
        if (cards.size() <= 1){
            viewholder.tv_default.setVisibility(View.GONE);
            viewholder.check_default.setVisibility(View.GONE);
        }else {
            // The row whose cardId equals cardNo gets the label; every other row gets the
            // checkbox.
            if (cardNo.equals(cards.get(position).cardId)){
                viewholder.tv_default.setVisibility(View.VISIBLE);
                viewholder.check_default.setVisibility(View.GONE);
            }else {
                viewholder.tv_default.setVisibility(View.GONE);
                viewholder.check_default.setVisibility(View.VISIBLE);
            }
        }
        if (cards.get(position).userType == 2){
            viewholder.tv_card.setText("电子账户");
            viewholder.iv_bg.setImageResource(R.drawable.act_card_red);
            viewholder.tv_card_1.setVisibility(View.GONE);
            viewholder.iv_expired.setVisibility(View.GONE);
        }else if( cards.get(position).userType == 4){
            if (cards.get(position).giftCardUser != null){
                viewholder.tv_card.setText(cards.get(position).giftCardUser.giftCardTypeName);
                // validTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and compared with
                // System.currentTimeMillis, so the expired badge shows once that moment has
                // passed.
                if (System.currentTimeMillis() > DateTimeUtil.getTime(cards.get(position).giftCardUser.validTime,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))){
                    viewholder.iv_expired.setVisibility(View.VISIBLE);
                }else {
                    viewholder.iv_expired.setVisibility(View.GONE);
                }
            }
            viewholder.tv_card_1.setVisibility(View.VISIBLE);
            viewholder.tv_card_1.setText("发卡城市:" + cards.get(position).cityName);
        }else {
            viewholder.tv_card.setText(cards.get(position).cardId);
            viewholder.iv_bg.setImageResource(R.drawable.act_card_blue);
            viewholder.tv_card_1.setVisibility(View.VISIBLE);
            viewholder.tv_card_1.setText("充电卡账户");
            viewholder.iv_expired.setVisibility(View.GONE);
        }
        // The click listener is replaced on every bind so it reads the holder's current position.
        viewholder.iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(viewholder.getAdapterPosition());
            }
        });
        // The checkbox acts as a button: ticking it reports onCheck(position, true) and then
        // unchecks it at once, ready to be tapped again. The false event fired by that reset is
        // ignored by the if.
        viewholder.check_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    listener.onCheck(holder.getAdapterPosition(),true);
                    viewholder.check_default.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
    public class Viewholder extends RecyclerView.ViewHolder{
        public ImageView iv_bg,iv_expired;
        public TextView tv_card,tv_card_1;
        public CheckBox check_default;
        public TextView tv_default;
        public TextView tv_type;
        public View view_line;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            iv_expired = itemView.findViewById(R.id.iv_expired);
            tv_card = itemView.findViewById(R.id.tv_card);
            tv_card_1 = itemView.findViewById(R.id.tv_card_1);
            check_default = itemView.findViewById(R.id.check_default);
            tv_default = itemView.findViewById(R.id.tv_default);
        }
    }
    /**
     * Must be called before any row is tapped, since both handlers call listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    /**
     * onCheck reports a request to make that row the default; onClick reports a tap on the card
     * image.
     */
    public interface OnItemClickListener{
        void onCheck(int position,boolean isCheck);
        void onClick(int position);
    }
}
