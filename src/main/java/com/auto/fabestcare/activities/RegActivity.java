/*
 * Runs account sign-up: the user fills in a nickname, password twice and phone number, asks the
 * server for a check code, and submits the form. A tap on the check-code button validates the
 * phone and starts SendCodeTask, while countdownHandler keeps the button disabled for 60 seconds.
 * SendCodeTask stores the server's code in checkCode, which register() compares against the typed
 * code and SmsReceiver copies into the code field. RegisterTask then posts the form and, depending
 * on the server's integer reply, either stays open, finishes with result code 2 carrying phone and
 * password, or finishes with result code 3 carrying the phone.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import api.ApiClient;
import com.alibaba.fastjson.JSON;
import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CkeckBean;
import com.auto.fabestcare.util.BaseAsyncTask;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserSession;
import com.auto.fabestcare.views.BaseActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class RegActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private LinearLayout backLayout;
    private EditText nameEdit;
    private EditText pwdEdit;
    private EditText pwd2Edit;
	 EditText phoneEdit;
    private EditText checkNumEdit;
     Button checkButton;
    private Button regButton;
    /**
     * Code returned by the server for the last request; stays null until a request succeeds, so
     * register() refuses every typed code before then.
     */
    private String checkCode;
    public static String sharedPhone;
    /**
     * Seconds left before another code can be requested; decremented by countdownHandler and reset
     * to 60 when it reaches 0.
     */
    int countdown = 60;
	/**
	 * Registered in initViews and unregistered in onDestroy, so it listens only while this
	 * activity exists.
	 */
	private SmsReceiver smsReceiver = new SmsReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_new);
        PushAgent pushAgent = PushAgent
                .getInstance(this);
        pushAgent.onAppStart();
		initViews();
	}

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegActivity");
        MobclickAgent.onPause(this);

    }
	private void initViews() {
       titleView = (TextView) this.findViewById(R.id.title_name);
       titleView.setText(R.string.reg);
       backLayout = (LinearLayout) findViewById(R.id.lin_back);
       backLayout.setVisibility(View.VISIBLE);
       backLayout.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
           	   ToastUtil.cancleToast();
	           finish();
               overridePendingTransition(0, R.anim.zoom_out_again);

           }
       });
       nameEdit = (EditText) findViewById(R.id.reg_name_et);
       pwdEdit = (EditText) findViewById(R.id.reg_pwd_et);
       pwd2Edit = (EditText) findViewById(R.id.reg_pwd2_et);
       phoneEdit = (EditText) findViewById(R.id.reg_phone_et);
       checkNumEdit = (EditText) findViewById(R.id.reg_checknum_et);
       checkButton = (Button) findViewById(R.id.reg_check_btn);
       regButton = (Button) findViewById(R.id.reg_reg_btn);


        // The text watcher is attached further down, so filling the phone here would not enable
        // the button through it; the button is enabled by hand instead.
        String p = getIntent().getStringExtra("pn");
        if (p!=null){
               phoneEdit.setText(p);
               checkButton.setEnabled(true);
        }

       checkButton.setOnClickListener(this);
       regButton.setOnClickListener(this);

       phoneEdit.addTextChangedListener(new TextWatcher(){
           @Override
           public void onTextChanged(CharSequence s, int start, int before,int count) {
               // An empty phone field keeps the button disabled; any non-empty text enables it,
               // and the format is only checked on click.
               if(s == null || "".equals(s.toString())){
                   checkButton.setEnabled(false);
               }else{
                   checkButton.setEnabled(true);

               }
           }

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count,
                                         int after) {
           }

           @Override
           public void afterTextChanged(Editable s) {
           }

       });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Priority 999 places this receiver early among receivers of the incoming-SMS broadcast.
        intentFilter.setPriority(999);
        registerReceiver(smsReceiver, intentFilter);
    }
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	      case R.id.reg_check_btn :
              // The button is disabled before validating so repeated taps can't send several
              // requests; an invalid number re-enables it right away.
              checkButton.setEnabled(false);
              String p = phoneEdit.getText().toString();
              // matches() needs the whole string to fit: 11 digits starting with 1 and then 3, 5,
              // 7 or 8, so "13812345678" passes and "12812345678" or a 10-digit number fails.
              if (!p.matches("^1[3578]\\d{9}")) {
                  ToastUtil.showToast(
                          "请输入正确的手机号码", RegActivity.this);
                  checkButton.setEnabled(true);
                  return;
              }
                 new  SendCodeTask(RegActivity.this,phoneEdit.getText().toString()).execute();
               checkButton.setText("请等待" +String.valueOf(countdown)+"秒");
               // The first message is sent with no delay, so the label goes from 60 to 59 at once
               // and then drops by one each second.
               countdownHandler.sendEmptyMessage(1);


	    	  break;
	      case R.id.reg_reg_btn :
	    	  register();
	    	  break;
		}
	}
    // Counts down once per second until the check code can be requested again
    Handler countdownHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Trace: each message lowers countdown and, while it stays above 0, updates the label
            // and schedules the next tick 1000 ms later; the tick that reaches 0 schedules
            // nothing.
            countdown--;
            if (countdown>0){
                checkButton.setText("请等待" +String.valueOf(countdown)+"秒");
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
            // At 0 the button is usable again, and countdown goes back to 60 for the next request.
            if(countdown==0)
            {
                checkButton.setEnabled(true);
                checkButton.setText("获取验证码");
                countdown = 60;
            }
        }
    };
    class SendCodeTask extends BaseAsyncTask<Void, Void, Object>{
        private String phone;
        public SendCodeTask(Context context,String p) {
            super(context);
            this.phone = p;

        }

        @Override
        protected Object runInBackground(Void... params) throws Exception {
            return ApiClient.requestCheckCode(phone);
        }

        @Override
        protected void onResult(Object result) {
            if (result != null) {
                // The reply is parsed as JSON and its M field becomes checkCode.
                CkeckBean checkbean = JSON.parseObject((String)result, CkeckBean.class);
                checkCode = checkbean.getM();
            } else {
                ToastUtil.showToast("获取验证失败，请重新获取", RegActivity.this);
                // Setting 1 makes the next tick take countdown to 0, which ends the wait and
                // re-enables the button early.
                countdown =1;
            }
        }
    }

    public void register() {
        String name = nameEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String pwd2 = pwd2Edit.getText().toString();
        String phone = phoneEdit.getText().toString();

        String checknum = checkNumEdit.getText().toString();
        // Checks run in order and the first failure shows its toast and returns, so only one
        // message appears per attempt.
        if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast("输入昵称",RegActivity.this);
            return;
        } else if(pwd.length()<6){
                        ToastUtil.showToast("密码小于6位",RegActivity.this);
            return;
        }else if (!pwd.matches("\\w+")){
            ToastUtil.showToast("输入由数字或字母组成的密码",RegActivity.this);
            return;
        }else if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(pwd2)) {
                        ToastUtil.showToast("输入密码",RegActivity.this);
            return;
        }else if (!pwd.equals(pwd2)){
                        ToastUtil.showToast("两次密码不一致",RegActivity.this);
            return;
        }else if(!checknum.equals(checkCode)){
            ToastUtil.showToast("验证码输入有误", RegActivity.this);
            return;
            }

        showProgress(true, null);
         // The argument order phone, password, nickname must match the s[0], s[1], s[2] reads in
         // runInBackground.
         new RegisterTask(this).execute(phone,pwd,name);
    }

    class RegisterTask extends BaseAsyncTask<String, Void, Object> {
        String phone;
        String password;
        String nickname;
        public RegisterTask(Context context, long timeout) {
            super(context);
        }
        public RegisterTask(Context context) {
            super(context);
        }
        @Override
        protected Object runInBackground(String... s)
                throws Exception {
            // The values are kept in fields so onResult can hand phone and password back to the
            // caller.
            phone = s[0];
            password = s[1];
            nickname = s[2];
            return ApiClient.register(phone, password, nickname) ;
        }

        @Override
        protected void onResult(Object result) {
            RegActivity.this.dismissProgress();
            if (result != null) {
                // The result is cast to Integer; codes other than 0, 1 and 3 close the progress
                // dialog and do nothing else.
                switch ((Integer) result) {
                    case 0:
                        ToastUtil.showToast("可以注册",RegActivity.this);
                        checkButton.setEnabled(true);
                        break;
                    case 1:
                        Toast.makeText(RegActivity.this, "注册成功",
                                Toast.LENGTH_LONG).show();
                        // On success the nickname is saved to the session, and phone and password
                        // go back to the caller under "regValue" with result code 2, in that
                        // order.
                        UserSession.getInstance(RegActivity.this).saveNickname(nickname);
                        Intent intent2 = getIntent();
                        ArrayList<String> registerValue = new ArrayList<String>();
                        registerValue.add(phone);
                        registerValue.add(password);
                        intent2.putStringArrayListExtra("regValue", registerValue);
                        setResult(2, intent2);
                        finish();
                        break;
                    case 3:
                        // An already-registered phone goes back under "p" with result code 3 so
                        // the caller can move on to sign-in.
                        Intent intent3 = getIntent();
                        intent3.putExtra("p", phone);
                        setResult(3, intent3);
                        ToastUtil.showToast("此手机已注册，可以直接登录",RegActivity.this);
                        finish();
                        break;
                }
            }
        }
    }

    public void onBackPressed() {
    	ToastUtil.cancleToast();
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out_again);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are dropped so none run against the button after the activity is
        // gone.
        countdownHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(smsReceiver);
    }
    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                // The field is filled with the stored server code, not with text read from the
                // SMS, and focus then moves to the password field.
                checkNumEdit.setText(checkCode);
                pwdEdit.setFocusable(true);
                pwdEdit.setFocusableInTouchMode(true);
                pwdEdit.requestFocus();

            }
        }
    }
}
