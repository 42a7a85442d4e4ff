/*
 * Fills a ListView with station evaluations. getView either reuses a recycled row through the
 * ViewHolder stored as its tag, or inflates item_evaluation and looks its views up once, then
 * writes the time, text, grade and a name. The tag given to the constructor picks which name
 * appears: 4370 shows the reviewer, by creator name or masked phone, and any other value shows the
 * station name.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationEvaluation;
import com.sysavio.icharge.view.widget.RoundImageView;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
    private List<StationEvaluation> list;

    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the row being built during that call.
     */
    private ViewHolder holder;
    private int tag;

    public EvaluationAdapter(List<StationEvaluation> list, Context context,int tag) {
        this.list = list;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View
                    .inflate(context, R.layout.item_evaluation, null);
            holder.imgHead = (RoundImageView) convertView
                    .findViewById(R.id.imgHead);
            holder.evaluationtime = (TextView) convertView
                    .findViewById(R.id.evaluationtime);
            holder.evaluationtext = (TextView) convertView
                    .findViewById(R.id.evaluationtext);
            holder.ratingBar = (RatingBar)convertView.findViewById(R.id.rt_evaluationgrade);
            holder.txtScore = (TextView)convertView.findViewById(R.id.txtScore);
            // The bar only displays the grade, so touch input is turned off once, when the row is
            // first created.
            holder.ratingBar.setEnabled(false);
            holder.stationname = (TextView)convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationEvaluation item = list.get(position);
        holder.evaluationtime.setText(item.evaluationTime);
        holder.evaluationtext.setText(item.evaluationText);
        // The grade arrives as a string and must parse as a whole number; it goes straight into
        // the bar's progress units.
        holder.ratingBar.setProgress(Integer.parseInt(item.evaluationGrade));
        holder.txtScore.setText(item.evaluationGrade + "分");
        if(tag == 4370){
            if(item.createName!=null){
                holder.stationname.setText(item.createName);
            }else if(item.phone!=null &&!item.phone.equals("")){
                // Keeps the first three and last four characters and masks the middle, so
                // "13812345678" becomes "138****5678".
                holder.stationname.setText(item.phone.substring(0,3)+"****"+item.phone.substring(item.phone.length()-4,item.phone.length()));
            }
        }else{
            holder.stationname.setText(item.stationName);
        }

        return convertView;
    }

    private class ViewHolder {
        RoundImageView imgHead;
        TextView evaluationtime;
        TextView evaluationtext;
        RatingBar ratingBar;
        TextView txtScore;
        TextView stationname;
    }

}
