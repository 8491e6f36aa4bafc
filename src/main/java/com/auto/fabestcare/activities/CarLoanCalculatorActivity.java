/*
 * Runs a car loan calculator screen whose options come from the server. initData fetches a list of
 * calculator configurations, shows the first one and fills the right-hand drawer with all of them.
 * Choosing a drawer item, or choosing a car type on page 6, calls refreshActivity, which rebuilds
 * the down-payment, guarantee and repayment radio buttons from the chosen config. Each radio
 * button's id is its list index, so onCheckedChanged stores indices that calculator later uses to
 * pick the rate values it posts with the invoice price. The server's reply fills the down payment,
 * monthly payment and interest fields.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.CalculatorAdapter;
import com.auto.fabestcare.bean.CarLoanCalculatorBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.DisplayUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.RadioGroup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the custom RadioGroup listener for the three rate groups and the list listener for
 * drawer items; the car type group is a platform RadioGroup with its own anonymous listener.
 */
public class CarLoanCalculatorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{
    
    private android.widget.RadioGroup car_type_rg;
    private RadioGroup firstPay_scale_rg,assure_scale_rg,repay_rg;
    private TextView title_tv,more,interest_tv,firstPay_tv,eachMonth_tv;
  private LinearLayout title_ll,assure_ll,repay_ll,repay_ll2,assure_scale_ll1,interest_ll;
  private LinearLayout firstPay_scale_ll1,firstPay_scale_ll2;
  private RelativeLayout car_type_ll;
    private DrawerLayout mDrawerLayout;
    private ListView left_drawer;
    
    /**
     * Calculator configs from the server, in drawer order; a drawer position indexes straight into
     * this list.
     */
    private List<CarLoanCalculatorBean> beans;
    private Button calculate_btn;
    /**
     * True when page 6 is shown with the second-hand car type checked; refreshActivity reads it to
     * hide the first two repayment options and use a single row.
     */
    private boolean lastSecondFlag = false;
    private EditText invoice_et;
    
