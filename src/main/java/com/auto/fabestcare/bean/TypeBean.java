/*
 * Carries one car model's name, id, color, color name and price, and can be passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel handle the same five strings in
 * the same order, and newInstance builds a preset custom entry.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeBean  implements Parcelable{//全国购--友情提示-车型
	public String name;
	public String id;
	public String color;// //颜色
	public String color_sn;//颜色名称
	public String market_price;//指导价
	/*	"name": "信仰"            车型名称
	"id": "5290"            车型Id
	"color": "0x4dffffff"    车型颜色
	"color_sn": "白色"    车型颜色名称
	"market_price": "1522900" 市场价*/
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel exactly; swapping two writes would swap those fields
		// on the receiving side.
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(color);
		dest.writeString(color_sn);
		dest.writeString(market_price);
	}
	public static final Parcelable.Creator<TypeBean> CREATOR = new Creator<TypeBean>() {
        @Override
        public  TypeBean[] newArray(int size) {
           return new TypeBean[size];
        }
        @Override
        public  TypeBean createFromParcel(Parcel source) {
            TypeBean mTypeBean = new TypeBean();
            mTypeBean.name=source.readString();
            mTypeBean.id=source.readString();
            mTypeBean.color=source.readString();
            mTypeBean.color_sn=source.readString();
            mTypeBean.market_price=source.readString();
            return mTypeBean;
        }
    };
	public static TypeBean newInstance() {
		TypeBean t = new TypeBean();
    	// id and market_price stay null here; color holds a comma-separated list of choices rather
    	// than one color.
    	t.name = "自定义车型";
    	t.color = "白色,黑色,棕色,银色,灰色,红色,蓝色,绿色,金色,紫色,铜色,橙色,黄色";
		return t;
	}
}
