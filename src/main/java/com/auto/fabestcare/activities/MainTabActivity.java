/*
 * Hosts four tab fragments declared in the layout and shows one at a time: all four are hidden,
 * then the one at index curentlay is shown, and the matching tab icon is switched to its selected
 * drawable. On create it registers a WeChat API handle, sets the push alias to the stored phone,
 * registers three broadcast receivers, builds the fragment array, shows the current tab, requests
 * the user-confirmation data and asks for location and phone-state permissions. The confirmation
 * result is stored through UserUtil. While the pass code is "3" or "1" and the shop-auth flag is
 * set, the request is rescheduled every ten seconds through handler and runnable, up to 30 reruns.
 * The receivers and any pending rerun are released in onDestroy.
 */
package com.auto.fabestcare.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.authentication.AccountDialog;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.broadcast.NetworkReceiver;
import com.auto.fabestcare.fragments.HomeFragment;
import com.auto.fabestcare.fragments.MyFragment;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目的主界面，管理4个tab fragment.
 * 
 */
@SuppressLint("NewApi")
public class MainTabActivity extends FragmentActivity {

	// -----------------
	// 4个Fragment
	public static Fragment[] mFragments;
	/**
	 * Index into mFragments of the visible tab (0 home, 1 course, 2 my, 3 four). It is static, so
	 * it outlives a recreated activity within the process, and ChangeLayout in onCreate reopens
	 * that tab.
	 */
	public static int curentlay = 0;
	public static long flag = 0;
	private ImageView img_home;
	private ImageView img_course;
	private ImageView img_four;
	private ImageView img_my;
	private IWXAPI api;

	/**
	 * Only runnable increments this, and iniData schedules another rerun only while it is below
	 * 30.
	 */
	private int auth_tag=0;//认证状态检测的次数
	
