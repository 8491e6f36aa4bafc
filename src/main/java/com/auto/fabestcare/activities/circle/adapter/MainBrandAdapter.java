/*
 * Shows brands in a sticky-header list grouped by the first character of each brand's pinyin, and
 * lets the user tick up to three. Tapping a row toggles the bean's isCheck, adds it to or removes
 * it from the public checkBean list, keeps check_num in step and refreshes, so the checkboxes
 * redraw from isCheck. The selection lives in the beans themselves. updateListView replaces the
 * beans but leaves checkBean and check_num as they were.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MainBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    
    private LayoutInflater mInflater;
    private List<BrandBean> list;
    
    private DisplayImageOptions options;
    
    private Context context;
    
    public MainBrandAdapter(List<BrandBean> list, Context context) {
        this.list = list;
        this.context = context;
        
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.header_new)
                .showImageForEmptyUri(R.drawable.header_new)
                .showImageOnFail(R.drawable.header_new).resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(0)).build();
    }
    
    /**
     * Replaces the bean list and refreshes; checkBean and check_num are not touched here.
     */
    public void updateListView(List<BrandBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int i) {
        return null;
    }
    
    @Override
    public long getItemId(int i) {
        return 0;
    }
    
    /**
     * Count of ticked brands, compared with 3 before another tick is allowed; it starts at 0 and
     * changes only in the row click handler, so it counts only ticks made through this adapter.
     */
    private int check_num = 0;
    /**
     * Public so the caller can read the chosen brands; it holds the same bean objects as list, in
     * the order they were ticked.
     */
    public List<BrandBean> checkBean = new ArrayList<BrandBean>();
    
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.mainbrand_item_new, viewGroup, false);
            vh.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
            vh.barnd_icon = (ImageView) convertView.findViewById(R.id.barnd_icon);
            vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            vh.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The checkbox state comes only from the bean, so a recycled row always shows its own
        // item's tick.
        vh.checkbox.setChecked(list.get(position).isCheck);
        String name = list.get(position).name;
        vh.brand_name.setText(name);
        ImageLoader.getInstance().displayImage(list.get(position).logo_url, vh.barnd_icon, options,
                                               null);
        // The click is on the row layout, not the checkbox; position is captured as final, so each
        // bind installs a listener for the current item.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (list.get(position).isCheck) {
                    list.get(position).isCheck = false;
                    check_num -= 1;
                    // Removes the same bean object that was added on ticking, so it is found in
                    // checkBean.
                    checkBean.remove(list.get(position));
                } else {
                    // At three ticks a further tick is refused with a toast and nothing changes;
                    // unticking always succeeds, so after one untick a different third brand can
                    // be chosen.
                    if (check_num == 3) {
                        ToastUtil.showToast("最多只能选择三个主营品牌", context);
                    } else {
                        list.get(position).isCheck = true;
                        checkBean.add(list.get(position));
                        check_num += 1;
                    }
                }
                // Redraws the list after every tap so each checkbox matches the updated isCheck.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the pinyin's first character, so 'B' gives 66 and
        // consecutive brands starting with the same character share one header; pinyin must be
        // non-empty.
        return list.get(position).pinyin.charAt(0);
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context)
                                        .inflate(R.layout.car_brand_layout_header_new, null);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the full pinyin field of the item at the given position, not only its
        // first character.
        mHeaderHolder.mTextView.setText(list.get(position).pinyin);
        
        return convertView;
    }
    
    public static class ViewHolder {
        
        public TextView brand_name;
        public ImageView barnd_icon;
        public CheckBox checkbox;
        public LinearLayout ll;
    }
    
    public static class HeaderViewHolder {
        
        public TextView mTextView;
    }
}
