/*
 * Shows interior colour names from a string array, one text per row with two divider views. Only
 * the first row shows the top divider. The bottom divider gets fresh 1dp-high layout params on
 * every bind, indented 10dp on the left except on the last row, which runs full width. getCount is
 * the array length, so the array must be non-null.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;

public class ColorInsideAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    private String[] nameColors;
    private Context context;
    
    public ColorInsideAdapter(String[] nameColors, Context context) {
        this.nameColors = nameColors;
        this.context = context;
        
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return nameColors.length;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.colorin_item, parent,
                                            false);
            vh.mNameColor = (TextView) convertView
                    .findViewById(R.id.tv_innamecolor);
            vh.mLineOne = convertView.findViewById(R.id.line_one_innamecolor);
            vh.mLineTwo = convertView.findViewById(R.id.line_two_innamecolor);
            
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only position 0 shows the top line, giving the list a single border above its first row;
        // the other rows rely on the bottom line of the row above.
        if (position == 0) {
            vh.mLineOne.setVisibility(View.VISIBLE);
        } else {
            vh.mLineOne.setVisibility(View.GONE);
        }
        // The height is 1dp converted to pixels by the density and truncated: density 1.5 gives
        // 1px and density 3.0 gives 3px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                         LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         (int) (1 * context
                                                                                 .getResources()
                                                                                 .getDisplayMetrics().density));
        // Because new params are made on each bind, the last row gets a zero left margin even on a
        // recycled view; other rows get 10dp, for example 20px at density 2.
        if (position != nameColors.length - 1) {
            params.leftMargin = (int) (10 * context.getResources()
                                                   .getDisplayMetrics().density);
        }
        vh.mLineTwo.setLayoutParams(params);
        // The array is indexed directly by position, which stays below its length because getCount
        // returns that length.
        vh.mNameColor.setText(nameColors[position]);
        return convertView;
    }
    
    public static class ViewHolder {
        
        public TextView mNameColor;
        public View mLineOne;
        public View mLineTwo;
        
    }
}
