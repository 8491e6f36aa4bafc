/*
 * Shows the dealer quotes on a buy request, one row per bean. Each row's deadline text, colour and
 * order button come from time_status, is_sell, is_yewu and the onlyOneBuy flag. getView reuses a
 * row holder, sets the status line, loads the staff avatar from an upload path and builds the
 * price text from market and price_type. The price and call buttons appear only when the current
 * user's phone matches b_name or user_name. updateAdapter swaps the list and mode, then refreshes;
 * getCount reads the list directly, so it must be non-null before the adapter is attached.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 求购普通车报价列表适配器
 *
 */
public class BuyNormalOfferDetalisAdapter extends BaseAdapter {

    /**
     * Kept for resource lookups, the user lookup and starting dial activities from the click
     * listeners.
     */
    private Context context;
    /**
     * Read on every getView; assigning it directly skips notifyDataSetChanged, while updateAdapter
     * does both.
     */
    public List<BuyNormalOfferDetatlisBean> list;
    /**
     * When true, rows never show the order button and ignore is_sell, showing only the deadline or
     * the expired label.
     */
    private boolean onlyOneBuy = false;

    private LayoutInflater mInflater;

    /**
     * Colour ints are resolved once in the constructor so binding a row needs no resource lookup;
     * black marks a live deadline, orange an expired or sold quote.
     */
    private int black;
    private int orange;

    // 图片加载
    private DisplayImageOptions options;


    public BuyNormalOfferDetalisAdapter(Context context, List<BuyNormalOfferDetatlisBean> list, boolean onlyOneBuy) {
        this.context = context;
        this.list = list;
        this.onlyOneBuy = onlyOneBuy;

        // Avatar options show the default header drawable on failure and clear the view before
        // each load, so a recycled row never keeps the previous avatar; results are cached in
        // memory and on disk at RGB_565.
        options = new DisplayImageOptions.Builder()

                .showImageOnFail(context.getResources().getDrawable(R.drawable.header_new))
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        mInflater = LayoutInflater.from(context);
        orange = context.getResources().getColor(R.color.orange);
        black = context.getResources().getColor(R.color.black);
    }