	private NetworkReceiver networkReceiver = new NetworkReceiver();//网络状态的广播
	private LoginReciver longinReciver = new LoginReciver();//注册登陆的广播
	/**
	 * Receives the cancel broadcast and forwards it to the MyFragment at index 2.
	 */
	CancleReciver reciver = new CancleReciver();
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintab);
		// Creates the WeChat API handle and registers the app id with it so that later WeChat
		// calls from this app are accepted.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		// 设置推送用户……………………
		JPushInterface.setAlias(this, UserUtil.getUserUtil(this).getPhone(),
				new TagAliasCallback() {

					// The alias result is ignored, so a failed alias registration is neither
					// retried nor reported.
					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
					}
				});
		// The order matters: initView finds img_home, which setFragmentIndicator then uses, and
		// setFragmentIndicator fills mFragments, which ChangeLayout reads.
		initView();
		setFragmentIndicator();
		ChangeLayout();
		iniData();
		cheakPermission();
		//检测帐号状态
		new AccountDialog(this).getAccountStatus();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 * 友盟和jpush 统计用户的界面，和所持活动时间
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume calls so that analytics and push track only the time this
		// screen is in front.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * 友盟和jpush 统计用户的界面，和所持活动时间
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	
	/**
	 * 初始化控件，注册广播
	 */
	private void initView() {
		img_home = (ImageView) findViewById(R.id.img_home_b);
		img_course = (ImageView) findViewById(R.id.img_course_b);
		img_four = (ImageView) findViewById(R.id.img_four_b);
		img_my = (ImageView) findViewById(R.id.img_my_b);

		IntentFilter filter3 = new IntentFilter();
		// The action strings registered here must match the strings the receivers compare in
		// onReceive.
		filter3.addAction("com.haokuaibao.Login");
		registerReceiver(longinReciver, filter3);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.haokuaibao.Cancle");
		registerReceiver(reciver, mIntentFilter);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册
		unregisterReceiver(longinReciver);
		unregisterReceiver(networkReceiver);
		unregisterReceiver(reciver);
		// Drops a pending recheck so runnable cannot call iniData after the activity is destroyed.
		handler.removeCallbacks(runnable);
	}
	
	
	/**
	 * 初始化fragment
	 */
	private void setFragmentIndicator() {
		img_home.setImageResource(R.drawable.i_home_p);
		// Slot order sets the tab indices: fragmenthome 0, fragmentuser 1, fragmentmore 2,
		// fragmentfour 3. Code elsewhere casts slot 2 to MyFragment and slot 0 to HomeFragment.
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragmenthome);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragmentuser);
		mFragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragmentmore);
		mFragments[3] = getSupportFragmentManager().findFragmentById(
				R.id.fragmentfour);

	}

	/**
	 * 设置tab 状态为未选中
	 */
	private void setDefault() {
		// Resets all four icons so that the caller can then mark exactly one as selected.
		img_home.setImageResource(R.drawable.i_home);
		img_course.setImageResource(R.drawable.i_course);
		img_four.setImageResource(R.drawable.i_discover);
		img_my.setImageResource(R.drawable.i_my);

	}

	// 改变Fragment的状态、
	private void ChangeLayout() {
		// All four are hidden and the current one is shown in a single transaction.
		// commitAllowingStateLoss lets this run even after the state is saved, at the cost of the
		// change not being restored.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0])
				.hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3])
				.show(mFragments[curentlay]).commitAllowingStateLoss();

	}

	/**
	 * Switches tabs from code. Unlike LayoutOnclickMethod, it neither refreshes home data nor
	 * updates the login views. For example, mChangeLayout(3) selects the discover icon and shows
	 * fragment 3.
	 */
	public void mChangeLayout(int pager) {
		setDefault();
		curentlay = pager;
		switch (curentlay) {
		case 0:
			img_home.setImageResource(R.drawable.i_home_p);
			break;

		case 1:
			img_course.setImageResource(R.drawable.i_course_p);
			break;

		case 2:
			img_my.setImageResource(R.drawable.i_my_p);
			break;
		case 3:
			img_four.setImageResource(R.drawable.i_discover_p);
			break;

		}
		ChangeLayout();

	}


	/**
	 * @param layout
	 * 
	 * 类似Android  tab fragment 选择，都可以通过这个方法，跳转不同的fragment
	 */
	public void LayoutOnclickMethod(View layout) {
		// Tab clicks map to indices that differ from the on-screen order: the my tab is index 2
		// and the four tab is index 3.
		setDefault();
		switch (layout.getId()) {
		case R.id.layout_home:
			img_home.setImageResource(R.drawable.i_home_p);
			curentlay = 0;
			ChangeLayout();
			((HomeFragment) mFragments[0]).getSellCarData();
			break;
		case R.id.layout_course:
			img_course.setImageResource(R.drawable.i_course_p);
			curentlay = 1;
			ChangeLayout();
			break;
		case R.id.layout_four:
			img_four.setImageResource(R.drawable.i_discover_p);
			curentlay = 3;
			ChangeLayout();
			break;
		case R.id.layout_my:
			img_my.setImageResource(R.drawable.i_my_p);
			curentlay = 2;
			ChangeLayout();
			// When a user is logged in, the name is written into MyFragment and the login panel is
			// swapped for the logged-in one (8 is View.GONE, 0 is View.VISIBLE).
			if(UserUtil.getUserUtil(this).isLoad()){
				MyFragment mf = (MyFragment) mFragments[2];
				mf.getUserName().setText(UserUtil.getUserUtil(MainTabActivity.this).getName());
				mf.getLogin_rl().setVisibility(8);
				mf.getLogined_rl().setVisibility(0);
			}
			break;
		}
	}

	//点击两次关闭的tag,通知key;
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is handled here; all other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// If the share board is open, the first back press only dismisses it.
			if (((MyFragment) mFragments[2]).shareShow) {
				((MyFragment) mFragments[2]).mController.dismissShareBoard();
				return true;
			} else {
				// Example: with exitTime 0, a press at 10000 ms gives a gap over 2000, so a toast
				// shows and exitTime becomes 10000. A press at 11500 then exits; a press at 12500
				// would show the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					return true;
				} else {
					// The city is cleared before the analytics session is closed and the process
					// is ended.
					UserUtil.getUserUtil(this).setCity("");//把初始化的城市赋空值
					MobclickAgent.onKillProcess(this);
					finish();
					System.exit(0);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 接受登录信息
	private class LoginReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Refreshes MyFragment's login state when the login broadcast arrives.
			if (intent.getAction().equals("com.haokuaibao.Login")) {
				((MyFragment) mFragments[2]).set();

			}
		}
	}
	// 接受取消信息
	private class CancleReciver  extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
           if (intent.getAction().equals("com.haokuaibao.Cancle")){
			   ((MyFragment)mFragments[2]).setCancle();
		   }
		}
	}

	
	
	//初始化获取用户信息
	public void iniData() {
		// Posts the stored phone as user_name and stores the staff fields from the reply.
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", UserUtil.getUserUtil(MainTabActivity.this)
				.getPhone());
		client.post("http://api.carcare.example/c_resource/confirmUser", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							
							UserUtil userUtil = UserUtil.getUserUtil(MainTabActivity.this);
							JSONObject jsonObject = new JSONObject(
									responseString);
							// Code 1 means the user was found. Any other code resets the pass
							// status to "0".
							if (jsonObject.optInt("code") == 1) {
								JSONObject jsonObject2 = jsonObject
										.optJSONObject("content");
								if (jsonObject2 != null) {
									JSONObject jsonObject3 = jsonObject2
											.optJSONObject("c_staffs");
									AuthBean bean = new AuthBean();
									bean.id = jsonObject3.optString("id");
									// The type is parsed to an int and then stored back as a
									// string, so later checks compare it against "4".
									bean.shop_type = Integer.parseInt(jsonObject3.optString("type"));
									bean.is_pass = jsonObject3
											.optString("codes");
									bean.name = jsonObject3.optString("name");
									bean.shop_name = jsonObject3
											.optString("shop_name");
									bean.is_yewu = jsonObject3.optString("is_yewu");//是否是业务员
									bean.shop_address = jsonObject3
											.optString("addr_str");

									jsonObject3.optString("img_card");
									
									UserUtil.getUserUtil(MainTabActivity.this).setResStaffId(bean.id);
									UserUtil.getUserUtil(MainTabActivity.this).setResUserType(bean.shop_type+"");
									UserUtil.getUserUtil(MainTabActivity.this).setResUserIsPass(bean.is_pass);
									UserUtil.getUserUtil(MainTabActivity.this).setIsYeWu(bean.is_yewu);
									//状态为3或1时，定时再次检测认证状态
									if("3".equals(bean.is_pass)||"1".equals(bean.is_pass)){
										if(userUtil.getShopAuthDialogShow()){
											//检测次数达到30次后不再检测
											if(auth_tag<30){
												handler.postDelayed(runnable, 10*1000);
											}
										}
									}else{
										//其他状态取消定时检测
										handler.removeCallbacks(runnable);
									}
									//认证成功
									if("1".equals(bean.is_pass)&&userUtil.getPTAuthDialogShow()){
										showAuthPassDialog("认证成功：尊敬的好快保用户，您的账户已经审核通过，祝您使用愉快。");
										userUtil.setPTAuthDialogShow(false);
										//用户类型不是4时，不再通知
										if(!userUtil.getResUserType().equals("4"))
											userUtil.setShopAuthDialogShow(false);
									}
									//认证成功已提示过，升级审核通过时提示
									else if("1".equals(bean.is_pass)&&!userUtil.getPTAuthDialogShow()&&userUtil.getShopAuthDialogShow()&&!userUtil.getResUserType().equals("4")){
										showAuthPassDialog("升级成功：尊敬的好快保用户，您的账户升级审核通过，祝您使用愉快。");
										userUtil.setShopAuthDialogShow(false);
									}
								}
							}else{
								UserUtil.getUserUtil(MainTabActivity.this).setResUserIsPass("0");
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, and no recheck is scheduled for that
							// response.
							e.printStackTrace();
						}

					}

					// Network failure is ignored, so no recheck is scheduled from this path.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});

	}
	
	
	/**
	 * Created as a field of the activity, so posted runnables run on the main thread.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Counts the rerun before requesting again, which bounds how often iniData reschedules
			// itself.
			auth_tag++;
			iniData();
		}
	};
	
	//显示认证通过的dialog
	public void showAuthPassDialog(String text){
		// Both buttons only cancel the dialog, so it serves purely as a notice.
		final Dialog auth_dialog = new Dialog(MainTabActivity.this,R.style.upload_dialog);
		auth_dialog.setContentView(R.layout.dialog_showinfor);
		auth_dialog.show();
		@SuppressWarnings("deprecation")
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高        
        android.view.WindowManager.LayoutParams p = auth_dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is 95% of the screen, so a 1080 px wide display gives 1026 px.
        p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        auth_dialog.getWindow().setAttributes(p);     //设置生效
        TextView dialog_name = (TextView)auth_dialog.findViewById(R.id.dialog_name);
        TextView dialog_content = (TextView)auth_dialog.findViewById(R.id.dialog_content);
        dialog_name.setText("提示");
        dialog_content.setText(text);
        Button cancle = (Button)auth_dialog.findViewById(R.id.cancle);
        cancle.setText("取消");
        
        Button call= (Button)auth_dialog.findViewById(R.id.call);
        call.setText("确认");
        
        cancle.setOnClickListener(new View.OnClickListener() {
			
    	@Override
        public void onClick(View v) {
             auth_dialog.cancel();
            }
        });
         call.setOnClickListener(new View.OnClickListener() {
    	
     	@Override
         public void onClick(View v) {
              auth_dialog.cancel();
             }
        });
	}
	

	
	public void cheakPermission(){
		// Runtime permissions apply only on API 23 and above; earlier versions rely on the
		// install-time grants.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

	   int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

	   int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

	   int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

	//抛出对话框

	  if( hasLocationPermission != PackageManager.PERMISSION_GRANTED || hasFineLocationPermission != PackageManager.PERMISSION_GRANTED||hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED)

	{

	   // If any of the three permissions is missing, all three are requested together under
	   // request code 1.
	   String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE};

	   ActivityCompat.requestPermissions(this, permissions,1);

	}
	  else
	  if(hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED)
	  {

		   String[] permissions ={Manifest.permission.READ_PHONE_STATE};

		   ActivityCompat.requestPermissions(this, permissions,1);
	  }

	}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the share SSO handler registered for this request code, which
		// third-party login needs in order to complete.
		super.onActivityResult(requestCode, resultCode, data);
		
		//友盟第三方授权回调
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
	    .getConfig().getSsoHandler(requestCode) ;
		if (ssoHandler != null) { ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		
		}
		}
}
