/*
 * Lists buy-car requests from a list of ResBuyCarBean, one buy_item row each, reusing rows through
 * a ViewHolder kept in the view tag. getView derives the title, model, price, short date, quote
 * state, badge and deposit state from each bean's string fields. findStr strips the brand from the
 * series name and the series from the car name. Each row's button broadcasts the
 * "com.auto.fabestcare.sellscreen" action with that request's brand and series ids. The
 * three-argument constructor can set fromMyFind to hide that button.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.ResBuyCarBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyCarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; the adapter keeps the caller's list reference, so
     * later changes to that list appear once the view is redrawn.
     */
    private List<ResBuyCarBean> buyBeans = new ArrayList<ResBuyCarBean>();
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean fromMyFind;

    public BuyCarAdapter( Context context, List<ResBuyCarBean> buyBeans) {
        this.context = context;
        this.buyBeans = buyBeans;
    }

    public BuyCarAdapter( Context context, List<ResBuyCarBean> buyBeans,boolean fromMyFind) {
        this.context = context;
        this.buyBeans = buyBeans;
        this.fromMyFind=fromMyFind;
    }

    @Override
    public int getCount() {
        return buyBeans.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.buy_item, null);
            viewHolder.buy_car_tv1 = (TextView) convertView.findViewById(R.id.buy_car_tv1);
            viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
            viewHolder.buy_car_tv2 = (TextView) convertView.findViewById(R.id.buy_car_tv2);
            viewHolder.buy_pice = (TextView) convertView.findViewById(R.id.buy_pice);
            viewHolder.pay_status= (TextView) convertView.findViewById(R.id.pay_status);
            viewHolder.release_time_tv = (TextView) convertView.findViewById(R.id.release_time_tv);
            viewHolder.pass_count_tv = (TextView) convertView.findViewById(R.id.pass_count_tv);
            viewHolder.card_address = (TextView) convertView.findViewById(R.id.card_address);
            viewHolder.dj_im= (ImageView) convertView.findViewById(R.id.dj_im);
            viewHolder.auth_icon= (ImageView)convertView.findViewById(R.id.auth_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: brandname "AB" and seriesname "AB C" give findStr result "C", so the title
        // reads "AB C" rather than "AB AB C".
        viewHolder.buy_car_tv1.setText(buyBeans.get(position).brandname+" "+findStr(buyBeans.get(position).seriesname,buyBeans.get(position).brandname));
        viewHolder.buy_car_tv2.setText(findStr(buyBeans.get(position).carname,buyBeans.get(position).seriesname) + "/" + buyBeans.get(position).car_color_name);
        viewHolder.buy_pice.setText(buyBeans.get(position).market_price + "万");
        viewHolder.card_address.setText(buyBeans.get(position).addr_str);
        // Keeps the text between the first '-' and the last ':', so "YYYY-MM-DD hh:mm:ss" shows as
        // "MM-DD hh:mm". substring throws if ctime has no ':' or its first '-' comes after its
        // last ':'.
        int i = buyBeans.get(position).ctime.indexOf("-");
        int last = buyBeans.get(position).ctime.lastIndexOf(":");
        viewHolder.release_time_tv.setText(buyBeans.get(position).ctime.substring(i + 1, last));

        // Any pass_counts other than "0" or the empty string, including null, counts as quoted;
        // both branches use the same colour.
        if(!"0".equals(buyBeans.get(position).pass_counts) && !"".equals(buyBeans.get(position).pass_counts)){
            viewHolder.pass_count_tv.setText("已报价");
            viewHolder.pass_count_tv.setTextColor(context.getResources().getColor(R.color.orange_ff8a00));
        }else {
            viewHolder.pass_count_tv.setText("寻车中");
            viewHolder.pass_count_tv.setTextColor(context.getResources().getColor(R.color.orange_ff8a00));
        }

        // Types "1", "2" and "3" show the auth_icon badge; any other value hides it with
        // INVISIBLE, so the row layout keeps the badge's space.
        if("1".equals(buyBeans.get(position).type)||"2".equals(buyBeans.get(position).type)||"3".equals(buyBeans.get(position).type)){
            viewHolder.auth_icon.setVisibility(View.VISIBLE);
            viewHolder.auth_icon.setBackgroundResource(R.drawable.auth_icon);
        }else {
            viewHolder.auth_icon.setVisibility(View.INVISIBLE);
        }

        // With no deposit both deposit views are hidden. Otherwise dj_im shows, and the
        // paid-amount text appears only when pay_status is not "0".
        if("0".equals(buyBeans.get(position).is_deposit)){
            viewHolder.pay_status.setVisibility(View.INVISIBLE);
            viewHolder.dj_im.setVisibility(View.GONE);
        }else {
            viewHolder.pay_status.setVisibility(View.VISIBLE);
            viewHolder.dj_im.setVisibility(View.VISIBLE);
            if("0".equals(buyBeans.get(position).pay_status)){
                viewHolder.pay_status.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.pay_status.setVisibility(View.VISIBLE);
                viewHolder.pay_status.setText("已收订金"+buyBeans.get(position).pay_money+"元");
            }
        }

        // When set, the row's button is hidden, so the screen-filter broadcast cannot be sent from
        // this list.
        if(fromMyFind){
            viewHolder.btn.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, so a recycled row always broadcasts the ids
        // for the position it currently shows.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent("com.auto.fabestcare.sellscreen");
                Bundle bundle=new Bundle();
                bundle.putString("car_brand",buyBeans.get(position).brand_id);
                bundle.putString("car_series",buyBeans.get(position).series_id);
                // Every filter except brand and series is sent as an empty string; the receiver
                // gets the whole set under the "data" bundle.
                bundle.putString("car_type","");
                bundle.putString("address","");
                bundle.putString("auto_address","");
                bundle.putString("car_district","");
                bundle.putString("auto_type","");
                bundle.putString("car_status","");
                intent.putExtra("data",bundle);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    /**
     * Treats reg as literal text, not a regular expression. It removes every match and trims the
     * result. If nothing matches, content is returned unchanged. The loop body runs at most once.
     */
    public String findStr(String content,String reg){
        Pattern p = Pattern.compile(Pattern.quote(reg));
        Matcher m = p.matcher(content);

        while( m.find() ){
            return  m.replaceAll("").trim();
        }
        return content;
    }

    /**
     * Caches a row's views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView buy_car_tv1, buy_car_tv2, release_time_tv, buy_pice, pass_count_tv,pay_status, card_address;
        public Button btn;
        public ImageView dj_im;
        public ImageView auth_icon;
    }
}