    /**
     * Replaces the data and the mode together, then notifies so the visible rows are rebound under
     * the new onlyOneBuy rule.
     */
    public void updateAdapter(List<BuyNormalOfferDetatlisBean> list, boolean onlyOneBuy) {
        this.list = list;
        this.onlyOneBuy = onlyOneBuy;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        final ViewHolder vh;
        // Holder pattern: the findViewById lookups run once per inflated row, and recycled rows
        // get them back from the view tag.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = mInflater.inflate(R.layout.buynormalofferdeltails_item, parent, false);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
            vh.tv_call_kf = (TextView) convertView.findViewById(R.id.tv_call_kf);
            vh.tv_call_sell = (TextView) convertView.findViewById(R.id.tv_call_sell);
            vh.tv_pay_now = (TextView) convertView.findViewById(R.id.tv_pay_now);
            vh.btn_ll = (LinearLayout) convertView.findViewById(R.id.btn_ll);
            vh.img_header = (RoundedImageView) convertView.findViewById(R.id.img_header);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every branch below sets both text and colour, because a recycled row still carries the
        // previous row's colour.
        if (onlyOneBuy) {
            vh.tv_pay_now.setVisibility(View.GONE);
            if (list.get(position).time_status == 1) {
                vh.tv_time.setText(list.get(position).over_time);
                vh.tv_time.setTextColor(black);
            } else {
                vh.tv_time.setTextColor(orange);
                vh.tv_time.setText("已过期");
            }
        } else {
            // In this mode is_sell of 1 wins over the deadline: a sold quote shows the sold label
            // even while time_status is still 1.
            if (1 == list.get(position).is_sell) {
                vh.tv_time.setTextColor(orange);
                vh.tv_time.setText("已被买家订购");
                vh.tv_pay_now.setVisibility(View.GONE);
            } else {
                // time_status 1 means the deadline text is taken from over_time; any other value
                // shows the expired label.
                if (list.get(position).time_status == 1) {
                    vh.tv_time.setText(list.get(position).over_time);
                    vh.tv_time.setTextColor(black);
                    // is_sell is known not to be 1 here, so the button appears only for exactly 0
                    // and stays hidden for any other value.
                    if (list.get(position).is_sell == 0) {
                        vh.tv_pay_now.setVisibility(View.VISIBLE);
                    } else {
                        vh.tv_pay_now.setVisibility(View.GONE);
                    }
                } else {
                    vh.tv_time.setTextColor(orange);
                    vh.tv_time.setText("已过期");
                    vh.tv_pay_now.setVisibility(View.GONE);
                }
            }
        }
        // face_url is appended to a fixed upload base, so the bean is expected to hold a relative
        // path.
        ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/"+list.get(position).face_url, vh.img_header, options, null);
        vh.tv_name.setText(list.get(position).staff_name);
        vh.tv_shopName.setText(list.get(position).shopname);
        vh.tv_district.setText("车源地：" + list.get(position).car_district);
        // market "1" prefixes an increase and "2" a discount; price_type "1" is in yuan and "2" in
        // points. For example, market "2", price_type "1" and add_price 3000 give 优惠3000元. Any
        // other combination leaves the text empty.
        String naledPirce = "";
        if ("1".equals(list.get(position).market)){
            if ("1".equals(list.get(position).price_type)){
                naledPirce = "加" + list.get(position).add_price + "元";
            }else if ("2".equals(list.get(position).price_type)){
                naledPirce = "加" + list.get(position).add_price + "点";
            }
        }else if ("2".equals(list.get(position).market)){
            if ("1".equals(list.get(position).price_type)){
                naledPirce = "优惠" + list.get(position).add_price + "元";
            }else if ("2".equals(list.get(position).price_type)){
                naledPirce = "优惠" + list.get(position).add_price + "点";
            }
        }
        // b_name is compared with the logged-in phone and must be non-null; on a match the price
        // and the call buttons are shown.
        if (list.get(position).b_name.equals(UserUtil.getUserUtil(context).getPhone())) {
            vh.tv_price.setText(  naledPirce);
            vh.btn_ll.setVisibility(View.VISIBLE);
        } else {
            vh.btn_ll.setVisibility(View.GONE);
            // Not the buyer: the call buttons stay hidden, and the price is shown only if
            // user_name matches the phone, otherwise the hidden-quote label.
            if (list.get(position).user_name.equals(UserUtil.getUserUtil(context).getPhone())) {
                vh.tv_price.setText( naledPirce);
            } else {
                vh.tv_price.setText("隐藏报价");
            }
        }

        // Listeners are set on every bind, replacing those from the row's previous position, so a
        // click always acts on the current item.
        vh.tv_call_kf.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // ACTION_DIAL only fills in the fixed service number; the user still has to press
                // call.
                Uri uri = Uri.parse("tel:400-000-0000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            }
        });
        vh.tv_call_sell.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The staff_tel is read when the click happens, from the position captured at bind
                // time.
                Uri uri = Uri.parse("tel:" + list.get(position).staff_tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            }
        });
        // Runs after the status branches, so is_yewu "1" hides the order button whatever they
        // decided; is_yewu must be non-null.
        if ( list.get(position).is_yewu.equals("1")){
            vh.tv_pay_now.setVisibility(View.GONE);
        }
        // Ordering is not done in the app; the button only shows a toast directing the user
        // elsewhere.
        vh.tv_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示用户前往小程序订购
                ToastUtil.showToast("请前往“优选车服”小程序订购报价", context);
            }
        });
        return convertView;
    }

    public static class ViewHolder {


        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_shopName;
        public TextView tv_district;
        public TextView tv_price;
        public TextView tv_call_kf;
        public TextView tv_call_sell;
        public TextView tv_pay_now;

        public RoundedImageView img_header;

        public LinearLayout btn_ll;
    }
}
