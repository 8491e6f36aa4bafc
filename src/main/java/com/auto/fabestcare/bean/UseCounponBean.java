package com.auto.fabestcare.bean;

public class UseCounponBean {
	/**
	 * type:0 不可使用优惠券
	 * 
 	{ 
		"type": 1, 
 		"price":1000
 	}  
	{
		"type": 2, 
		"content": [
		       "YHQ1235671",
			      "YHQ1235672"
        ]
	}*/
	public int type = 0;//1 为优惠价格 -》可以用 ，2 优惠券-》可以用，3 无优惠券-》但是可以填写 ，4 无优惠可使用 -》 不能填写
	/**
	 * Both default to empty strings rather than null, so toString and string calls work before any
	 * value is set.
	 */
	public String price = "";
	public String content = "";
	@Override
	public String toString() {
		return "UseCounponBean [type=" + type + ", price=" + price + ", content=" + content + "]";
	}
	
	
}
