/*
 * Carries one traffic-violation record, with points and fine kept as strings, between Android
 * components: accessors read and write the five fields, and the Parcelable methods write them out
 * and read them back in one fixed order.
 */
package com.auto.fabestcare.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 违章记录: time, place, act, points (fen) and fine (money); fen and money are numeric strings.
 */
public class IllegalRecord implements Parcelable {
	private String date;
	private String area;
	private String act;
	private String fen;
	private String money;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getFen() {
		return fen;
	}
	public void setFen(String fen) {
		this.fen = fen;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(area);
		dest.writeString(act);
		dest.writeString(fen);
		dest.writeString(money);
	}

	/**
	 * createFromParcel reads date, area, act, fen and money in exactly the order writeToParcel
	 * wrote them; adding or moving a field means changing both methods together, or values land in
	 * the wrong fields.
	 */
	public static final Parcelable.Creator<IllegalRecord> CREATOR = new Parcelable.Creator<IllegalRecord>() {

		@Override
		public IllegalRecord createFromParcel(Parcel source) {
			IllegalRecord record = new IllegalRecord();
			record.date = source.readString();
			record.area = source.readString();
			record.act = source.readString();
			record.fen = source.readString();
			record.money = source.readString();
			return record;
		}

		@Override
		public IllegalRecord[] newArray(int size) {
			return new IllegalRecord[size];
		}

	};
}
