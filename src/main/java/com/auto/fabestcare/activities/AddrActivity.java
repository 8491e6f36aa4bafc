/*
 * Shows a grid of one-character province labels under the title "车牌所在地", built from the provinces
 * array. onCreate inflates the layout and initViews wires the title, the back button and the
 * GridView, whose cells come from ProvinceAdapter and whose taps go to ProvinceClickListener.
 * onResume and onPause forward the lifecycle to the analytics and push SDKs in matching pairs.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.auto.fabestcare.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 车牌所在地选择界面
 */
public class AddrActivity extends Activity {
	
	private TextView tv_title;
	private LinearLayout linBack;
	private GridView gv_1;
	
	/**
	 * Backing data for the grid; the adapter reads it directly by position, so its order is the
	 * on-screen order, row by row.
	 */
	String[] provinces = new String[]{"京","津","沪","川","鄂","甘","赣","桂","贵","黑",  
			  "吉","冀","晋","辽","鲁","蒙","闽","宁","青","琼",  
			  "陕","苏","皖","湘","新","渝","豫","粤","云","藏",  
			  "浙",""};  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr);
		initViews();
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("车牌所在地");
		linBack = (LinearLayout) findViewById(R.id.back);
		linBack.setOnClickListener(new BackClickListener(this));
		
		gv_1 = (GridView) findViewById(R.id.gv_1);
		gv_1.setAdapter(new ProvinceAdapter());
		gv_1.setOnItemClickListener(new ProvinceClickListener(this));
	}
	
	
	 @Override
     protected void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
         JPushInterface.onPause(this);
     }

     @Override
     protected void onResume() {
         super.onResume();
         MobclickAgent.onResume(this);
         JPushInterface.onResume(this);
     }

	class ProvinceAdapter extends BaseAdapter{
		
        @Override
        public int getCount() {
            // One cell per array entry, so all 32 entries get a cell.
            return provinces.length;
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0 for every position, so only the
            // position tells cells apart.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View child, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a layout is inflated and its label cached in a ViewHolder
            // tag only when there is no view to reuse; a reused view brings its holder back
            // through getTag.
            if (child==null) {
                holder = new ViewHolder();
                child = View.inflate(AddrActivity.this, R.layout.addr_grid_item, null);
                holder.label = (TextView) child.findViewById(R.id.addr_tv);
                child.setTag(holder);
            } else {
                holder = (ViewHolder) child.getTag();
            }
          // Set on every call because a recycled view still shows the text of the position it last
          // held.
          holder.label.setText(provinces[position]);
            return child;
        }

        class ViewHolder {
            public TextView label;
        }
    }
	

}
