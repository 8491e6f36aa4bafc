/*
 * Checks UserUtil each time the screen closes. The old session is marked logged in only if the
 * user is logged in at that moment; leaving without logging in changes nothing.
 */
package com.auto.fabestcare.activities;

import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.util.UserUtil;

/**
 * 旧订单界面的登录：即当前的登录界面，登录成功后同时标记旧会话为已登录
 */
public class LoginActivity1 extends LoginActivity {

	@Override
	public void finish() {
		if (UserUtil.getUserUtil(this).isLoad()) {
			UserSession.getInstance(this).setLoginState("1");
		}
		super.finish();
	}
}
