/*
 * Lets the user choose between two kinds of buy request. The first button always opens
 * BuyNormalCarActivity. The second opens BuyBiddingCarActivity unless the user's res type is 4, 5
 * or 6; in that case it shows a dialog instead. If no staff upgrade has been recorded, the dialog
 * offers an upgrade, whose call button opens ShopAuthenticationActivity; otherwise it reports that
 * the review is pending. All clicks, including the dialog's cancle and call views, are handled in
 * mOnClick.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.authentication.ShopAuthenticationActivity;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;

public class BuyReleaseSelectActivity extends BaseActivity {
	// 初始化
	private LinearLayout mBack;
	private TextView mTitle;
	private Button mButtonOne, mButtonTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyreleaseselect);
		initViews();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.buyreleaseselect));
		mButtonOne = (Button) findViewById(R.id.bt_one_buyreleaseselect);
		mButtonOne.setOnClickListener(this);
		mButtonTwo = (Button) findViewById(R.id.bt_two_buyreleaseselect);
		mButtonTwo.setOnClickListener(this);
	}

	/* 实现OnClickListener */
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		// 关闭对话框
		case R.id.cancle:
			// Closes the dialog opened from the second button without leaving the screen.
			infor_dialog.cancel();
			break;
		case R.id.bt_one_buyreleaseselect:
			Intent intent = new Intent(BuyReleaseSelectActivity.this, BuyNormalCarActivity.class);
			startActivity(intent);
			// Closing the chooser after starting the next screen keeps it off the back stack.
			finishNoAnim();
			break;
		case R.id.bt_two_buyreleaseselect:
			// 用户类型为4、5、6时需先升级认证
			if ("4".equals(UserUtil.getUserUtil(BuyReleaseSelectActivity.this).getResUserType()) ||
					"5".equals(UserUtil.getUserUtil(BuyReleaseSelectActivity.this).getResUserType()) ||
					"6".equals(UserUtil.getUserUtil(BuyReleaseSelectActivity.this).getResUserType())) {
				// An empty staff upgrade type means no upgrade has been requested yet, so the user
				// is offered one. Any other value means a review is under way.
				if ("".equals(UserUtil.getUserUtil(BuyReleaseSelectActivity.this).getResStaffUpType())) {		
					showInforDialog("是否进行升级认证", true);
				} else {
					showInforDialog("商家审核中，请耐心等待", false);
				}
			} else {
				intent = new Intent(BuyReleaseSelectActivity.this, BuyBiddingCarActivity.class);
				startActivity(intent);
				finishNoAnim();
			}
			break;
		case R.id.call:
			Intent intent2 = new Intent(this, ShopAuthenticationActivity.class);
			startActivity(intent2);
			finishNoAnim();
			// Cancels the dialog after launching authentication, since this chooser is already
			// finishing.
			infor_dialog.cancel();
			break;
		case R.id.lin_back:
			finish();
			break;
		}
	}

}
