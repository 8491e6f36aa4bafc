/*
 * Lists car models with their guide prices. When built with fromRelease true, the last row becomes
 * a single label showing only that item's name, with no price. getView reuses a three-view holder
 * and sets all three visibilities on every bind, so a recycled row switching between the two
 * shapes shows correctly.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.TypeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

    private List<TypeBean> list;

    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    private Context context;
    /**
     * Fixed in the constructor; true makes the final item render in the special last-row shape.
     */
    private boolean fromRelease = false;

    public CarTypeAdapter(List<TypeBean> list, Context context, boolean fromRelease) {
        this.list = list;
        this.context = context;
        this.fromRelease = fromRelease;
        mInflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.header_new)
                .showImageForEmptyUri(R.drawable.header_new)
                .showImageOnFail(R.drawable.header_new).resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = mInflater.inflate(R.layout.circleseries_item2, parent,
                    false);
            vh.name = (TextView) convertView
                    .findViewById(R.id.tv_circleseriesitem2);
            vh.mPrice  = (TextView) convertView.findViewById(R.id.tv_price_circleseriesitem);
            vh.mNew = (TextView) convertView.findViewById(R.id.tv_new_circleseriesitem);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The check uses the current list size: with fromRelease on, a list of 5 gives position 4
        // the mNew shape, and every other position gets the normal shape.
        if (position == list.size() - 1 && fromRelease) {
            vh.name.setVisibility(View.GONE);
            vh.mPrice.setVisibility(View.GONE);
            vh.mNew.setVisibility(View.VISIBLE);
            vh.mNew.setText(list.get(position).name);
        } else {
            // Normal row: all three visibilities are reset, because the recycled view may come
            // from the special last row.
            String name = list.get(position).name;
            vh.name.setVisibility(View.VISIBLE);
            vh.mPrice.setVisibility(View.VISIBLE);
            vh.mNew.setVisibility(View.GONE);
            vh.name.setText(name);
            // market_price is shown in units of ten thousand yuan, so a value of 15.98 displays as
            // 指导价：15.98万元.
            vh.mPrice.setText("指导价：" + list.get(position).market_price +"万元");
        }
        return convertView;
    }

    public static class ViewHolder {

        public TextView name;
        public TextView mPrice;
        public TextView mNew;

    }
}
