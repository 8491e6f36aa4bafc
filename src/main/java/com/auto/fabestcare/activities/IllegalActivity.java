/*
 * Collects a city, plate, engine number and frame number for a traffic-violation query and hands
 * them to a QueryTask while a loading dialog is shown. The city arrives by broadcast. CityReceiver
 * stores the City and calls showQueryFields, which shows or hides the engine and frame inputs from
 * that City's flags, and query later reads the same city field to decide which inputs are
 * required. Tapping the city row starts a QueryTask with no arguments, while the prefix row opens
 * AddrActivity, whose result fills cityCodeView. The receiver is registered in initViews and
 * unregistered in onDestroy, and the handler closes the dialog when it receives message 1.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.City;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UpperCaseTransformation;
import com.auto.fabestcare.views.LoadingDialog;
import com.umeng.message.PushAgent;
import task.QueryTask;
import com.umeng.analytics.MobclickAgent;

// 违章查询
public class IllegalActivity extends Activity implements OnClickListener {

	/**
	 * Runs on the main thread and handles only what == 1, which dismisses the loading dialog shown
	 * by onClick or query; any other message is ignored.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 关闭加载框
				loadingDialog.cancel();
				break;
			}
		};

	};
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView cityView, cityCodeView;
	private EditText plateEdit;
	private EditText engineEdit;
	private EditText classEdit;
	private Button queryButton;
	private ImageView lineImage;
	private ImageView helpClassImage, helpEngineImage;
	/**
	 * Set only by CityReceiver, so it stays null until a city broadcast arrives, and query refuses
	 * to run while it is null.
	 */
	private City city;
	private LinearLayout cityLayout, cityCodeLayout, engineLayout, classLayout;
	private CityReceiver cityReceiver = new CityReceiver();

	/**
	 * Built once in initViews and shared by both query paths; because touching outside does not
	 * cancel it, it stays up until the handler gets message 1.
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.illegal);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setLoadingText("正在加载中...");
		loadingDialog.setCanceledOnTouchOutside(false);

		cityView = (TextView) findViewById(R.id.illegal_city);
		cityCodeView = (TextView) findViewById(R.id.illegal_city_code);

		plateEdit = (EditText) findViewById(R.id.illegal_plate_number);
		// The transformation changes only how the plate is shown, so query still upper-cases the
		// real text itself.
		plateEdit.setTransformationMethod(new UpperCaseTransformation());
		engineEdit = (EditText) findViewById(R.id.illegal_engineno);
		classEdit = (EditText) findViewById(R.id.illegal_classno);
		queryButton = (Button) findViewById(R.id.illegal_query);

		lineImage = (ImageView) findViewById(R.id.im_line);

		helpClassImage = (ImageView) findViewById(R.id.help_classa);
		helpEngineImage = (ImageView) findViewById(R.id.help_engine);

		cityLayout = (LinearLayout) findViewById(R.id.illegal_city_ll);
		cityCodeLayout = (LinearLayout) findViewById(R.id.illegal_citycode_ll);
		engineLayout = (LinearLayout) findViewById(R.id.illegal_engineno_ll);
		classLayout = (LinearLayout) findViewById(R.id.illegal_classno_ll);

		cityLayout.setOnClickListener(this);
		cityCodeLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		helpClassImage.setOnClickListener(this);
		helpEngineImage.setOnClickListener(this);

		// Listens for the city broadcast; this registration is paired with unregisterReceiver in
		// onDestroy.
		IntentFilter cityFilter = new IntentFilter();
		cityFilter.addAction("com.auto400.city");
		registerReceiver(cityReceiver, cityFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.illegal_city_ll:
			// The request time is written to a static field, so the latest value is visible
			// class-wide, and the same value is handed to the task.
			LoadingDialog.requestTime = System.currentTimeMillis();
			// Executed with no arguments, unlike the query path; the dialog is shown right after
			// the task starts.
			new QueryTask(this, LoadingDialog.requestTime).execute();
			loadingDialog.show();
			break;
		case R.id.illegal_citycode_ll:
			// Request code 1; onActivityResult checks only the result code, not this request code.
			startActivityForResult(new Intent(this, AddrActivity.class), 1);
			break;
		case R.id.help_classa:
		case R.id.help_engine:
			showHelpDialog();
			break;
		case R.id.illegal_query:

			// Upper-casing here means a plate typed as a12345 is validated and sent as A12345.
			query(plateEdit.getText().toString().trim().toUpperCase(), engineEdit
					.getText().toString().trim(), classEdit.getText().toString()
					.trim());

			break;
		}
	}

	// 帮助弹出框的logic
	private void showHelpDialog() {
		HelpDialog helpDialog = new HelpDialog(this, R.style.help_dialog);
		helpDialog.setLayout(R.layout.dialog_help);

		Window window = helpDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		helpDialog.show();

		// 设置宽度为屏幕的0.95
		Display d = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = helpDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.95);
		helpDialog.getWindow().setAttributes(p);

		// 设置关闭按钮
		Button closeButton = (Button) helpDialog.findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(new HelpCloseListener(this, helpDialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 fills the prefix; backing out returns the canceled code and leaves
		// the current prefix unchanged.
		if (resultCode == 2) {
			String code = data.getStringExtra("short_name");
			cityCodeView.setText(code);
		}
	}

	/* 检测输入信息 */
	private void query(String plate_number, String engine_number,
			String classa_number) {

		// 检测城市
		if (null == city) {
			// Checks run in a fixed order and stop at the first failure: city, plate present,
			// engine number, plate format, then frame number, so each tap shows at most one toast.
			ToastUtil.showToast("请选择查询地", this);
			return;
		}

		// 检测车牌号
		if (TextUtils.isEmpty(plate_number)) {
			ToastUtil.showToast("请输入车牌号", this);
			return;
		}

		// 检测发动机号
		if ("0".equals(city.engine)) {
		} else {
			// An engine flag of "0" means the city needs no engine number and the input is
			// skipped; any other flag makes it required.
			if (TextUtils.isEmpty(engine_number)) {
				ToastUtil.showToast("请输入发动机号", this);
				return;
			}
		}

		// matches needs the whole string, so the plate must be exactly six characters: one ASCII
		// letter, then five letters, digits or underscores. A12345 passes; A1234 and A123456 fail.
		// The prefix is not typed here and is added from cityCodeView below.
		if (!plate_number.matches("^[a-zA-Z]{1}[\\w]{5}")) {
			ToastUtil.showToast("车牌号输入有误", this);
			return;
		}

		// 检测车架号
		if ("0".equals(city.classa)) {
		} else {
			// Same rule as the engine number, driven by the city's classa flag.
			if (TextUtils.isEmpty(classa_number)) {
				ToastUtil.showToast("请输入车架号", this);
				return;
			}
		}

		LoadingDialog.requestTime = System.currentTimeMillis();
		// Arguments are city name, prefix plus plate, engine number and frame number, in that
		// order. If the prefix view shows X and the plate is A12345, the second argument is
		// XA12345. Inputs that are not required are still passed, possibly empty.
		new QueryTask(this, LoadingDialog.requestTime).execute(city.city_name,
				cityCodeView.getText() + plate_number, engine_number, classa_number);
		loadingDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IllegalActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IllegalActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(cityReceiver);
	}

	class CityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if (paramIntent.getAction().equals("com.auto400.city")) {
				// The City must be sent under the extra "city". It replaces any earlier pick and
				// feeds both showQueryFields and later query calls.
				city = paramIntent.getParcelableExtra("city");
				String cityName = city.city_name, engineFlag = city.engine;
				String engineDigit = city.engineno, classFlag = city.classa;
				String classDigit = city.classno;
				showQueryFields(cityName, engineFlag, engineDigit, classFlag,
						classDigit);
			}
		}
	}

	/**
	 * These public accessors expose the input views so code outside the activity can read or fill
	 * them.
	 */
	public TextView getCityCodeView() {
		return cityCodeView;
	}

	public TextView getCityView() {
		return cityView;
	}

	public EditText getPlateEdit() {
		return plateEdit;
	}

	public EditText getEngineEdit() {
		return engineEdit;
	}

	public EditText getClassEdit() {
		return classEdit;
	}

	@Override
	public void onBackPressed() {
		// Any pending toast is dismissed first, and the exit animation is set after
		// super.onBackPressed so it applies to this finish.
		ToastUtil.cancleToast();
		super.onBackPressed();
		IllegalActivity.this.overridePendingTransition(0, R.anim.zoom_out_again);
	}

	/**
	 * @title: showQueryFields
	 * @description: 设置查询字段
	 * @parameter @param cityName
	 * @parameter @param engineFlag
	 * @parameter @param engineDigit
	 * @parameter @param classFlag
	 * @parameter @param classDigit
	 */
	private void showQueryFields(String cityName, String engineFlag,
			String engineDigit, String classFlag, String classDigit) {

		cityView.setText(cityName);

		// A flag of "0" hides a field. Otherwise the digit count shapes the hint: "0" asks for the
		// whole number, and any other value asks for that many trailing digits, so engineDigit 6
		// asks for the last 6 digits.
		if ("0".equals(engineFlag)) {
			engineLayout.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
		} else {
			engineLayout.setVisibility(View.VISIBLE);
			lineImage.setVisibility(View.VISIBLE);
			if ("0".equals(engineDigit)) {
				engineEdit.setHint("请输入发动机号");
			} else {
				engineEdit.setHint("请输入发动机号后" + engineDigit + "位");
			}
		}

		// lineImage is set by both blocks, so the frame-number block has the final say: an engine
		// field that is shown with a frame field that is hidden leaves the line hidden.
		if ("0".equals(classFlag)) {
			classLayout.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
		} else {
			classLayout.setVisibility(View.VISIBLE);
			lineImage.setVisibility(View.VISIBLE);
			if ("0".equals(classDigit)) {
				classEdit.setHint("请输入车架号");
			} else {
				classEdit.setHint("请输入车架号后" + classDigit + "位");

			}
		}
	}
}
