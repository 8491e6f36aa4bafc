/*
 * Shows one sheet, picked by the "sn" intent extra, as a form that can be read, filled in and
 * confirmed. onCreate reads the type_tag and code_tag extras, initView wires the views and then
 * locks or shows controls according to those two values, and initData fetches the sheet and passes
 * it to bindData. One QRDBean holds the fetched values and every later choice, so the radio-group
 * listeners, the bottom choice dialog, checkResult and submit all read and write the same object.
 * submit sends either the selections or the note, and cancleOrder sends a cancel request; each
 * calls finishForToast when the reply code is 1.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewPagerActivity;
import com.auto.fabestcare.activities.circle.adapter.SellDetailsAdapter;
import com.auto.fabestcare.activities.circle.bean.QRDBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one sheet; clicks on registered views arrive in mOnClick and photo taps arrive in
 * mOnItemClickListener.
 */
public class SheetInfoActivity extends BaseActivity {

	private LinearLayout title_ll;
	private TextView title_tv;

	/**
	 * Shared by the fetch callback, bindData, the radio listeners, checkResult and submit. The
	 * four selector tags hold codes "1" to "3". The three radio tags hold "1" or "2".
	 */
	private QRDBean bean = new QRDBean();

	/**
	 * Replaced on every showTypeDialog call, so the option handlers in mOnClick cancel only the
	 * most recent dialog.
	 */
	private Dialog dialog;
	/**
	 * These four point into the latest choice dialog, not the activity layout. They stay null
	 * until showTypeDialog first runs, which is why mOnClick calls it before setting their text.
	 */
	private TextView title_name;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;

	// sheet信息控件列表
	private TextView car_name, outside_color_tv, inside_color_tv, car_price_tv,
			car_pz_address_tv, car_dj_tv, car_address_tv, car_yh_price_tv,
			car_final_price_tv, car_wk_price_tv, account_name_tv,
			account_bank_tv, account_num_tv, d_dj_tv;

	/**
	 * Editable only when type_tag is not 1 and code_tag is 1; its text is sent as "note" by the
	 * type 2 submit.
	 */
	private EditText bz_et;

	/**
	 * Shown when the second button of o_rg (rl_one) or rg (rl_two) is checked; they hold et_one
	 * and et_two.
	 */
	private RelativeLayout rl_one, rl_two;

	/**
	 * Sent as invoice_money only while rb_one_tag is "2"; otherwise submit sends "0.00".
	 */
	private EditText et_one;

	/**
	 * Sent as out_storage only while rb_three_tag is "2"; otherwise submit sends "0.00".
	 */
	private EditText et_two;

	private Button cancle_btn, submit_btn;

	/**
	 * This row and the next three show the chosen label for the four dialog-driven selectors.
	 */
	private TextView car_made_time_tv;

	private TextView car_dian_bao_tv;

	private TextView car_fa_piao_tv;

	private TextView car_hege_zheng_tv;

	/**
	 * Read from the intent with default 1. Value 1 runs the selection submit; any other value runs
	 * the note submit.
	 */
	private int type_tag = 1;

	/**
	 * Also defaults to 1. Together with type_tag it decides which buttons show and whether the
	 * inputs stay editable.
	 */
	private int code_tag = 1;

	/**
	 * Each row opens the choice dialog. The locked modes turn off their clickability.
	 */
	private RelativeLayout xz_rl_one;
	private RelativeLayout xz_rl_two;
	private RelativeLayout xz_rl_three;
	private RelativeLayout xz_rl_four;

	private RadioGroup o_rg;
	private RadioGroup t_rg;
	private RadioGroup rg;

	/**
	 * Grid of sheet photos; a tap opens the preview through mOnItemClickListener.
	 */
	private MyGridView gv_photo;

	@Override
	protected void onCreate(Bundle arg0) {
		// The extras must be read before initView, because initView branches on them. initView
		// must run before initData, because bindData writes into the views it finds.
		super.onCreate(arg0);
		setContentView(R.layout.activity_sheet_info);
		type_tag = getIntent().getIntExtra("type_tag", 1);
		code_tag = getIntent().getIntExtra("code_tag", 1);
		initView();
		initData();

	}

