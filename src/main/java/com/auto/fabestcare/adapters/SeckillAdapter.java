/*
 * Shows flash-sale items with an image, a purchase limit, a title, the sold percentage as text and
 * progress, market and sale prices, and an hours/minutes/seconds countdown. Every holder created
 * is also kept in mHolderList and records in count the position it last showed. setTimes can then
 * refresh the countdown text of all existing rows without a full redraw. setTimes only reformats
 * the current left_time values, so the countdown moves only when those values change on the beans.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.SeckillItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SeckillAdapter extends BaseAdapter {

    public Context mContext;
    public List<SeckillItemBean> mList;

    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

    /**
     * Gets one entry per inflated row; recycled rows reuse their holder, so the list grows only
     * when a new row view is created.
     */
    private List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

    public SeckillAdapter(Context mContext, List<SeckillItemBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.secklill_item, null);
            vh = new ViewHolder();
            vh.mImageView = (ImageView) convertView.findViewById(R.id.imageView_seckill);
            vh.mCount = (TextView)convertView.findViewById(R.id.textView_seckill_count);
            vh.mTitle = (TextView)convertView.findViewById(R.id.textView_seckill_title);
            vh.mSale = (TextView)convertView.findViewById(R.id.textView_seckill_sale);
            vh.mProgressBar = (ProgressBar)convertView.findViewById(R.id.progressbae_seckill);
            vh.mMarketPrice = (TextView)convertView.findViewById(R.id.textView_seckill_priceMarket);
            vh.mPrice = (TextView)convertView.findViewById(R.id.textView_seckill_price);
            vh.mButton = (TextView)convertView.findViewById(R.id.button_seckill);
            vh.mShi = (TextView) convertView.findViewById(R.id.textView_seckill_shi);
            vh.mFen = (TextView) convertView.findViewById(R.id.textView_seckill_fen);
            vh.mMiao = (TextView) convertView.findViewById(R.id.textView_seckill_miao);
            vh.mTime = (LinearLayout) convertView.findViewById(R.id.lin_time);
            vh.isNull = (TextView) convertView.findViewById(R.id.textView_aaa);

            convertView.setTag(vh);
            mHolderList.add(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A left_time of zero or less shows the isNull view and hides the countdown and the
        // button; otherwise the countdown is filled in and shown. Both branches set all three
        // visibilities because rows are reused.
        if(mList.get(position).left_time <= 0){
            vh.isNull.setVisibility(View.VISIBLE);
            vh.mTime.setVisibility(View.GONE);
            vh.mButton.setVisibility(View.GONE);
        }else{
            formatDuring(vh, mList.get(position).left_time);
            vh.isNull.setVisibility(View.GONE);
            vh.mTime.setVisibility(View.VISIBLE);
            vh.mButton.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(mList.get(position).main_img, vh.mImageView);
        vh.mCount.setText("限购" + mList.get(position).xg_num + "件");
        vh.mTitle.setText(mList.get(position).name);
        vh.mSale.setText("已销售" + mList.get(position).bfb + "%");
        // bfb is a whole percent used both in the text and as the progress value.
        vh.mProgressBar.setProgress(mList.get(position).bfb);
        vh.mMarketPrice.setText(mList.get(position).shop_price + "");
        vh.mPrice.setText("¥ " + mList.get(position).dz_price);

        // Records which item this holder now shows, so setTimes looks up the right left_time.
        vh.count = position;

        return convertView;
    }

    /**
     * mss is milliseconds; days are folded into hours, so hours can go past 23, with no zero
     * padding. E.g. 90061000 ms is 1 day, 1 h, 1 min and 1 s, shown as 25, 1 and 1.
     */
    public void formatDuring(ViewHolder vh, long mss) {

        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;

        hours = hours + 24*days;

        vh.mShi.setText(hours + "");
        vh.mFen.setText(minutes + "");
        vh.mMiao.setText(seconds + "");

    }

    /**
     * Reformats the countdown of every holder ever created, looking up each stored count in mList,
     * so every count must still be a valid index into the current list.
     */
    public void setTimes(){
        for(ViewHolder vh : mHolderList){
            formatDuring(vh, mList.get(vh.count).left_time);
        }
    }

    public class ViewHolder {
        public TextView mCount;
        public ImageView mImageView;
        public TextView mTitle;
        public TextView mSale;
        public ProgressBar mProgressBar;
        public TextView mMarketPrice;
        public TextView mPrice;
        public TextView mButton;
        public TextView mShi;
        public TextView mFen;
        public TextView mMiao;
        public TextView isNull;

        /**
         * Position of the item this holder was last bound to, written in getView and read by
         * setTimes.
         */
        public int count;
        public LinearLayout mTime;
    }
}
