/*
 * Binds a list of ResSellCarBean records to sell_item rows, reusing inflated rows through a
 * ViewHolder stored in each row's tag. getView decides every row's visibility and text from the
 * bean's type fields and from the user type held by UserUtil. It also wires a selection checkbox
 * and a buy button. Tapping a checkbox flips the bean's isUpdates flag and redraws the list. Each
 * redraw rebuilds the public ids list from all beans, so ids reflects the selection once the list
 * has been drawn again. The buy button broadcasts an intent carrying the row's brand and series
 * ids.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.util.UserUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SellCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructors replace this initial list with the caller's own list reference, so changes
     * the caller makes to that list show up here after notifyDataSetChanged.
     */
    private List<ResSellCarBean> beans = new ArrayList<ResSellCarBean>();
    /**
     * When true, the checkbox is shown, but only on rows whose order_type is "1" or "3"; it is
     * changed through updateLayout.
     */
    private boolean checkShow = false;
    /**
     * Holds the id of every bean whose isUpdates is true; it is cleared and refilled on each
     * getView call, and callers read it directly.
     */
    public List<String> ids = new ArrayList<String>();
    /**
     * Set only by the three-argument constructor; when true, getView hides the buy button on every
     * row.
     */
    private boolean fromMySell;

    public SellCarAdapter(Context context, List<ResSellCarBean> beans) {
        super();
        this.context = context;
        this.beans = beans;
    }
    
    public SellCarAdapter(Context context, List<ResSellCarBean> beans, boolean fromMySell) {
        super();
        this.context = context;
        this.beans = beans;
        this.fromMySell = fromMySell;
    }

    /**
     * Switches selection mode on or off and redraws, so every visible row re-evaluates its
     * checkbox visibility.
     */
    public void updateLayout(boolean checkShow) {
        this.checkShow = checkShow;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference and redraws; the ids list is refreshed only when rows are
     * drawn again.
     */
    public void updateDate(List<ResSellCarBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Rows read their data from beans by position inside getView, so getItem and getItemId carry
     * no row data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row keeps whatever state its previous bean left, so each block below sets both
     * the shown and the hidden case of every view it touches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.sell_item, null);
            vh.gf_lin = (LinearLayout) convertView.findViewById(R.id.gf_lin);
            vh.sell_car_tv1 = (TextView) convertView
                    .findViewById(R.id.sell_car_tv1);
            vh.sell_car_tv2 = (TextView) convertView
                    .findViewById(R.id.sell_car_tv2);
            vh.sell_pice = (TextView) convertView.findViewById(R.id.sell_pice);
            vh.sell_time = (TextView) convertView.findViewById(R.id.sell_time);
            vh.discount_pice = (TextView) convertView
                    .findViewById(R.id.discount_pice);
            vh.discount_lable = (TextView) convertView
                    .findViewById(R.id.discount_lable);
            vh.out_color_tv = (TextView) convertView
                    .findViewById(R.id.out_color_tv);
            vh.in_color_tv = (TextView) convertView
                    .findViewById(R.id.in_color_tv);
            vh.car_district = (TextView) convertView
                    .findViewById(R.id.car_district);
            vh.final_pice = (TextView) convertView
                    .findViewById(R.id.final_pice);
            vh.pay_status_tv = (TextView) convertView
                    .findViewById(R.id.pay_status);
            vh.discount_im = (ImageView) convertView
                    .findViewById(R.id.discount_im);
            vh.auth_icon = (ImageView) convertView
                    .findViewById(R.id.auth_icon);
            vh.cy_im = (ImageView) convertView.findViewById(R.id.cy_im);
            vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            vh.btn = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        /* 控制选择框的显示 */
        if (checkShow && ("1".equals(beans.get(position).order_type) || "3".equals(beans.get(position).order_type))) {
            vh.checkbox.setVisibility(View.VISIBLE);
        } else {
            vh.checkbox.setVisibility(View.GONE);
        }
        // The checked state comes from the bean rather than the view, so a recycled checkbox never
        // keeps another row's tick.
        vh.checkbox.setChecked(beans.get(position).isUpdates);

        /* 控制诚意金相关视图的显示 */
        if ("2".equals(beans.get(position).order_type)) {
            vh.cy_im.setVisibility(View.VISIBLE);
            if ("1".equals(beans.get(position).pay_status)) {
                vh.pay_status_tv.setText("已收诚意金"
                        + beans.get(position).appoint_money + "元");
                vh.pay_status_tv.setVisibility(View.VISIBLE);
            } else {
                vh.pay_status_tv.setVisibility(View.GONE);
            }
        } else {
            vh.cy_im.setVisibility(View.GONE);
            vh.pay_status_tv.setVisibility(View.GONE);
        }

        /* 控制认证图标的显示 */
        if ("1".equals(beans.get(position).type) || "2".equals(beans.get(position).type) || "3".equals(beans.get(position).type)) {
            vh.auth_icon.setVisibility(View.VISIBLE);
            vh.auth_icon.setBackgroundResource(R.drawable.auth_icon);
        } else {
            vh.auth_icon.setVisibility(View.INVISIBLE);
        }
        // findStr strips the brand from the series name so the brand is not printed twice, e.g.
        // brand "Foo" and series "Foo Bar" give "Foo Bar" rather than "Foo Foo Bar"; the second
        // line strips the series from the car name the same way.
        vh.sell_car_tv1.setText(beans.get(position).brandname + " "
                + findStr(beans.get(position).seriesname,
                        beans.get(position).brandname));
        vh.sell_car_tv2.setText(findStr(beans.get(position).carname,
                beans.get(position).seriesname));
        vh.out_color_tv.setText("外观：" + beans.get(position).colour);
        vh.in_color_tv.setText("内饰：" + beans.get(position).inner_colour);
        vh.car_district.setText("车源地："
                + beans.get(position).car_district);
        // The time shown is the text between the first '-' and the last ':', e.g. a value shaped
        // "yyyy-MM-dd HH:mm:ss" gives "MM-dd HH:mm"; send_time must contain a ':' after any '-'.
        int start = beans.get(position).send_time.indexOf("-");
        int end = beans.get(position).send_time.lastIndexOf(":");

        vh.sell_time.setText(beans.get(position).send_time.substring(
                start + 1, end));
        vh.sell_pice.setText(beans.get(position).market_price
                + "万元");
        // All price views are reset to VISIBLE first, because the branches below only ever hide
        // them.
        vh.discount_im.setVisibility(View.VISIBLE);
        vh.discount_lable.setVisibility(View.VISIBLE);
        vh.discount_pice.setVisibility(View.VISIBLE);
        vh.final_pice.setVisibility(View.VISIBLE);
        vh.gf_lin.setVisibility(View.VISIBLE);
        // For user type "0", the four price views are hidden. The later else branch still runs for
        // "0" and sets texts, but it never makes anything VISIBLE again, so these views stay
        // hidden.
        if (UserUtil.getUserUtil(context).getResUserType().equals("0")) {
            vh.discount_im.setVisibility(View.INVISIBLE);
            vh.discount_lable.setVisibility(View.INVISIBLE);
            vh.discount_pice.setVisibility(View.INVISIBLE);
            vh.final_pice.setVisibility(View.INVISIBLE);
        }
        // An empty user type hides the same four views and skips all price text.
        if (UserUtil.getUserUtil(context).getResUserType().equals("")) {
            vh.discount_im.setVisibility(View.INVISIBLE);
            vh.discount_lable.setVisibility(View.INVISIBLE);
            vh.discount_pice.setVisibility(View.INVISIBLE);
            vh.final_pice.setVisibility(View.INVISIBLE);
        } else {
            // When is_px is "1", the discount views and gf_lin are hidden, while the final price
            // text is still set below.
            if ("1".equals(beans.get(position).is_px)){
                vh.discount_im.setVisibility(View.INVISIBLE);
                vh.discount_lable.setVisibility(View.INVISIBLE);
                vh.discount_pice.setVisibility(View.INVISIBLE);
                vh.gf_lin.setVisibility(View.INVISIBLE);
            } else{
                // A market of "1" shows the up icon and its label, and "2" shows the discount icon
                // and its label; any other value hides both.
                if ("1".equals(beans.get(position).market)) {
                    vh.discount_im.setBackgroundResource(R.drawable.icon_up);
                    vh.discount_lable.setText("加");
                } else if ("2".equals(beans.get(position).market)) {
                    vh.discount_lable.setText("下");
                    vh.discount_im.setBackgroundResource(R.drawable.icon_discount);
                } else {
                    vh.discount_im.setVisibility(View.INVISIBLE);
                    vh.discount_lable.setVisibility(View.INVISIBLE);
                }

                // With price_type "1", add_price is parsed as a number and divided by 10000 with
                // two decimals, e.g. "15000" gives "1.50万元"; with "2" it is shown unchanged with
                // "点"; any other value hides the amount. A non-numeric add_price makes parseDouble
                // throw.
                if ("1".equals(beans.get(position).price_type)) {
                    /* 服务器返回的是字符串 */
                    double price = Double.parseDouble(beans.get(position).add_price); 
                    DecimalFormat df = new DecimalFormat("#0.00");
                    vh.discount_pice.setText(df.format(price/10000) + "万元");
                } else if ("2".equals(beans.get(position).price_type)) {
                    vh.discount_pice.setText(beans.get(position).add_price + "点");
                } else {
                    vh.discount_pice.setVisibility(View.INVISIBLE);
                }
            }
            vh.final_pice.setText("售价：" + beans.get(position).final_price
                    + "万元");
        }

        // A new listener is attached on each bind and captures this row's position. Its
        // notifyDataSetChanged call reruns getView, which is what refreshes ids after a toggle.
        vh.checkbox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               if (beans.get(position).isUpdates) {               
                   beans.get(position).isUpdates = false;
               } else {
                   beans.get(position).isUpdates = true;
               }
               /* 刷新数据并更新需要操作的id值 */
               notifyDataSetChanged();
            }
        });
        
        /* 更新选中项的id值 */
        ids.clear();
        // The scan walks the whole list rather than just this row, so ids always holds every
        // selected id whichever row is being drawn.
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isUpdates) {
                ids.add(beans.get(i).id);
            }
        }
        
        // Otherwise the button's visibility comes from the layout.
        if (fromMySell) {
            /* 屏蔽购车按钮 */
            vh.btn.setVisibility(View.GONE);
        }
        // The broadcast bundle is put under "data"; only brand_id and series_id carry values, and
        // the other four keys are sent as empty strings.
        vh.btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.auto.fabestcare.buyscreen");
                Bundle bundle = new Bundle();
                bundle.putString("car_brand", beans.get(position).brand_id);
                bundle.putString("car_series", beans.get(position).series_id);
                bundle.putString("car_type", "");
                bundle.putString("address", "");
                bundle.putString("auto_address", "");
                bundle.putString("auto_type", "");
                intent.putExtra("data", bundle);
                context.sendBroadcast(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView sell_car_tv1;
        public TextView sell_car_tv2;
        public TextView sell_pice;
        public TextView sell_time;
        public TextView discount_pice;
        public TextView discount_lable;
        public TextView out_color_tv;
        public TextView in_color_tv;
        public TextView car_district;
        public TextView final_pice;
        public ImageView discount_im;
        public ImageView auth_icon;
        public ImageView cy_im;
        public CheckBox checkbox;
        public TextView pay_status_tv;
        public LinearLayout gf_lin;
        public Button btn;
    }

    /**
     * Pattern.quote makes other match literally, so regex characters in names are not interpreted.
     * Every occurrence is removed and the rest is trimmed, e.g. self "Foo Bar" with other "Foo"
     * gives "Bar". If other never occurs, self is returned unchanged.
     */
    public String findStr(String self, String other) {
        String aim = "";
        Pattern p = Pattern.compile(Pattern.quote(other));
        Matcher matcher = p.matcher(self);
        if (matcher.find()) {
            aim = matcher.replaceAll("").trim();
        } else {
            aim = self;
        }
        return aim;
    }
}