	/**
	 * Finds the views, registers listeners, then applies the mode rules. Lock calls come last
	 * because setOnClickListener makes a view clickable again.
	 */
	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_tv.setText("信息确认表");
		title_ll.setVisibility(View.VISIBLE);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		gv_photo.setOnItemClickListener(mOnItemClickListener);

		gv_photo.setFocusable(false);

		car_name = (TextView) findViewById(R.id.car_name);
		outside_color_tv = (TextView) findViewById(R.id.outside_color_tv);
		inside_color_tv = (TextView) findViewById(R.id.inside_color_tv);
		car_price_tv = (TextView) findViewById(R.id.car_price_tv);
		car_pz_address_tv = (TextView) findViewById(R.id.car_pz_address_tv);
		car_dj_tv = (TextView) findViewById(R.id.car_dj_tv);
		d_dj_tv = (TextView) findViewById(R.id.d_dj_tv);

		bz_et = (EditText) findViewById(R.id.bz_et);

		car_address_tv = (TextView) findViewById(R.id.car_address_tv);
		car_yh_price_tv = (TextView) findViewById(R.id.car_yh_price_tv);
		car_final_price_tv = (TextView) findViewById(R.id.car_final_price_tv);
		car_wk_price_tv = (TextView) findViewById(R.id.car_wk_price_tv);

		account_name_tv = (TextView) findViewById(R.id.account_name_tv);
		account_bank_tv = (TextView) findViewById(R.id.account_bank_tv);
		account_num_tv = (TextView) findViewById(R.id.account_num_tv);

