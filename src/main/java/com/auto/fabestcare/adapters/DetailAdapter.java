/*
 * Binds a list of purchase-order beans to rows of detail_list_item, filling in the order number,
 * both statuses, the order time, and the applicant's name and phone. For users whose type is "3",
 * each row shows an upload button that opens one of three upload screens, chosen by the bean's
 * type_status. Orders in the purchase-intention state also get a delete link. Both click handlers
 * cast the context to ProgressDetailActivity, so the adapter must be built with that activity, and
 * upload results come back to it under request code 1000.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FirstUploadActivity;
import com.auto.fabestcare.activities.ProgressDetailActivity;
import com.auto.fabestcare.activities.SecondUploadActivity;
import com.auto.fabestcare.activities.ThirdUploadActivity;
import com.auto.fabestcare.bean.BuyCarBean;
import com.auto.fabestcare.util.UserUtil;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private List<BuyCarBean> beans;
	private Context context;

	public DetailAdapter(Context context, List<BuyCarBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * Replaces the list reference rather than copying it, then notifies the ListView so getCount
	 * and getView read the new list on the next layout pass.
	 */
	public void updateData(List<BuyCarBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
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
		ViewHolder vh = null;
		// Rows are recycled. A fresh row inflates the layout and stores its child views in a
		// ViewHolder tag, and a reused row reads that holder back. This is why each visibility
		// below is set in both branches: it clears state left over from the position the row
		// showed before.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.detail_list_item, null);
			vh.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
			vh.apply_status_tv = (TextView) convertView.findViewById(R.id.apply_status_tv);
			vh.handle_status_tv = (TextView) convertView.findViewById(R.id.handle_status_tv);
			vh.order_time_tv = (TextView) convertView.findViewById(R.id.order_time_tv);
			vh.apply_name_tv = (TextView) convertView.findViewById(R.id.apply_name_tv);
			vh.apply_phone_tv = (TextView) convertView.findViewById(R.id.apply_phone_tv);
			vh.upload_pic = (Button) convertView.findViewById(R.id.upload_pic);
			vh.delete_tv = (TextView)convertView.findViewById(R.id.delete_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.order_num_tv.setText(beans.get(position).order_sn);
		vh.handle_status_tv.setText(beans.get(position).order_status);
		vh.apply_status_tv.setText(beans.get(position).apply_status);
		vh.order_time_tv.setText(beans.get(position).order_creatTime);
		vh.apply_name_tv.setText(beans.get(position).name);
		vh.apply_phone_tv.setText(beans.get(position).phone);
		final int status = beans.get(position).type_status;

		// The button shows only for user type "3" with a status other than 0 or 4. Status 1 is
		// labelled as the first upload, 2 as the second/third, and 3 as the fourth.
		if ("3".equals(UserUtil.getUserUtil(context).getUserType())) {
			if (status == 0 || status == 4) {
				vh.upload_pic.setVisibility(View.GONE);
			}else{
				vh.upload_pic.setVisibility(View.VISIBLE);
				if (status == 1) {
					vh.upload_pic.setText("第一次资料上传");
				}else if (status == 2) {
					vh.upload_pic.setText("第二/三次资料上传");
				}else if (status == 3) {
					vh.upload_pic.setText("第四次资料上传");
				}
			}
		} else {
			vh.upload_pic.setVisibility(View.GONE);
		}

		// status and position are captured as final values for this row. Status 1, 2 and 3 open
		// FirstUploadActivity, SecondUploadActivity and ThirdUploadActivity, each carrying the
		// row's order_id.
		vh.upload_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if (status == 1) {
					intent.setClass(context, FirstUploadActivity.class);
				} else if (status == 2) {
					intent.setClass(context, SecondUploadActivity.class);
				} else if (status == 3) {
					intent.setClass(context, ThirdUploadActivity.class);
				}
				intent.putExtra("order_id", beans.get(position).order_id);
				((ProgressDetailActivity) context).startActivityForResult(intent, 1000);
			}
		});
		
		// The delete link appears only when order_status is exactly the purchase-intention text. A
		// tap hands the whole list and this position to the activity's dialog.
		if ("购车意愿".equals(beans.get(position).order_status)) {
			vh.delete_tv.setVisibility(View.VISIBLE);
		}else{
			vh.delete_tv.setVisibility(View.GONE);
		}
		
		vh.delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ProgressDetailActivity)context).showMyDialog(beans,position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView order_num_tv;// 订单编号
		public TextView apply_status_tv;// 申请状态
		public TextView handle_status_tv;// 处理状态
		public TextView order_time_tv;// 下单时间
		public TextView apply_name_tv;// 申请人
		public TextView apply_phone_tv;// 申请人电话
		public Button upload_pic;// 上传资料
		public TextView delete_tv;//删除无效订单
	}

}
