/*
 * Holds one business application record with its status fields and schedule strings. toString
 * prints only id, sn, status_str, car_str, ctime and status; it leaves out client_name, remark,
 * not_status, in_review and schedule.
 */
package com.auto.fabestcare.activities.loan.bean;

import java.util.List;

public class YEWUBean {
	public String ctime;
	public String client_name;
	public String status;//1审核通过，2已预审满额，3预审未通过，4草稿，5达人审核中，6审核通过
	public String sn;
	public String status_str;
    public String id;
    public String car_str;
    public String remark;

    //此状态表示用户申请因资料不齐被罢休
    public String not_status;

    //true 还可以再提交；false则不能再次提交
    //只有当订单状态为 草稿 和 审核前 的情况下才能再次提交 其他情况一律不能再次提交
	public String in_review;
    public List<String> schedule;

	@Override
	public String toString() {
		return "YEWUBean [id=" + id + ", sn=" + sn + ", status_str="
				+ status_str + ", car_str=" + car_str + ", ctime=" + ctime
				+ ", status=" + status + "]";
	}

}