		car_made_time_tv = (TextView) findViewById(R.id.car_made_time_tv);
		car_dian_bao_tv = (TextView) findViewById(R.id.car_dian_bao_tv);
		car_fa_piao_tv = (TextView) findViewById(R.id.car_fa_piao_tv);
		car_hege_zheng_tv = (TextView) findViewById(R.id.car_hege_zheng_tv);

		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);

		xz_rl_one = (RelativeLayout) findViewById(R.id.xz_rl_one);
		xz_rl_two = (RelativeLayout) findViewById(R.id.xz_rl_two);
		xz_rl_three = (RelativeLayout) findViewById(R.id.xz_rl_three);
		xz_rl_four = (RelativeLayout) findViewById(R.id.xz_rl_four);

		o_rg = (RadioGroup) findViewById(R.id.o_rg);
		t_rg = (RadioGroup) findViewById(R.id.t_rg);
		rg = (RadioGroup) findViewById(R.id.rg);

		et_one = (EditText) findViewById(R.id.et_one);
		et_two = (EditText) findViewById(R.id.et_two);

		cancle_btn = (Button) findViewById(R.id.cancle_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		// Registers this activity for these clicks; mOnClick sorts them by view id.
		title_ll.setOnClickListener(this);
		xz_rl_one.setOnClickListener(this);
		xz_rl_two.setOnClickListener(this);
		xz_rl_three.setOnClickListener(this);
		xz_rl_four.setOnClickListener(this);

		cancle_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		// Picking the second button shows the amount row and sets rb_one_tag to "2". Picking the
		// first hides the row and sets it to "1".
		o_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.o_rb_one:
					rl_one.setVisibility(View.GONE);
					bean.rb_one_tag = "1";
					break;

				case R.id.o_rb_two:
					rl_one.setVisibility(View.VISIBLE);
					bean.rb_one_tag = "2";
					break;
				}
			}
		});

		// Only records the choice: t_rb_one gives "1" and t_rb_two gives "2". It has no row to
		// show.
		t_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.t_rb_one:
					bean.rb_two_tag = "1";
					break;

				case R.id.t_rb_two:
					bean.rb_two_tag = "2";
					break;
				}
			}
		});

		// Same pattern as o_rg, driving rl_two and rb_three_tag.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_one:
					rl_two.setVisibility(View.GONE);
					bean.rb_three_tag = "1";
					break;

				case R.id.rb_two:
					rl_two.setVisibility(View.VISIBLE);
					bean.rb_three_tag = "2";
					break;
				}
			}
		});

		// If type_tag is 1 and code_tag is 1, the selectors are editable and only submit shows. If
		// type_tag is 1 and code_tag is anything else, everything is read-only and no buttons
		// show. The note is read-only in both cases.
		if (type_tag == 1) {
			cancle_btn.setVisibility(View.GONE);
			bz_et.setEnabled(false);
			if (code_tag == 1) {
				submit_btn.setVisibility(View.VISIBLE);
			} else {
				submit_btn.setVisibility(View.GONE);
				// These locks work because setClickable(false) runs after the listeners were set
				// at registration.
				xz_rl_one.setClickable(false);
				xz_rl_two.setClickable(false);
				xz_rl_three.setClickable(false);
				xz_rl_four.setClickable(false);

				((RadioButton) o_rg.findViewById(R.id.o_rb_two))
						.setClickable(false);
				((RadioButton) o_rg.findViewById(R.id.o_rb_one))
						.setClickable(false);

				((RadioButton) t_rg.findViewById(R.id.t_rb_two))
						.setClickable(false);
				((RadioButton) t_rg.findViewById(R.id.t_rb_one))
						.setClickable(false);

				((RadioButton) rg.findViewById(R.id.rb_two))
						.setClickable(false);
				((RadioButton) rg.findViewById(R.id.rb_one))
						.setClickable(false);

			}
		} else {
			// In this mode the selectors are always locked; code_tag only decides the buttons and
			// whether the note is editable.
			submit_btn.setText("确认");
			xz_rl_one.setClickable(false);
			xz_rl_two.setClickable(false);
			xz_rl_three.setClickable(false);
			xz_rl_four.setClickable(false);

			((RadioButton) o_rg.findViewById(R.id.o_rb_two))
					.setClickable(false);
			((RadioButton) o_rg.findViewById(R.id.o_rb_one)).setClickable(false);

			((RadioButton) t_rg.findViewById(R.id.t_rb_two))
					.setClickable(false);
			((RadioButton) t_rg.findViewById(R.id.t_rb_one)).setClickable(false);

			((RadioButton) rg.findViewById(R.id.rb_two)).setClickable(false);
			((RadioButton) rg.findViewById(R.id.rb_one)).setClickable(false);
			// Example: code_tag 2 disables the note and hides submit but leaves cancel visible. A
			// value other than 1 or 2 hides both buttons.
			if (code_tag == 1) {
				submit_btn.setVisibility(View.VISIBLE);
				cancle_btn.setVisibility(View.VISIBLE);
			} else if (code_tag == 2) {
				bz_et.setEnabled(false);
				submit_btn.setVisibility(View.GONE);
				cancle_btn.setVisibility(View.VISIBLE);
			} else {
				bz_et.setEnabled(false);
				submit_btn.setVisibility(View.GONE);
				cancle_btn.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submit();
			break;
		case R.id.xz_rl_one:
			// The dialog must be built first so title_name and the tv fields point at its views
			// before their text is set.
			showTypeDialog();
			title_name.setText("生产日期");
			tv_one.setText("三个月内");
			tv_two.setText("六个月内");
			tv_three.setText("六个月外");
			// Records which row opened the dialog, so checkResult knows where to write the choice.
			tag = 1;
			break;
		case R.id.xz_rl_two:
			showTypeDialog();
			title_name.setText("店保情况");
			tv_one.setText("店保");
			tv_two.setText("非店保");
			tv_three.setText("交强");
			tag = 2;
			break;
		case R.id.xz_rl_three:
			showTypeDialog();
			title_name.setText("发票情况");
			tv_one.setText("随车");
			tv_two.setText("三日内");
			tv_three.setText("七日内");
			tag = 3;
			break;
		case R.id.xz_rl_four:
			showTypeDialog();
			title_name.setText("合格证情况");
			tv_one.setText("随车");
			tv_two.setText("三日内");
			tv_three.setText("七日内");
			tag = 4;
			break;

		case R.id.cancle_btn:
			cancleOrder();
			break;

		// The three dialog options pass their position to checkResult and then close the dialog.
		case R.id.rl_one_o:
			checkResult(1);
			dialog.cancel();
			break;

		case R.id.rl_two_t:
			checkResult(2);
			dialog.cancel();
			break;

		case R.id.rl_three:
			checkResult(3);
			dialog.cancel();
			break;

		case R.id.lin_back:
			// The back area on the title bar simply finishes the activity.
			finish();
			break;
		}
	}

	/**
	 * Copies the label of the tapped option into the row's TextView and stores the position as a
	 * string code. For example, position 2 with tag 3 puts tv_two's text into car_fa_piao_tv and
	 * sets fpTag to "2". If tag is 0, nothing changes.
	 */
	private void checkResult(int position) {
		if (position == 1) {
			switch (tag) {
			case 1:
				car_made_time_tv.setText(tv_one.getText().toString());
				bean.timeTag = "1";
				break;
			case 2:
				car_dian_bao_tv.setText(tv_one.getText().toString());
				bean.dbTag = "1";
				break;

			case 3:
				car_fa_piao_tv.setText(tv_one.getText().toString());
				bean.fpTag = "1";
				break;

			case 4:
				car_hege_zheng_tv.setText(tv_one.getText().toString());
				bean.hgzTag = "1";
				break;
			}
		} else if (position == 2) {
			switch (tag) {
			case 1:
				car_made_time_tv.setText(tv_two.getText().toString());
				bean.timeTag = "2";
				break;
			case 2:
				car_dian_bao_tv.setText(tv_two.getText().toString());
				bean.dbTag = "2";
				break;
			case 3:
				car_fa_piao_tv.setText(tv_two.getText().toString());
				bean.fpTag = "2";
				break;
			case 4:
				car_hege_zheng_tv.setText(tv_two.getText().toString());
				bean.hgzTag = "2";
				break;
			}
		} else {
			switch (tag) {
			case 1:
				car_made_time_tv.setText(tv_three.getText().toString());
				bean.timeTag = "3";
				break;
			case 2:
				car_dian_bao_tv.setText(tv_three.getText().toString());
				bean.dbTag = "3";
				break;
			case 3:
				car_fa_piao_tv.setText(tv_three.getText().toString());
				bean.fpTag = "3";
				break;
			case 4:
				car_hege_zheng_tv.setText(tv_three.getText().toString());
				bean.hgzTag = "3";
				break;
			}
		}
	}

	/**
	 * Stays 0 until a selector row is tapped; after that it holds 1 to 4 for the row that opened
	 * the current dialog.
	 */
	private int tag = 0;

	/**
	 * Builds a new bottom-aligned dialog on every call, sets it to the screen width, and rebinds
	 * the shared title and option fields to the new views.
	 */
	public void showTypeDialog() {
		dialog = new Dialog(this, R.style.upload_dialog);
		dialog.setContentView(R.layout.sheet_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// The factor 1 keeps the full display width; for example, 1080 px gives a 1080 px dialog.
		lp.width = (int) (display.getWidth() * 1);
		dialog.getWindow().setAttributes(lp);

		// These locals shadow the rl_one and rl_two fields. The activity's amount rows are not
		// touched here.
		RelativeLayout rl_one = (RelativeLayout) dialog
				.findViewById(R.id.rl_one_o);
		RelativeLayout rl_two = (RelativeLayout) dialog
				.findViewById(R.id.rl_two_t);
		RelativeLayout rl_three = (RelativeLayout) dialog
				.findViewById(R.id.rl_three);
		title_name = (TextView) dialog.findViewById(R.id.title_name);
		tv_one = (TextView) dialog.findViewById(R.id.tv_one);
		tv_two = (TextView) dialog.findViewById(R.id.tv_two);
		tv_three = (TextView) dialog.findViewById(R.id.tv_three);
		rl_one.setOnClickListener(this);
		rl_two.setOnClickListener(this);
		rl_three.setOnClickListener(this);
	}

	private void initData() {
		// Paired with cancleDialog, which both callbacks call before handling the reply.
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", getIntent().getStringExtra("sn"));
		client.post("https://api.example/c_trader/sheetinfo", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						System.out.println(arg2);
						cancleDialog();
						try {
							JSONObject o = new JSONObject(arg2);
							// A reply code other than 1 leaves the form unfilled and shows no
							// message.
							if (o.optInt("code") == 1) {
								JSONObject content = o.optJSONObject("content");

								bean.sn = content.optString("sn");
								// Turns every plus sign into a hyphen, so "A+B" becomes "A-B".
								bean.carinfo = content.optString("carinfo")
										.replaceAll("\\+", "-");
								bean.colour = content.optString("colour");
								bean.inner_colour = content
										.optString("inner_colour");
								bean.price = content.optString("price");
								bean.addr_str = content.optString("addr_str");
								bean.appoint_money = content
										.optString("appoint_money");
								bean.note = content.optString("note");
								bean.car_addr_str = content
										.optString("car_addr_str");
								bean.discount_price = content
										.optString("discount_price");
								bean.final_price = content
										.optString("final_price");
								bean.overplus_price = content
										.optString("overplus_price");
								bean.account_name = content
										.optString("account_name");
								bean.account_bank = content
										.optString("account_bank");
								bean.account_num = content
										.optString("account_num");
								bean.invoice_money = content
										.optString("invoice_money");
								bean.car_status = content
										.optString("car_status");
								bean.out_storage = content
										.optString("out_storage");
								// The server's stored codes go into the selector tags. A sheet
								// that already has choices then shows its labels and passes
								// submit's checks without being re-picked.
								bean.timeTag = content.optString("create_date");
								bean.dbTag = content.optString("insurance");
								bean.fpTag = content.optString("invoice");
								bean.hgzTag = content.optString("certificate");

								JSONObject o2 = content.optJSONObject("img");
								if (o2 != null) {
									// Reads img0 through img4 and stops at the first empty value.
									// For example, if img0 and img1 are set and img2 is empty, two
									// photos are kept.
									for (int i = 0; i < 5; i++) {
										String url = o2.optString("img" + i);
										if (url.isEmpty()) {
											break;
										}
										bean.imgs.add(url);
									}
								}

								// Runs only after every bean field is set, because bindData reads
								// all of them.
								bindData();
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed leaves the form empty.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// The loading indicator is dismissed here as well as on success, so a
						// failed request does not leave it showing.
						ToastUtil.showToast("网络请求失败", SheetInfoActivity.this);
						cancleDialog();
					}
				});
	}

	/**
	 * Writes the bean into the views. The code-to-label maps match the dialog's option order, and
	 * an unknown code leaves that row's text as it was.
	 */
	private void bindData() {
		if ("1".equals(bean.timeTag)) {
			car_made_time_tv.setText("三个月内");
		} else if ("2".equals(bean.timeTag)) {
			car_made_time_tv.setText("六个月内");
		} else if ("3".equals(bean.timeTag)) {
			car_made_time_tv.setText("六个月外");
		}

		if ("1".equals(bean.dbTag)) {
			car_dian_bao_tv.setText("店保");
		} else if ("2".equals(bean.dbTag)) {
			car_dian_bao_tv.setText("非店保");
		} else if ("3".equals(bean.dbTag)) {
			car_dian_bao_tv.setText("交强");
		}

		if ("1".equals(bean.fpTag)) {
			car_fa_piao_tv.setText("随车");
		} else if ("2".equals(bean.fpTag)) {
			car_fa_piao_tv.setText("三日内");
		} else if ("3".equals(bean.fpTag)) {
			car_fa_piao_tv.setText("七日内");
		}

		if ("1".equals(bean.hgzTag)) {
			car_hege_zheng_tv.setText("随车");
		} else if ("2".equals(bean.hgzTag)) {
			car_hege_zheng_tv.setText("三日内");
		} else if ("3".equals(bean.hgzTag)) {
			car_hege_zheng_tv.setText("七日内");
		}

		car_name.setText(bean.carinfo);
		outside_color_tv.setText(bean.colour);
		inside_color_tv.setText(bean.inner_colour);
		car_price_tv.setText(bean.price);
		car_pz_address_tv.setText(bean.addr_str);
		car_dj_tv.setText(bean.appoint_money);
		d_dj_tv.setText(bean.appoint_money);
		// The server can send the literal text "null", so it is skipped along with an empty note.
		if (!TextUtils.isEmpty(bean.note) && !"null".equals(bean.note)) {
			bz_et.setText(bean.note);
		}
		car_address_tv.setText(bean.car_addr_str);
		car_yh_price_tv.setText(bean.discount_price);
		car_final_price_tv.setText(bean.final_price);
		car_wk_price_tv.setText(bean.overplus_price);
		account_name_tv.setText(bean.account_name);
		account_bank_tv.setText(bean.account_bank);
		account_num_tv.setText(bean.account_num);

		// "12.50" parses to 12.5, so the amount row shows with its value and the second button is
		// checked. An empty value or "0.00" gives 0, which hides the row.
		if (parseAmount(bean.invoice_money) > 0) {
			et_one.setText(bean.invoice_money);
			rl_one.setVisibility(View.VISIBLE);
			((RadioButton) o_rg.findViewById(R.id.o_rb_two)).setChecked(true);
			// The tag is set directly as well as through the listener, since setChecked only
			// triggers the listener when the checked button actually changes.
			bean.rb_one_tag = "2";
		} else {
			et_one.setText("");
			rl_one.setVisibility(View.GONE);
			((RadioButton) o_rg.findViewById(R.id.o_rb_one)).setChecked(true);
		}

		// Only the code "2" selects the second button; any other value checks the first.
		if ("2".equals(bean.car_status)) {
			((RadioButton) t_rg.findViewById(R.id.t_rb_two)).setChecked(true);
			bean.rb_two_tag = "2";
		} else {
			((RadioButton) t_rg.findViewById(R.id.t_rb_one)).setChecked(true);
		}
		if (parseAmount(bean.out_storage) > 0) {
			et_two.setText(bean.out_storage);
			rl_two.setVisibility(View.VISIBLE);
			((RadioButton) rg.findViewById(R.id.rb_two)).setChecked(true);
			bean.rb_three_tag = "2";
		} else {
			et_two.setText("");
			rl_two.setVisibility(View.GONE);
			((RadioButton) rg.findViewById(R.id.rb_one)).setChecked(true);
		}
		// The grid and the preview screen share the same bean.imgs list.
		gv_photo.setAdapter(new SellDetailsAdapter(bean.imgs,SheetInfoActivity.this));
	}

	/**
	 * Reads an amount from the server; a missing, empty or non-numeric value counts as 0.
	 */
	private static double parseAmount(String value) {
		// For example, "12.50" gives 12.5, while "abc" or "" raises NumberFormatException and
		// gives 0.
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The request carries the same "sn" extra that initData used to fetch the sheet.
	 */
	private void submit() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", getIntent().getStringExtra("sn"));
		// Checks run in this order: date, invoice amount, out-storage fee, then the three other
		// selectors. The first failure shows a toast and returns before any request is made.
		if (type_tag == 1) {
			System.out.println(TextUtils.isEmpty(bean.timeTag) + "   "
					+ bean.timeTag);
			// "0" counts as not chosen, the same as an empty value, so a sheet stored with code 0
			// must be re-picked.
			if (TextUtils.isEmpty(bean.timeTag) || "0".equals(bean.timeTag)) {
				ToastUtil.showToast("请选择生产日期", this);
				return;
			}

			// The amount is required only when the second option is chosen; with the first option,
			// "0.00" is sent instead.
			if ("2".equals(bean.rb_one_tag)
					&& TextUtils.isEmpty(et_one.getText().toString())) {
				ToastUtil.showToast("请填写开票价格", this);
				return;
			}
			if ("2".equals(bean.rb_three_tag)
					&& TextUtils.isEmpty(et_two.getText().toString())) {
				ToastUtil.showToast("请填写出库费", this);
				return;
			}

			if (TextUtils.isEmpty(bean.dbTag) || "0".equals(bean.dbTag)) {
				ToastUtil.showToast("请选择店保情况", this);
				return;
			}

			if (TextUtils.isEmpty(bean.fpTag) || "0".equals(bean.fpTag)) {
				ToastUtil.showToast("请选择发票情况", this);
				return;
			}
			if (TextUtils.isEmpty(bean.hgzTag) || "0".equals(bean.hgzTag)) {
				ToastUtil.showToast("请选择合格证情况", this);
				return;
			}

			params.put("type", "1");
			params.put("create_date", bean.timeTag);
			if ("2".equals(bean.rb_one_tag)) {
				params.put("invoice_money", et_one.getText().toString());
			} else {
				params.put("invoice_money", "0.00");
			}
			// Sends whatever code the t_rg listener or bindData last stored.
			params.put("car_status", bean.rb_two_tag);

			if ("2".equals(bean.rb_three_tag)) {
				params.put("out_storage", et_two.getText().toString());
			} else {
				params.put("out_storage", "0.00");
			}

			params.put("insurance", bean.dbTag);
			params.put("invoice", bean.fpTag);
			params.put("certificate", bean.hgzTag);
		} else {
			// Any type_tag other than 1 sends only the note, which must not be empty.
			if (TextUtils.isEmpty(bz_et.getText().toString())) {
				ToastUtil.showToast("请填写备注代付内容", this);
				return;
			}
			params.put("type", "2");
			params.put("note", bz_et.getText().toString());
		}
		// Shown only after validation passes, so a rejected form leaves no indicator open.
		showDialog();
		client.post("https://api.example/c_trader/confirmsheet", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						cancleDialog();
						try {
							JSONObject o = new JSONObject(arg2);
							// Code 1 means success; any other code keeps the screen open so the
							// user can submit again.
							if (o.optInt("code") == 1) {
								ToastUtil.showToast("提交成功",
										SheetInfoActivity.this);
								finishForToast();
							} else {
								ToastUtil.showToast("提交失败，请重新提交",
										SheetInfoActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ToastUtil.showToast("网络请求失败", SheetInfoActivity.this);
						cancleDialog();
					}
				});
	}

	/**
	 * Posts the sheet's sn and the stored user phone as username. Success and failure are handled
	 * the same way as in submit.
	 */
	private void cancleOrder() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("sn", getIntent().getStringExtra("sn"));
		params.put("username",
				UserUtil.getUserUtil(SheetInfoActivity.this).getPhone());
		client.post("https://api.example/c_trader/cancelsheet", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						cancleDialog();
						System.out.println(arg2);
						try {
							JSONObject o = new JSONObject(arg2);
							if (o.optInt("code") == 1) {
								ToastUtil.showToast("取消成功",
										SheetInfoActivity.this);
								finishForToast();
							} else {
								ToastUtil.showToast("取消失败，请重新尝试",
										SheetInfoActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ToastUtil.showToast("网络请求失败", SheetInfoActivity.this);
						cancleDialog();
					}
				});
	}

	/**
	 * Opens the photo preview with the whole image list and the tapped index, so paging can start
	 * at that photo.
	 */
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SheetInfoActivity.this,
					PhotoPreviewPagerActivity.class);
			intent.putStringArrayListExtra("photo_path", (ArrayList<String>) bean.imgs);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	};
}