    /**
     * Config currently on screen; calculator reads its rate lists through the stored selected
     * indices.
     */
    CarLoanCalculatorBean bean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carloan);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        title_tv = (TextView)findViewById(R.id.title_name);
    more = (TextView)findViewById(R.id.save);
    title_ll = (LinearLayout)findViewById(R.id.lin_back);
    title_ll.setVisibility(View.VISIBLE);
    more.setText("更多");
    more.setVisibility(View.VISIBLE);
    title_tv.setText("车贷计算器");
    title_ll.setOnClickListener(this);
    more.setOnClickListener(this);
    
    car_type_ll = (RelativeLayout)findViewById(R.id.car_type_ll);
    car_type_rg = (android.widget.RadioGroup) findViewById(R.id.car_type_rg);
    
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Starts locked closed so the drawer cannot be swiped open; the more button opens it in
        // code, onDrawerOpened unlocks it and onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        left_drawer = (ListView) findViewById(R.id.left_drawer);
        left_drawer.setOnItemClickListener(this);
        // on release, snap the drawer open or closed depending on how far it was dragged
        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                case MotionEvent.ACTION_UP:
                    // downX holds the last slide offset, from 0 closed to 1 open, so 0.6 opens the
                    // drawer on release and 0.4 closes it.
                    if(downX>0.5){
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                    }else{
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                    break;
                }
                
                // Returning false leaves the touch to DrawerLayout's own handling as well.
                return false;
            }
        });
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            
            @Override
            public void onDrawerStateChanged(int newState) {
                
            }
            
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                downX = slideOffset;
                
            }
            
            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                
            }
            
            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                
            }
        });
        
        car_type_rg.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                // Kept for calculator, which sends cartype 1 when the new-car button is checked
                // and 2 otherwise.
                carId = checkedId;
                // Only page 6 changes its layout by car type. The flag must be set before
                // refreshActivity, which reads it. The down-payment and guarantee indices reset to
                // 0 to match the first buttons refreshActivity checks, while repay_id is set
                // inside refreshActivity. The rebuild uses the last config in the list.
                if(program_position==6){
                if(checkedId==R.id.second_car_rb) lastSecondFlag = true;
                else lastSecondFlag = false;
                firstPay_id = 0;
                assure_id = 0;
                refreshActivity(beans, beans.size()-1); 
                }
                
            }
        });
    
    firstPay_scale_rg = (RadioGroup)findViewById(R.id.firstPay_scale_rg);
    assure_scale_rg = (RadioGroup)findViewById(R.id.assure_scale_rg);
    repay_rg = (RadioGroup)findViewById(R.id.repay_rg);
    firstPay_scale_rg.setOnCheckedChangeListener(this);
    assure_scale_rg.setOnCheckedChangeListener(this);
    repay_rg.setOnCheckedChangeListener(this);
    assure_ll = (LinearLayout)findViewById(R.id.assure_ll);
    interest_ll = (LinearLayout)findViewById(R.id.interest_ll);
    interest_tv = (TextView)findViewById(R.id.interest_tv);
    firstPay_tv = (TextView)findViewById(R.id.firstPay_tv);
    eachMonth_tv = (TextView)findViewById(R.id.eachMonth_tv);
    invoice_et = (EditText)findViewById(R.id.invoice_et);
    
    calculate_btn = (Button)findViewById(R.id.calculate_btn);
    calculate_btn.setOnClickListener(this);
    
    // These row containers are created once and reused; refreshActivity empties and refills them
    // each time so buttons from the previous config do not remain.
    firstPay_scale_ll1 = new LinearLayout(this);
    LinearLayout.LayoutParams params_l1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    firstPay_scale_ll1.setLayoutParams(params_l1);
    firstPay_scale_ll1.setOrientation(LinearLayout.HORIZONTAL);
    
    firstPay_scale_ll2 = new LinearLayout(this);
    LinearLayout.LayoutParams params_l2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    firstPay_scale_ll2.setOrientation(LinearLayout.HORIZONTAL);
    firstPay_scale_ll2.setLayoutParams(params_l2);
    
    assure_scale_ll1 = new LinearLayout(this);
    LinearLayout.LayoutParams assure_scale_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    assure_scale_ll1.setOrientation(LinearLayout.HORIZONTAL);
    assure_scale_ll1.setLayoutParams(assure_scale_params);
    
    repay_ll = new LinearLayout(this);
    LinearLayout.LayoutParams repay_ll_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    repay_ll.setOrientation(LinearLayout.HORIZONTAL);
    repay_ll.setLayoutParams(repay_ll_params);
    
    repay_ll2 = new LinearLayout(this);
    LinearLayout.LayoutParams repay_ll_params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    repay_ll2.setOrientation(LinearLayout.HORIZONTAL);
    repay_ll2.setLayoutParams(repay_ll_params2);

        initData();
    }
    /**
     * 1-based page of the chosen config, sent as the page parameter; onItemClick sets it to the
     * drawer position plus one.
     */
    int program_position = 1;
    /**
     * Selected ids per group; because refreshActivity gives each button its list index as id, the
     * three rate ids double as indices into the current bean's lists.
     */
    int carId =0,firstPay_id = 0,assure_id = 0,repay_id = 0;
    private void initData() {
        showDialog();
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        client.get("http://api.example/appsnew/calculator_post", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                cancleDialog();
                beans = DataParser.parseCarLoanCalculatorBean(arg2);
                // refreshActivity runs before the first car type is checked; with program_position
                // still 1, the car-type listener only records carId and does not rebuild.
                if(beans.size()>0){
                    refreshActivity(beans,0);
                    ((RadioButton)car_type_rg.getChildAt(0)).setChecked(true);
                    // The adapter gets the same list, so drawer positions line up with indexes in
                    // beans.
                    left_drawer.setAdapter(new CalculatorAdapter(beans,CarLoanCalculatorActivity.this));
                }else{
                    ToastUtil.showToast("获取数据失败，请重试", CarLoanCalculatorActivity.this);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                    Throwable arg3) {
                cancleDialog();
                ToastUtil.showToast("获取数据失败，请重试", CarLoanCalculatorActivity.this);
            }
        });
        
    }
    @SuppressWarnings("deprecation")
    protected void refreshActivity(List<CarLoanCalculatorBean> beans, int position){
        // position must be a valid index into beans.
        bean = beans.get(position);
        title_tv.setText(bean.name);
        boolean firstPay_flag = false;
        boolean repay_flag = false;
        // Each group is cleared along with its row containers; clearing the group detaches the
        // rows so they can be added to it again below.
        firstPay_scale_ll1.removeAllViews();
        firstPay_scale_ll2.removeAllViews();
        firstPay_scale_rg.removeAllViews();
        
        assure_scale_ll1.removeAllViews();
        assure_scale_rg.removeAllViews();
        
        repay_ll.removeAllViews();
        repay_ll2.removeAllViews();
        repay_rg.removeAllViews();
      if(bean.carTypes.size()==0){
          car_type_ll.setVisibility(View.GONE);
      }else{
          car_type_ll.setVisibility(View.VISIBLE);
      }
        
        // Spacer 10dp high, placed between the two rows only when the second row has buttons.
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams ll_ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(this, 10));
        ll.setLayoutParams(ll_ly);
        for(int i=0;i<bean.firstRates.size();i++){
            RadioButton rb = new RadioButton(this);
            rb.setId(i);
            rb.setPadding(DisplayUtil.dip2px(this, 10), 0, 0, 0);
            rb.setButtonDrawable(R.drawable.radiobutton_my);
            // Going through the decimal string avoids binary rounding: 0.29 becomes "0.29", moves
            // to 29 and shows 29%, while 0.29*100 as a double is just under 29 and would truncate
            // to 28.
            rb.setText(new BigDecimal(String.valueOf(bean.firstRates.get(i).doubleValue())).movePointRight(2).intValue()+"%");
            rb.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // 5dp left margin for the first button of each group of four, 11dp for the rest.
            if(i%4==0) params.leftMargin = DisplayUtil.dip2px(this, 5);
            else params.leftMargin = DisplayUtil.dip2px(this, 11);
            rb.setLayoutParams(params);
            if(i==0) rb.setChecked(true);
            // Indices 4 to 7 go to the second row; all others, including any from 8 on, stay in
            // the first row.
            if(i>=4&&i<=7){
                firstPay_scale_ll2.addView(rb);
                firstPay_flag = true;
            }else{
                firstPay_scale_ll1.addView(rb);
            }
            
        }
        firstPay_scale_rg.addView(firstPay_scale_ll1);
        if(firstPay_flag) firstPay_scale_rg.addView(ll);
        firstPay_scale_rg.addView(firstPay_scale_ll2);
        if(bean.assureRates.size()==0)
            assure_ll.setVisibility(View.GONE);
        else 
            assure_ll.setVisibility(View.VISIBLE);
        for(int i=0;i<bean.assureRates.size();i++){
            RadioButton rb = new RadioButton(this);
            rb.setId(i);
            rb.setPadding(DisplayUtil.dip2px(this, 10), 0, 0, 0);
            rb.setButtonDrawable(R.drawable.radiobutton_my);
            // The cast truncates any fraction, e.g. 0.1 gives 10%.
            rb.setText((int) (bean.assureRates.get(i).doubleValue()*100)+"%");
            rb.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            if(i%4==0) params.leftMargin = DisplayUtil.dip2px(this, 5);
            else params.leftMargin = DisplayUtil.dip2px(this, 11);
            rb.setLayoutParams(params);
            if(i==0) rb.setChecked(true);
            assure_scale_ll1.addView(rb);
        }
        assure_scale_rg.addView(assure_scale_ll1);
        
        LinearLayout ll3 = new LinearLayout(this);
        LinearLayout.LayoutParams ll_ly3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(this, 10));
        ll3.setLayoutParams(ll_ly3);
        for(int i=0;i<bean.rates.size();i++){
            RadioButton rb = new RadioButton(this);
            rb.setId(i);
            rb.setPadding(DisplayUtil.dip2px(this, 10), 0, 0, 0);
            rb.setButtonDrawable(R.drawable.radiobutton_my);
            // Repayment options show their raw value as text.
            rb.setText(bean.rates.get(i)+"");
            rb.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // In second-hand mode the visible buttons start at index 2, so that one gets the
            // leading 5dp margin.
            if(lastSecondFlag==false){
                if(i%4==0) params.leftMargin = DisplayUtil.dip2px(this, 5);
                else params.leftMargin = DisplayUtil.dip2px(this, 11);
            }else{
                if(i==2) params.leftMargin = DisplayUtil.dip2px(this, 5);
                else params.leftMargin = DisplayUtil.dip2px(this, 11);
            }
            rb.setLayoutParams(params);
            // repay_id is set here to match the checked button, since callers only reset it to 0
            // and second-hand mode checks index 2.
            if(lastSecondFlag==false){
                if(i==0) {
                    rb.setChecked(true);
                    repay_id = 0;
                }
                if(i>=4&&i<=7){
                    repay_ll2.addView(rb);
                    repay_flag = true;
                }else{
                    repay_ll.addView(rb);
                }
            }else{
                // second-hand cars: the first two repayment options are hidden
                if(i==0||i==1) rb.setVisibility(View.GONE);
                if(i==2){
                    rb.setChecked(true);
                    repay_id = 2;
                }
                repay_ll.addView(rb);
            }
            
        }
        // Second-hand mode uses one row, so neither the spacer nor the second row is added.
        if(lastSecondFlag==false){
            repay_rg.addView(repay_ll);
            if(repay_flag) repay_rg.addView(ll3);
            repay_rg.addView(repay_ll2);
        }else{
            repay_rg.addView(repay_ll);
        }
        
        // Only configs whose calType is "3" show the interest row.
        if("3".equals(bean.calType)){
            interest_ll.setVisibility(View.VISIBLE);
        }else{
            interest_ll.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void mOnClick(View v) {
        // Handles clicks on the views registered in initView: calculate, the more button that
        // opens the drawer, and the title bar back area.
        switch (v.getId()) {
        case R.id.calculate_btn:
            calculator();
            break;
        case R.id.save:
            mDrawerLayout.openDrawer(Gravity.RIGHT);
            break;
    case R.id.lin_back:       
        ToastUtil.cancleToast();
        finish();
        // Replaces the default exit transition with the zoom-out animation.
        overridePendingTransition(0, R.anim.zoom_out_again);
        break;
        default:
            break;
        }

  }
    private void calculator() {
        String invoice_price = invoice_et.getText().toString().trim();
        // Input must be a whole number of at least 10000; "9999" fails the limit, and "12000.5" or
        // a value beyond int range throws NumberFormatException and gets its own message.
        if(invoice_price.isEmpty()){
            ToastUtil.showToast("请输入发票价", this);
            return;
        }
        try {
            if(Integer.parseInt(invoice_price)<10000){
                ToastUtil.showToast("发票价不能低于1万元", this);
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtil.showToast("请输入正确的发票价", this);
            return;
        }
        showDialog();
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("page", program_position);
        // Each parameter is sent only when the config has that list; the stored index picks the
        // value shown on the checked button.
        if(bean!=null&&bean.carTypes.size()>0) params.put("cartype", carId==R.id.new_car_rb?1:2);
        if(bean!=null&&bean.firstRates.size()>0) params.put("firstrate", bean.firstRates.get(firstPay_id));
        if(bean!=null&&bean.assureRates.size()>0) params.put("assurerate", bean.assureRates.get(assure_id));
        if(bean!=null&&bean.rates.size()>0) params.put("rate", bean.rates.get(repay_id));
        // The price goes as the trimmed text, not the parsed int.
        params.put("price", invoice_price);
     
        client.post("http://api.example/appsnew/calculator_get", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                cancleDialog();
                try {
                    JSONObject object = new JSONObject(arg2);
                    String error = object.optString("error");
                    String message = object.optString("messages");
                    // An error value of "0" marks success; any other value shows the server's
                    // messages text.
                    if("0".equals(error)){
                        // optInt falls back to 0 when the field is missing or not numeric.
                        firstPay_tv.setText(object.optInt("firstpay")+"元");
                        eachMonth_tv.setText(object.optInt("eachmonth")+"元");
                        interest_tv.setText(object.optString("interest"));
                    }else{
                        ToastUtil.showToast(message, CarLoanCalculatorActivity.this);
                    }
               
              
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("数据解析异常，请稍后重试", CarLoanCalculatorActivity.this);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                    Throwable arg3) {
                cancleDialog();
                ToastUtil.showToast("获取数据失败，请重试", CarLoanCalculatorActivity.this);
            }
            
        });
        
        
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches on the group's id, not the button's; checkedId is the button index set in
        // refreshActivity.
        switch (group.getId()) {
        case R.id.firstPay_scale_rg:
            firstPay_id = checkedId;
            break;
        case R.id.assure_scale_rg:
            assure_id = checkedId;
            break;
        case R.id.repay_rg:
            repay_id = checkedId;
            break;

        default:
            break;
        }
        
    }
    /**
     * Latest drawer slide offset from onDrawerSlide, read by the touch listener on release.
     */
    float downX;
    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The flag is cleared and program_position updated before the first car type is checked,
        // so the car-type listener, if it fires, sees the new page. All three indices reset to 0
        // to match the buttons refreshActivity checks first.
        lastSecondFlag = false;
        program_position = position+1;
        ((RadioButton)car_type_rg.getChildAt(0)).setChecked(true);
        firstPay_id = 0;
        assure_id = 0;
        repay_id = 0;
        refreshActivity(beans, position);
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as the title bar back button.
        overridePendingTransition(0, R.anim.zoom_out_again);
    }
}
