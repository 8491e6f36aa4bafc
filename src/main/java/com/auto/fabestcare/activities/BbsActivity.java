/*
 * Hosts two fragments declared in the layout, a list at index 0 and content at index 1, and shows
 * one at a time. onCreate registers a connectivity receiver, starts the update and push services,
 * looks up both fragments and shows the list. showFragment records the index that onKeyDown later
 * reads: Back while content is visible first asks the content fragment to go back, and otherwise
 * returns to the list instead of closing. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.auto.fabestcare.R;
import com.auto.fabestcare.fragments.BbsContentFragment;
import com.auto.fabestcare.util.NetWorkReceiverX;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 社区列表界面Activity  
 * 
 */

public class BbsActivity extends FragmentActivity {

	private NetWorkReceiverX     networkReceiver;

	private Intent intent;//启动本界面的Intent

	public  final	String className = getClass().getSimpleName();	

	/**
	 * Index of the visible fragment, 0 or 1; onKeyDown uses it to decide whether Back is
	 * intercepted.
	 */
	int currentIndex = 0; 
	Fragment[] fragments           ;

	private String currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bbs);



		// 获取传来的intent
		intent = this.getIntent();
		// 注册网络广播接收
		registerNetworkReceiver();
		//初始化推送服务
		initPushServices();
		// 初始化Frgamnet的引用
		initFragments();
		//默认tab
		showFragment(0);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the stored receiver field is what makes this
        // unregister possible.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
	 * 注册网络广播接收者
	 */
	private void registerNetworkReceiver() 
	{
		// Kept in a field so onDestroy can unregister the same instance.
		networkReceiver = new NetworkChangeReceiver(this,this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver , filter);         

	}


	/**
	 * 友盟更新与推送初始化
	 */
	public void initPushServices() {
		UmengUpdateAgent.update(this);
		// Allows the update check over any network type, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).onAppStart();

	}


	/**
	 * 刷新内容
	 */
	public void refreshContent() 
	{
		((BbsContentFragment)fragments[1]).loadContentIfOnline();
	}


	/**
	 * 初始化Frgamnet的引用
	 */
	public void initFragments() 
	{
		// Must run after setContentView, since both fragments are found in the inflated layout;
		// showFragment and onKeyDown index into this array.
		fragments = new Fragment[2];
		fragments[0] = getSupportFragmentManager().findFragmentById(R.id.bbs_listFrgamnet); 
		fragments[1] = getSupportFragmentManager().findFragmentById(R.id.bbs_contentFrgamnet);
	}


	/**
	 * 显示Fragment
	 * @param index
	 */
	public void showFragment(int index) 
	{
		currentIndex = index;

		// Hiding both before showing one guarantees exactly one is visible; an index other than 0
		// or 1 throws ArrayIndexOutOfBoundsException.
		getSupportFragmentManager().beginTransaction()
		.hide(fragments[0])
		.hide(fragments[1])
		.show(fragments[currentIndex])
		.commit();
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// Only a Back press that is a key-down while the content fragment is shown is handled
		// here; everything else goes to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && currentIndex == 1)
		{
			  // If the content fragment consumes the press, nothing else happens; otherwise the
			  // list is shown. Both paths return true, so Back never closes the activity from the
			  // content view.
			  if(((BbsContentFragment)fragments[1]).goBack()) 
			  { 
				   result = true ; 
			  }
			  else 
			  { 
				  showFragment(0); 
				  result = true; 
			  } 
		}
		else 
		{ 
			result = super.onKeyDown(keyCode, event);
		} 

		return result;
	}

	/**
	 * currentTag is only stored and returned in this class.
	 */
	public void setCurrentTag(String currentTag) 
	{
		this.currentTag = currentTag;
	}

	public String getCurrentTag() 
	{
		return currentTag;
	}




}
