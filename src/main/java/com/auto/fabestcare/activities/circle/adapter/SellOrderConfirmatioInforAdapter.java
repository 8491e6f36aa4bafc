/*
 * Binds a list of SellOrderConfirmatioInforBean records to list rows, one row per bean, filling in
 * an avatar, name, shop name, time and count. Rows are recycled through a ViewHolder kept in the
 * view's tag, so the layout lookups happen only when a row is first inflated. When the bean's
 * user_name equals the logged-in user's phone, the row hides its two call buttons. Otherwise the
 * buttons call BaseActivity.call, so the context passed in must be a BaseActivity.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.SellOrderConfirmatioInforBean;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SellOrderConfirmatioInforAdapter extends BaseAdapter {
	
	private Context context;
	private List<SellOrderConfirmatioInforBean> beans=new ArrayList<SellOrderConfirmatioInforBean>();
	private DisplayImageOptions options;
	
	/**
	 * The caller's list is stored by reference, so later changes to it show after
	 * notifyDataSetChanged. If context is null, nothing is assigned: beans stays the empty list,
	 * getCount returns 0 and options stays null.
	 */
	public SellOrderConfirmatioInforAdapter(Context context,List<SellOrderConfirmatioInforBean> list){
		if(context!=null){
			this.context=context;
			this.beans=list;
			//头像图片缓存
			options = new DisplayImageOptions.Builder()
			.showImageOnFail(context.getResources().getDrawable(R.drawable.header_new))
			.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).build();
		}
	}
	
	@Override
	public int getCount() {
		return beans.size();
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
		ViewHolder vh=null;
		// Inflates the row and caches its views on first use. A recycled row takes its holder back
		// from the tag instead.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=View.inflate(context, R.layout.sellorderconfirmatioinfor_item, null);
			vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_shopName=(TextView) convertView.findViewById(R.id.tv_shopName);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			vh.tv_call_kf=(TextView) convertView.findViewById(R.id.tv_call_kf);
			vh.tv_call_sell=(TextView) convertView.findViewById(R.id.tv_call_sell);
			vh.btn_ll=(LinearLayout) convertView.findViewById(R.id.btn_ll);
			vh.img_header=(RoundedImageView) convertView.findViewById(R.id.img_header);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		// The avatar URL is the upload prefix plus face_url. resetViewBeforeLoading clears an
		// image left over from a recycled row, and header_new is shown if loading fails.
		ImageLoader.getInstance().displayImage("http://img.carservice.example/Uploads/"+beans.get(position).face_url, vh.img_header, options, null);
		vh.tv_name.setText(beans.get(position).name);
		vh.tv_shopName.setText(beans.get(position).shopname);
		vh.tv_time.setText(beans.get(position).ctime);
		vh.tv_num.setText(beans.get(position).nums+"台");
		//看是不是自己发布的
		if(beans.get(position).user_name.equals(UserUtil.getUserUtil(context).getPhone())){
			vh.btn_ll.setVisibility(View.GONE);
		}else{
			vh.btn_ll.setVisibility(View.VISIBLE);
		}
		// Listeners are set again on every bind, so a recycled row calls for its current position
		// and not for the one it was first built for.
		vh.tv_call_kf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)context).call("您是否要拨打示例车服客服电话:", "400-000-0000");
			}
		});
		vh.tv_call_sell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)context).call("您是否要拨打买家电话:", beans.get(position).tel);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on reuse.
	 */
	class ViewHolder{
		public RoundedImageView img_header;
		public TextView tv_name,tv_shopName,tv_time,tv_num,tv_call_kf,tv_call_sell;
		public LinearLayout btn_ll;
	}
}
