/*
 * Shows up to nine chosen or uploaded pictures in a grid, with an extra add-picture cell appended
 * while there are fewer than nine. A path containing "scale" is loaded as a local file; any other
 * path is loaded from a fixed upload base. getCount adds the add cell only below nine, and getView
 * draws it at the index equal to the list size.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    // 图片加载
    private DisplayImageOptions options;
    private List<String> list;

    private Context context;

    public PictureAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;

        mInflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.header_new)
                                                   .resetViewBeforeLoading(false).cacheOnDisk(true)
                                                   .cacheInMemory(true)
                                                   .imageScaleType(ImageScaleType.EXACTLY)
                                                   .bitmapConfig(Bitmap.Config.RGB_565).build();
    }



    @Override
    public int getCount() {
        // For example, 4 pictures give 5 cells, the last being the add cell, while 9 pictures give
        // 9 cells and no add cell.
        return list.size() < 9 ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = mInflater.inflate(R.layout.picture_item, parent, false);
            vh.im = (ImageView) convertView.findViewById(R.id.iv_picyure);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Content is set only when the parent currently holds exactly position children; on any
        // other call the view is returned showing whatever it last displayed.
        if (parent.getChildCount() == position) {
            if (list.size() < 9) {
                // Only the extra cell has position equal to the list size; it gets the add icon
                // after the previous drawable is cleared.
                if (position == list.size()) {
                    vh.im.setImageDrawable(null);
                    vh.im.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_pic));
                } else {
                    if (list.get(position).contains("scale")){
                        ImageLoader.getInstance().displayImage("file://"+list.get(position),vh.im);
                    }else{
                        ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/"+list.get(position), vh.im);
                    }
                }
            } else {
                // With nine pictures there is no add cell, so every position maps to a picture and
                // is loaded by the same rule.
                if (list.get(position).contains("scale")){
                    ImageLoader.getInstance().displayImage("file://"+list.get(position),vh.im);
                }else{
                    ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/"+list.get(position), vh.im);
                }
            }
        }

        return convertView;
    }

    public static class ViewHolder {

        public ImageView im;
    }
}
