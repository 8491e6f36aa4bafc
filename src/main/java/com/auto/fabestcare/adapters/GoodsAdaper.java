/*
 * Binds AllGoods.Goods rows to item_goods_adaper views. Each row gets the main picture, loaded
 * with the options built in the constructor, plus the name and a sold-out label shown or hidden
 * from is_empty. onChange swaps in a new list and redraws, and GoodsAdapter builds on it through
 * setData.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.AllGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 商品列表: picture and name of each goods, with a sold-out mark when is_empty is 2.
 */
public class GoodsAdaper extends BaseAdapter {
	private Context context;
	private List<AllGoods.Goods> list;
	private DisplayImageOptions options;

	public GoodsAdaper(Context context, List<AllGoods.Goods> list) {
		this.context = context;
		this.list = list;
		// Built once per adapter and reused for every row. It sets a loading and a failure
		// drawable and resets the view before each load, so a recycled row never shows the
		// previous goods' picture. It also enables memory and disk caching, exact scaling, and
		// RGB_565 bitmaps at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_fail).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Replaces the list reference rather than copying into it. The new list must not be null,
	 * since getCount calls size on it.
	 */
	public void onChange(List<AllGoods.Goods> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_adaper, parent, false);
			vh.img = (ImageView) convertView.findViewById(R.id.item_goods_img);
			vh.name = (TextView) convertView.findViewById(R.id.item_goods_name);
			vh.empty = (TextView) convertView.findViewById(R.id.item_goods_empty);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AllGoods.Goods goods = list.get(position);
		ImageLoader.getInstance().displayImage(goods.getMain_img(), vh.img, options);
		vh.name.setText(goods.getName());
		// Visibility is set both ways on every bind, because a recycled row may still carry the
		// label from a sold-out goods. Any is_empty other than 2, including the default 0, hides
		// it.
		vh.empty.setVisibility(goods.getIs_empty() == 2 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView empty;
	}
}
