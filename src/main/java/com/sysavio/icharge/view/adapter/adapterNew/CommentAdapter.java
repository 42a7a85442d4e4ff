/*
 * Fills each comment row with the commenter's phone as formatted by StringUtils.phone, the score
 * as text and as a rating, the comment body and its date. It also sets an icon and a reply line,
 * each shown only when its condition below holds.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CommentResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentAdapter extends CommonBaseAdapter<CommentResponse.DataBean.InfoListBean> {
    /**
     * One date-only pattern, reused for every row, which DateTimeUtil.getTime applies to
     * commentTime.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public CommentAdapter(Context context, List<CommentResponse.DataBean.InfoListBean> list, boolean isScroll) {
        super(context, list, isScroll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    protected void convert(ViewHolder holder, CommentResponse.DataBean.InfoListBean bean, int position) {
        holder.setText(R.id.tv_user, StringUtils.phone(bean.commentUserPhone));
        // The score is concatenated with an empty string so it is passed as text.
        holder.setText(R.id.tv_grade,bean.commentScore + "");
        holder.setRating(R.id.ratingBar_grade,bean.commentScore);
        holder.setText(R.id.tv_comment,bean.commentContent);
        holder.setText(R.id.tv_time, DateTimeUtil.getTime(bean.commentTime,format));
        // Only a commentGreat value of exactly 1 shows the icon. Any other value hides it, so a
        // reused row never keeps it.
        if(bean.commentGreat == 1){
            holder.setVisibility(R.id.iv_icon_you,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.iv_icon_you,View.GONE);
        }
        // The reply line is hidden when commentText is null or empty, and otherwise shown with
        // that text.
        if(!TextUtils.isEmpty(bean.commentText)){
            holder.setVisibility(R.id.tv_back,View.VISIBLE);
            holder.setText(R.id.tv_back,bean.commentText);
        }else{
            holder.setVisibility(R.id.tv_back,View.GONE);
        }
    }


}
