/*
 * Builds the personal-centre tab: a header that shows either a login entry or the signed-in user's
 * name, phone and avatar, plus entries that open other screens. onCreateView wires every entry to
 * onClick and registers a receiver for the logout broadcast, which onDestroy unregisters. onClick
 * lets three entries open without a login and sends every other entry to the login screen while
 * signed out. A result code of 2 from the login or avatar screen refreshes the header through
 * set().
 */
package com.auto.fabestcare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.AboutUsActivity;
import com.auto.fabestcare.activities.CarLoanCalculatorActivity;
import com.auto.fabestcare.activities.CouponNewActivity;
import com.auto.fabestcare.activities.HeadSetActivity;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.activities.MyOrderActivity;
import com.auto.fabestcare.activities.UserSetActivity;
import com.auto.fabestcare.activities.circle.AttentionListActivity;
import com.auto.fabestcare.activities.circle.InfoOrderActivity;
import com.auto.fabestcare.activities.circle.MyFindCarActivity;
import com.auto.fabestcare.activities.circle.MyQuotedPriceActivity;
import com.auto.fabestcare.activities.circle.MySellCarActivity;
import com.auto.fabestcare.activities.circle.OrderManageActivity;
import com.auto.fabestcare.activities.loan.CallCarManagerActivity;
import com.auto.fabestcare.activities.shop.SeckillActivity;
import com.auto.fabestcare.bean.IntentCode;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * "我的"：用户信息（未登录时为登录入口）与个人中心各入口
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * The share board MainTabActivity closes with the back key while shareShow is true.
	 */
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public boolean shareShow = false;

	private Context context;
	private RelativeLayout login_rl;
	private RelativeLayout logined_rl;
	private TextView userName;
	private TextView userPhone;
	private ImageView headImage;
	/**
	 * Created with the fragment, so the same instance is registered in onCreateView and
	 * unregistered in onDestroy.
	 */
	private LogoutReceiver logoutReceiver = new LogoutReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		context = getActivity();
		login_rl = (RelativeLayout) view.findViewById(R.id.login_rl);
		logined_rl = (RelativeLayout) view.findViewById(R.id.logined_rl);
		userName = (TextView) view.findViewById(R.id.my_user_name);
		userPhone = (TextView) view.findViewById(R.id.my_user_phone);
		headImage = (ImageView) view.findViewById(R.id.my_head_img);
		// Every id here gets this fragment as its click listener, so a new entry needs both an id
		// here and a case in onClick; an id missing from the layout makes findViewById return null
		// and the loop throw.
		int[] ids = { R.id.login_rl, R.id.logined_rl, R.id.my_order, R.id.my_coupon,
				R.id.my_sell_car, R.id.my_find_car, R.id.my_quoted_price, R.id.my_attention,
				R.id.my_order_manage, R.id.my_info_order, R.id.my_callcar, R.id.my_calculator,
				R.id.my_seckill, R.id.my_setting, R.id.my_about };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.auto.fabestcare.activities.Logout");
		// Registered on the activity context, so it outlives this view and must be unregistered on
		// the same context.
		context.registerReceiver(logoutReceiver, filter);
		// The header follows the stored login state each time the view is built.
		if (UserUtil.getUserUtil(context).isLoad()) {
			set();
		} else {
			setCancle();
		}
		return view;
	}

	public RelativeLayout getLogin_rl() {
		return login_rl;
	}

	public RelativeLayout getLogined_rl() {
		return logined_rl;
	}

	public TextView getUserName() {
		return userName;
	}

	/**
	 * 已登录：显示用户名、手机号与头像
	 */
	public void set() {
		UserUtil userUtil = UserUtil.getUserUtil(context);
		login_rl.setVisibility(View.GONE);
		logined_rl.setVisibility(View.VISIBLE);
		userName.setText(userUtil.getName());
		userPhone.setText(userUtil.getPhone());
		// The avatar URL is a fixed upload path plus the stored image name; ImageLoader fetches it
		// in the background into headImage.
		ImageLoader.getInstance().displayImage(
				"http://img.example/Uploads/" + userUtil.getUserHeadImg(), headImage);
	}

	/**
	 * 未登录：显示登录入口
	 */
	public void setCancle() {
		login_rl.setVisibility(View.VISIBLE);
		logined_rl.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// One intent is filled by the cases below and started at the end unless a branch returns
		// first.
		Intent intent = new Intent();
		// These three cases are the only entries that open without a login.
		switch (v.getId()) {
		case R.id.my_about:
			intent.setClass(context, AboutUsActivity.class);
			break;
		case R.id.my_calculator:
			intent.setClass(context, CarLoanCalculatorActivity.class);
			break;
		case R.id.my_seckill:
			intent.setClass(context, SeckillActivity.class);
			break;
		default:
			// Every other entry belongs to the user, so it asks for a login first.
			if (!UserUtil.getUserUtil(context).isLoad()) {
				// A tap on the login header itself goes to the login screen without the
				// please-log-in toast.
				if (v.getId() != R.id.login_rl) {
					ToastUtil.showToast("请先登录/注册好快保账号", context);
				}
				intent.setClass(context, LoginActivity.class);
				// Request code 1 with a result lets a successful login refresh the header in
				// onActivityResult.
				startActivityForResult(intent, 1);
				return;
			}
			switch (v.getId()) {
			case R.id.logined_rl:
				// The signed-in header opens the avatar screen for a result and returns before the
				// shared startActivity below.
				intent.setClass(context, HeadSetActivity.class);
				startActivityForResult(intent, 1);
				return;
			case R.id.my_order:
				intent.setClass(context, MyOrderActivity.class);
				break;
			case R.id.my_coupon:
				intent.setClass(context, CouponNewActivity.class);
				// Tells the coupon screen it was opened from this tab.
				intent.putExtra(IntentCode.COUPON_TAG, IntentCode.FROM_MY_FRAGMENT);
				break;
			case R.id.my_sell_car:
				intent.setClass(context, MySellCarActivity.class);
				break;
			case R.id.my_find_car:
				intent.setClass(context, MyFindCarActivity.class);
				break;
			case R.id.my_quoted_price:
				intent.setClass(context, MyQuotedPriceActivity.class);
				break;
			case R.id.my_attention:
				intent.setClass(context, AttentionListActivity.class);
				break;
			case R.id.my_order_manage:
				intent.setClass(context, OrderManageActivity.class);
				break;
			case R.id.my_info_order:
				intent.setClass(context, InfoOrderActivity.class);
				break;
			case R.id.my_callcar:
				intent.setClass(context, CallCarManagerActivity.class);
				break;
			case R.id.my_setting:
				intent.setClass(context, UserSetActivity.class);
				break;
			}
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LoginActivity and HeadSetActivity both answer 2 when the user changed.
		if (resultCode == 2) {
			set();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for Umeng analytics; the name must match the onPageEnd call in onPause.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver in onCreateView; an activity still holding the receiver
		// would leak it.
		context.unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}

	/**
	 * UserSetActivity's logout: the user is signed out here.
	 */
	class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action although the filter lists only this one, then clears the stored
			// login flag before showing the login entry.
			if ("com.auto.fabestcare.activities.Logout".equals(intent.getAction())) {
				UserUtil.getUserUtil(context).setLoad(false);
				setCancle();
			}
		}
	}
}
