/*
 * Lays out a station's charging poles in a grid, colouring each cell by AC or DC type and by
 * whether the pole is enabled. Tapping a cell opens PoleInfoActivity for that pole's code.
 * notifyDataSetChanged is overridden to sort the caller's list in place by the number before "#"
 * in each pole name.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.view.activity.PoleInfoActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConnectorInfoAdapter extends BaseAdapter {
    private List<ConnectorInfo> list;
    private LayoutInflater inflater;
    public int index = -1;
    /**
     * Chosen once at construction and applied to every cell; it picks between the AC and DC
     * selectors.
     */
    private boolean isAC = false;
    private Context context;

    public ConnectorInfoAdapter(List<ConnectorInfo> list,Context context,boolean isAC) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.isAC = isAC;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (list != null)
            return list.size();
        return 0;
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
    public View getView(final int position, View conrtView, ViewGroup parent) {
        final ViewHolder holder;
        if(conrtView==null){
            conrtView = inflater.inflate(R.layout.item_charge_detail_gridview, null);
            holder = new ViewHolder();
            holder.txtPole = (TextView)conrtView.findViewById(R.id.txtPole);
            // The layout's own background is saved on first inflation so that a recycled cell can
            // be restored to it.
            holder.defaultBackground = holder.txtPole.getBackground();
            conrtView.setTag(holder);
        }else{
            holder = (ViewHolder)conrtView.getTag();

        }
        final ConnectorInfo info = (ConnectorInfo)getItem(position);
        // info.enabled must be non-null, since equals is called on it. AC "YES", AC "NO" and DC
        // "NO" each get their own selector. A DC "YES" cell gets back the layout's own background.
        if (isAC && info.enabled.equals("YES")) {
            holder.txtPole.setBackgroundResource(R.color.ac_pole_selector);
        } else if (isAC && info.enabled.equals("NO")) {
            holder.txtPole.setBackgroundResource(R.color.ac_pole_unable_selector);
        } else if (!isAC && info.enabled.equals("NO")) {
            holder.txtPole.setBackgroundResource(R.color.dc_pole_unable_selector);
        } else if (!isAC && info.enabled.equals("YES")) {
            holder.txtPole.setBackgroundDrawable(holder.defaultBackground);
        }

        holder.txtPole.setText(info.polesName);
        // The listener captures this bind's info, so each rebind replaces it with the current
        // pole's code.
        holder.txtPole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoleInfoActivity.class);
                intent.putExtra("poleCode",info.polesCode);
                context.startActivity(intent);
            }
        });
        return conrtView;
    }
    static class ViewHolder{
        TextView txtPole;
        Drawable defaultBackground;
    }

    /**
     * Returns 0 when the name has a "#" whose prefix parses as an int, and 1 otherwise, so
     * numbered poles sort first. For example, "3#" ranks 0, while "A#" and "A" rank 1. A null name
     * throws.
     */
    private static int numericRank(String name) {
        if (name.contains("#")) {
            try {
                Integer.parseInt(name.substring(0, name.indexOf("#")));
                return 0;
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base call runs first, and the sort then reorders the list object the caller passed
        // in.
        super.notifyDataSetChanged();
        //排序
        Collections.sort(list, new Comparator<ConnectorInfo>() {
            @Override
            public int compare(ConnectorInfo o1, ConnectorInfo o2) {
                try{
                    //首先判断是否包含#
                    if (o1.polesName.contains("#") && o2.polesName.contains("#")){
                        int p1 = Integer.parseInt(o1.polesName.substring(0,o1.polesName.indexOf("#")));
                        int p2 = Integer.parseInt(o2.polesName.substring(0,o2.polesName.indexOf("#")));

                        return p1 < p2 ? -1 : (p1 == p2 ? 0 : 1);
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                // The ranks decide when fewer than two names have "#". "3#" against "B" gives 0 -
                // 1 = -1. Two plain names give 0 and keep their order, because Collections.sort is
                // stable.
                return numericRank(o1.polesName) - numericRank(o2.polesName);
            }
        });
    }
}
