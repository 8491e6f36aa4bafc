/*
 * Shows the first step of a dealer information form (name, ID number, company name, company type,
 * account name, account number, bank) and passes the entered values on to LoanAuthenTwoActivity.
 * onCreate reads two optional serializable beans and a status code from the launching intent.
 * initView then looks up the views and registers click handlers, and bindData pre-fills and locks
 * fields depending on which beans are present and on the code. Pressing next runs canJump, which
 * checks every field in order and copies the values into submitBean; that bean is forwarded
 * together with the original extras. The company type is picked from a bottom dialog whose row
 * clicks come back through mOnClick.
 */
package com.auto.fabestcare.activities.loan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.activities.loan.bean.CallCarAuthBean;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;

public class LoanAuthenActivity extends BaseActivity {
	private TextView title_tv,auth_type,remark_tv;
	private LinearLayout title_ll;
	private ClearEditText auth_name,auth_num,auth_shopName,auth_accountName,auth_accountNum,auth_accountBank;
	private RelativeLayout auth_type_rl;
	private Button auth_next_btn;
	/**
	 * When non-null, bindData locks the name, company name and type fields; the values themselves
	 * come from this bean only when callCarBean is null.
	 */
	private AuthBean bean;
	/**
	 * Optional previously saved form from the "callCarBean" extra; it can fill all seven fields
	 * and may carry a remark.
	 */
	private CallCarAuthBean callCarBean;
	/**
	 * Filled by canJump only after every field passes; the same instance is reused on each press
	 * and forwarded as "submitBean".
	 */
	private CallCarAuthBean submitBean = new CallCarAuthBean();
	private UserUtil userUtil;
	/**
	 * Recreated by each showTypeDialog call; mOnClick cancels it when a type row is chosen, and
	 * those rows exist only inside the dialog.
	 */
	private Dialog typt_dialog;
	/**
	 * Status code from the "codes" extra; "1" and "3" lock all fields and change the button text
	 * in bindData. If the extra is missing this becomes null, and the "1".equals style checks
	 * still work.
	 */
	private String passCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanauthen);
		userUtil = UserUtil.getUserUtil(this);
		// Either extra may be absent; bindData handles the combinations of null beans and fills
		// nothing when both are null.
		bean = (AuthBean)getIntent().getSerializableExtra("bean");
		callCarBean = (CallCarAuthBean)getIntent().getSerializableExtra("callCarBean");
		passCode = getIntent().getStringExtra("codes");
		initView();
	}
	
	private void initView(){
		title_tv = (TextView)findViewById(R.id.title_name);	
		title_ll = (LinearLayout)findViewById(R.id.lin_back);	
		title_tv.setText("信息认证");
		title_ll.setVisibility(View.VISIBLE);
		auth_name = (ClearEditText)findViewById(R.id.auth_name);
		auth_num = (ClearEditText)findViewById(R.id.auth_num);
		auth_shopName = (ClearEditText)findViewById(R.id.auth_shopName);
		auth_accountName = (ClearEditText)findViewById(R.id.auth_accountName);
		auth_accountNum = (ClearEditText)findViewById(R.id.auth_accountNum);
		auth_accountBank = (ClearEditText)findViewById(R.id.auth_accountBank);
		auth_type_rl = (RelativeLayout)findViewById(R.id.auth_type_rl);
		auth_type = (TextView)findViewById(R.id.auth_type);
		remark_tv=(TextView)findViewById(R.id.remark_tv);
		auth_next_btn = (Button)findViewById(R.id.auth_next_btn);
		// Listeners are registered before bindData runs; setOnClickListener makes a view clickable
		// again, so registering after bindData would undo its setClickable(false) on auth_type_rl.
		title_ll.setOnClickListener(this);
		auth_type_rl.setOnClickListener(this);
		auth_next_btn.setOnClickListener(this);
		((UILApplication) getApplication()).activitys.add(this);
		// The activity has just been added to the application's activitys list; lin_back and
		// onBackPressed remove it again before finishing.
		bindData();
	}
	
	private void bindData(){
		userUtil.getResUserType();
		// Both beans present: values come from callCarBean, but name, company name and type are
		// locked as for an AuthBean. The ID and account fields stay editable, with only their
		// clear icons hidden.
		if(callCarBean!=null && bean!=null){
			auth_name.setText(callCarBean.name);
			auth_name.setEnabled(false);
			auth_num.setText(callCarBean.id_number);
			auth_num.setClearIconVisible(false);
			auth_shopName.setText(callCarBean.shop_name);
			auth_shopName.setEnabled(false);
			// Type codes "1" and "6" both show the 4S label, and any other value, including null,
			// shows the general-dealer label. canJump maps the 4S label back to "1", so a stored
			// "6" is submitted as "1".
			if("1".equals(callCarBean.type) || "6".equals(callCarBean.type)){
				auth_type.setText("4S店商家");
			}else{
				auth_type.setText("综合经销商");
			}
			auth_type_rl.setClickable(false);
			auth_accountName.setText(callCarBean.account_name);
			auth_accountName.setClearIconVisible(false);
			auth_accountNum.setText(callCarBean.account_number);
			auth_accountNum.setClearIconVisible(false);
			auth_accountBank.setText(callCarBean.account_bank);
			auth_accountBank.setClearIconVisible(false);
		} else if(callCarBean==null && bean!=null){
			auth_name.setText(bean.name);
			auth_name.setEnabled(false);
			auth_shopName.setText(bean.shop_name);
			auth_shopName.setEnabled(false);
			if("1".equals(bean.type) || "6".equals(bean.type)){
				auth_type.setText("4S店商家");
			}else{
				auth_type.setText("综合经销商");
			}
			auth_type_rl.setClickable(false);
		} else if(callCarBean!=null && bean==null){
			auth_name.setText(callCarBean.name);
			auth_num.setText(callCarBean.id_number);
			auth_num.setClearIconVisible(false);
			auth_shopName.setText(callCarBean.shop_name);
			if("1".equals(callCarBean.type) || "6".equals(callCarBean.type)){
				auth_type.setText("4S店商家");
			}else{
				auth_type.setText("综合经销商");
			}
			auth_accountName.setText(callCarBean.account_name);
			auth_accountName.setClearIconVisible(false);
			auth_accountNum.setText(callCarBean.account_number);
			auth_accountNum.setClearIconVisible(false);
			auth_accountBank.setText(callCarBean.account_bank);
			auth_accountBank.setClearIconVisible(false);
		}
		// The remark is shown only when it is non-empty and is not the literal string "null".
		if(callCarBean!=null && !("null".equals(callCarBean.remark)) && !TextUtils.isEmpty(callCarBean.remark)){
			remark_tv.setText(callCarBean.remark);
			remark_tv.setVisibility(View.VISIBLE);
		}
		// Code "1" locks every field and the type row and relabels the button as viewing the
		// approved images. The button still goes through canJump, so it navigates only if all
		// fields are non-empty.
		if("1".equals(passCode)){
			auth_name.setEnabled(false);
			auth_name.setClearIconVisible(false);
			auth_num.setEnabled(false);
			auth_num.setClearIconVisible(false);
			auth_shopName.setEnabled(false);
			auth_shopName.setClearIconVisible(false);
			auth_type_rl.setClickable(false);
			auth_accountName.setEnabled(false);
			auth_accountName.setClearIconVisible(false);
			auth_accountNum.setEnabled(false);
			auth_accountNum.setClearIconVisible(false);
			auth_accountBank.setEnabled(false);
			auth_accountBank.setClearIconVisible(false);
			auth_next_btn.setText("审核已通过，查看图片信息");
		}else if("3".equals(passCode)){
			auth_name.setEnabled(false);
			auth_name.setClearIconVisible(false);
			auth_num.setEnabled(false);
			auth_num.setClearIconVisible(false);
			auth_shopName.setEnabled(false);
			auth_shopName.setClearIconVisible(false);
			auth_type_rl.setClickable(false);
			auth_accountName.setEnabled(false);
			auth_accountName.setClearIconVisible(false);
			auth_accountNum.setEnabled(false);
			auth_accountNum.setClearIconVisible(false);
			auth_accountBank.setEnabled(false);
			auth_accountBank.setClearIconVisible(false);
			auth_next_btn.setText("审核中，下一步");
		}
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.auth_type_rl :
			showTypeDialog();
			break;
		case R.id.auth_next_btn:
			// The next screen receives the original beans, the validated submitBean and the status
			// code.
			if(canJump()){
				Intent intent = new Intent(LoanAuthenActivity.this,LoanAuthenTwoActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("callCarBean", callCarBean);
				intent.putExtra("submitBean", submitBean);
				intent.putExtra("codes", passCode);
				startActivity(intent);
			}
			break;
		// Dialog rows only set the displayed label; canJump derives the numeric type from that
		// label.
		case R.id.type_second_shop :
			auth_type.setText("综合经销商");
			typt_dialog.cancel();
			break;
		case R.id.type_4s :
			auth_type.setText("4S店商家");
			typt_dialog.cancel();
			break;
		// Removed from the application's list before finishing, matching the add in initView.
		case R.id.lin_back :
			((UILApplication) getApplication()).activitys.remove(this);	
			finish();
			break;
		}
		
	}
	
	/**
	 * Checks the fields top to bottom and toasts only the first empty one, returning false. When
	 * all seven are filled it copies their text as typed into submitBean and returns true. A field
	 * holding only spaces counts as filled, because TextUtils.isEmpty checks length only.
	 */
	private boolean canJump() {
		boolean result = false;
		if (TextUtils.isEmpty(auth_name.getText().toString())) {
			ToastUtil.showToast("请填写真实姓名",this);
		} else if (TextUtils.isEmpty(auth_num.getText().toString())) {
			ToastUtil.showToast("请填写身份证号码",this);
		} 
		else if (TextUtils.isEmpty(auth_shopName.getText().toString())) {
			ToastUtil.showToast("请填写公司名称",this);
		} 
		else if (TextUtils.isEmpty(auth_type.getText().toString())) {
			ToastUtil.showToast("请选择商家类型",this);
		} 
		else if (TextUtils.isEmpty(auth_accountName.getText().toString())) {
			ToastUtil.showToast("请填写开户名",this);
		} 
		else if (TextUtils.isEmpty(auth_accountNum.getText().toString())) {
			ToastUtil.showToast("请填写对公账号",this);
		}
		else if (TextUtils.isEmpty(auth_accountBank.getText().toString())) {
			ToastUtil.showToast("请填写开户行",this);
		} else {
			submitBean.name = auth_name.getText().toString();
			submitBean.id_number = auth_num.getText().toString();
			submitBean.shop_name = auth_shopName.getText().toString();
			// Only the exact 4S label maps to "1"; the general-dealer label, or any other text,
			// maps to "2".
			if("4S店商家".equals(auth_type.getText().toString())){
				submitBean.type = "1";
			}else{
				submitBean.type = "2";
			}
			submitBean.account_name = auth_accountName.getText().toString();
			submitBean.account_number = auth_accountNum.getText().toString();
			submitBean.account_bank = auth_accountBank.getText().toString();
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds a new dialog on each call, anchored at the bottom with an animation style. It hides
	 * the two staff rows, so only the 4S and general-dealer rows can be chosen.
	 */
	public void showTypeDialog() {
		typt_dialog = new Dialog(this, R.style.upload_dialog);
		typt_dialog.setContentView(R.layout.dialog_type);
		Window window = typt_dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		typt_dialog.show();
		
		// The width is applied after show() and stretches the dialog to the full display width
		// (factor 1).
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = typt_dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕
		typt_dialog.getWindow().setAttributes(p); // 设置生效
		RelativeLayout type_4s = (RelativeLayout)typt_dialog.findViewById(R.id.type_4s);
		RelativeLayout type_second_shop = (RelativeLayout)typt_dialog.findViewById(R.id.type_second_shop);
		RelativeLayout type_staff = (RelativeLayout)typt_dialog.findViewById(R.id.type_staff);
		RelativeLayout type_4S_staff = (RelativeLayout)typt_dialog.findViewById(R.id.type_4S_staff);
		TextView title_tv = (TextView)typt_dialog.findViewById(R.id.title_name);
		title_tv.setText("公司类型");
		type_staff.setVisibility(View.GONE);
		type_4S_staff.setVisibility(View.GONE);
		// Row clicks go to mOnClick, which sets the label and cancels this dialog.
		type_4s.setOnClickListener(this);
		type_second_shop.setOnClickListener(this);
		
	}
	
	/**
	 * Hardware back also removes this activity from the application list before the default
	 * finish.
	 */
	@Override
	public void onBackPressed() {
		((UILApplication) getApplication()).activitys.remove(this);	
		super.onBackPressed();
	}
}
