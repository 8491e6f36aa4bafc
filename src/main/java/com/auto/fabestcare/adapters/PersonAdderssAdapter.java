/*
 * Lists saved addresses with the consignee, the phone, a joined province/city/district/street line
 * and a default-address marker. One View.OnClickListener from the caller serves the default, edit
 * and delete areas of every row. Each area's tag holds its row position, so the listener learns
 * the row from getTag and must tell the three areas apart itself. upData swaps in a new list and
 * redraws.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.Address;

import java.util.List;

public class PersonAdderssAdapter extends BaseAdapter {

    private List<Address> mList;
    private Context mConetxt;
    private View.OnClickListener onClickListener;

    public PersonAdderssAdapter(Context mContext, List<Address> mList, View.OnClickListener onClickListener) {
        this.mConetxt = mContext;
        this.mList = mList;
        this.onClickListener = onClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled; the holder in the tag saves repeated
        // findViewById lookups.
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mConetxt).inflate(
                    R.layout.activity_addressitem_new, null);

            vh.name = (TextView) convertView
                    .findViewById(R.id.activity_address_name);
            vh.phone = (TextView) convertView
                    .findViewById(R.id.activity_address_phone);
            vh.address = (TextView) convertView
                    .findViewById(R.id.activity_address_address);
            vh.defaultLin = (LinearLayout) convertView
                    .findViewById(R.id.activity_address_defaultLin);
            vh.defaultImageView = (ImageView) convertView
                    .findViewById(R.id.activity_address_defaultImageView);
            vh.delete = (LinearLayout) convertView
                    .findViewById(R.id.activity_address_delete);
            vh.edit = (LinearLayout) convertView
                    .findViewById(R.id.activity_address_edit);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind, so a recycled row reports its current position; the
        // int is boxed, so the listener reads back an Integer.
        vh.defaultLin.setTag(position);
        vh.defaultLin.setOnClickListener(onClickListener);

        vh.edit.setOnClickListener(onClickListener);
        vh.edit.setTag(position);

        vh.delete.setOnClickListener(onClickListener);
        vh.delete.setTag(position);

        vh.name.setText(mList.get(position).getConsignee());
        vh.phone.setText(mList.get(position).getContact_phone());
        // Parts are joined with single spaces, e.g. province "P", city "C", district "D" and
        // street "S" give "P C D S".
        vh.address.setText(mList.get(position).getP_name() + " "
                + mList.get(position).getC_name() + " "
                + mList.get(position).getD_name() + " "
                + mList.get(position).getAddress());
        // Only an is_default of "2" marks the default address; any other value shows the normal
        // icon. Both branches set the drawable because rows are recycled.
        if (mList.get(position).getIs_default().equals("2")) {
            // 默认地址
            vh.defaultImageView.setImageDrawable(mConetxt.getResources()
                    .getDrawable(R.drawable.address_che_new));
        } else {
            vh.defaultImageView.setImageDrawable(mConetxt.getResources()
                    .getDrawable(R.drawable.address_nor_new));
        }
        return convertView;
    }
    public void upData(List<Address> mList){
        // Replaces the reference, and notifyDataSetChanged makes the list call getView again for
        // the visible rows.
        this.mList = mList;
        notifyDataSetChanged();
    }
    public class ViewHolder {
        public TextView name, phone, address;
        public LinearLayout defaultLin, delete, edit;
        public ImageView defaultImageView;
    }
}
