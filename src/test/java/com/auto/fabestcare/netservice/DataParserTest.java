/*
 * Checks DataParser on hand-written server answers: a t_user answer that lacks most fields still
 * gives a UserBean with the fields it does carry, and a coupon array whose second element is
 * incomplete gives only the complete first coupon.
 */
package com.auto.fabestcare.netservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.auto.fabestcare.bean.CounponBean;
import com.auto.fabestcare.bean.UserBean;

import java.util.List;

import org.junit.Test;

public class DataParserTest {

	@Test
	public void userAnswerFillsTheBeanUntilARequiredFieldIsMissing() {
		UserBean full = DataParser.parseUserResult("{\"t_user\":{\"id\":\"7\",\"face_url\":\"face/7.jpg\",\"nickname\":\"小王\","
				+ "\"tel\":\"13800000000\",\"name\":\"王\",\"ywType\":\"pt\",\"zc\":1}}");
		assertEquals("7", full.getId());
		assertEquals("13800000000", full.getTel());
		assertEquals(1, full.zc);

		// Only id and nickname are sent here. The test expects both to be read and tel to stay
		// null, with no exception thrown.
		UserBean partial = DataParser.parseUserResult("{\"t_user\":{\"id\":\"8\",\"nickname\":\"小李\"}}");
		assertEquals("8", partial.getId());
		assertEquals("小李", partial.getNickname());
		assertNull(partial.getTel());
	}

	@Test
	public void couponsBeforeAMalformedOneAreKept() {
		String one = "{\"bonus_id\":\"1\",\"bonus_type_id\":\"2\",\"bonus_sn\":\"s\",\"user_id\":\"7\",\"used_time\":\"0\",\"order_id\":\"0\","
				+ "\"type_name\":\"保养券\",\"type_money\":\"50\",\"min_amount\":\"0\",\"max_amount\":\"0\",\"send_start_date\":\"\","
				+ "\"send_end_date\":\"\",\"use_start_date\":\"\",\"use_end_date\":\"\",\"min_goods_amount\":\"100\",\"status\":\"0\",\"is_leijia\":\"0\"}";
		// The second element carries only bonus_id, so the expected result is one bean, the first
		// coupon, whose type_money is "50".
		List<CounponBean> list = DataParser.parseCounpon("[" + one + ",{\"bonus_id\":\"3\"}]");
		assertEquals(1, list.size());
		assertEquals("50", list.get(0).type_money);
	}
}
