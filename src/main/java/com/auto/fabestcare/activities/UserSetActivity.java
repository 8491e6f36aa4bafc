/*
 * Settings screen whose rows open the address, car list, password, nickname and feedback screens,
 * all through mOnClick using the view id. Logout opens a full-screen confirmation dialog.
 * Confirming sends the logout broadcast action, calls JPush's setAlias with an empty alias and
 * closes the dialog with true. Tapping the background or cancel closes it with false. Back, by
 * either the title bar or the system key, cancels any pending toast and leaves with the
 * zoom_out_again animation.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.OpinionActivity;
import com.auto.fabestcare.activities.shop.PersonAddressAcitvity;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;

import java.util.Set;

/**
 * @todo 用户设置页面
 */
public class UserSetActivity extends BaseActivity {
	private TextView title_name;
	private LinearLayout lin_back;
	private RelativeLayout ly_address;
	private RelativeLayout ly_car;
	private RelativeLayout ly_change_pwd;
	private RelativeLayout change_nickName_rl;
	private RelativeLayout opinion;
	private Button logout_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设置");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);

		ly_address = (RelativeLayout) findViewById(R.id.ly_address);
		ly_car = (RelativeLayout) findViewById(R.id.ly_car);
		ly_change_pwd = (RelativeLayout) findViewById(R.id.ly_change_pwd);
		change_nickName_rl = (RelativeLayout) findViewById(R.id.change_nickName_rl);
		opinion = (RelativeLayout) findViewById(R.id.opinion);
		logout_btn = (Button) findViewById(R.id.logout_btn);

		lin_back.setOnClickListener(this);
		ly_address.setOnClickListener(this);
		ly_car.setOnClickListener(this);
		ly_change_pwd.setOnClickListener(this);
		change_nickName_rl.setOnClickListener(this);
		opinion.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
	}

	@Override
	public void mOnClick(View v) {
		// One Intent serves every branch; the password branch swaps in a new one, which works just
		// as well.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ly_address:
			intent.setClass(UserSetActivity.this,
					PersonAddressAcitvity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			break;
		case R.id.ly_car:
			intent.setClass(UserSetActivity.this, CarListActivity.class);
			// CarListActivity receives "99" under the "code" extra.
			intent.putExtra("code", "99");
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			break;
		case R.id.ly_change_pwd:
			intent = new Intent(UserSetActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			break;
		case R.id.change_nickName_rl:
			intent.setClass(UserSetActivity.this, NickNameSetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			break;
		case R.id.opinion:
			intent.setClass(UserSetActivity.this, OpinionActivity.class);
			startActivity(intent);

			break;
		case R.id.logout_btn:
			showDialog();
			break;

		case R.id.lin_back:
			// A pending toast is cancelled so it does not stay on screen after this page closes.
			ToastUtil.cancleToast();
			this.finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		default:
			break;
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void showDialog() {
		// Assigns the inherited dialog field, which the listeners below use to close it.
		dialog = new MyDialog(this, R.style.add_dialog);
		View view = View.inflate(UserSetActivity.this, R.layout.exit_dialog, null);
		dialog.setDialogView(view);
		dialog.show();
		WindowManager manager = getWindowManager();
		manager.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Filling the whole window makes dialog_main_rl cover the screen, so a tap outside the
		// buttons closes the dialog.
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(p);
		Button exit = (Button) dialog.findViewById(R.id.dialog_left_btn);
		Button cancle = (Button) dialog.findViewById(R.id.dialog_right_btn);

		RelativeLayout dialog_main_rl = (RelativeLayout) dialog.findViewById(R.id.dialog_main_rl);
		dialog_main_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelAndFinish(false);
			}
		});

		exit.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The logout action goes out as a broadcast, so any receiver registered for it can
				// react.
				intent.setAction("com.auto.fabestcare.activities.Logout");
				sendBroadcast(intent);
				// The callback is empty, so the result of the alias change is ignored.
				JPushInterface.setAlias(UserSetActivity.this, "", new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {

					}
				});
				// Only this exit path passes true; the background tap and the cancel button both
				// pass false.
				dialog.cancelAndFinish(true);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelAndFinish(false);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Cancels the toast and sets the exit animation before the superclass back handling runs.
		ToastUtil.cancleToast();
		this.finish();
		overridePendingTransition(0, R.anim.zoom_out_again);
		super.onBackPressed();
	}
}
