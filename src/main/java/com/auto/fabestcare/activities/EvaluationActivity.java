/*
 * Collects a review of an ordered product, made of one of three ratings, free text and four slider
 * scores, and submits it to the server as a query string. The launching intent supplies goods_id,
 * order_sn and order_id, plus the product name and image URL shown at the top. Pressing submit
 * disables the button, stamps flagTime and starts EvaluationGetTask, which builds the query
 * through getResult when it is created and sends it through DataService. A code ending in "0"
 * records the user as having reviewed and closes the screen; any other outcome re-enables the
 * button.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.EvaluationBean;
import com.auto.fabestcare.netservice.DataService;
import com.auto.fabestcare.util.AsyncTaskX;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class EvaluationActivity extends Activity {

	private LinearLayout back;
	private TextView title;
	private Intent     intent;
	private ImageView  imageView;
	private DisplayImageOptions options;
	private TextView   orderNum;
	private TextView   evaluaiton_name;//显示商品的名称
	private Button     button;
	private SeekBar    seekBar_one,seekBar_two,seekBar_three,seekBar_four;
	private TextView   seekBar_one_textView,seekBar_two_textView,seekBar_three_textView,seekBar_four_textView;
	private EditText   input;
	private RadioGroup radioGroup;
	private RadioButton radioButtonone,radioButtontwo,radioButtonthree;
	/**
	 * Timestamp of the latest submit. Each task keeps its own copy, and its result is used only
	 * while the two still match, so a reply to an earlier submission is ignored.
	 */
	private long		flagTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		intent=getIntent();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
		// images are also cached on disk, honour EXIF orientation and fade in over 300 ms.
		options=new DisplayImageOptions.Builder()
		        .resetViewBeforeLoading(true)
		        .cacheOnDisk(true)
		        .imageScaleType(ImageScaleType.EXACTLY)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .considerExifParams(true)
		        .displayer(new FadeInBitmapDisplayer(300))
		        .build();
		// Views must be bound before setOnclick attaches listeners to them.
		initViews();
		setOnclick();
	}

	private void setOnclick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling first blocks repeated taps while a request is pending; the task
				// re-enables it on any non-success result.
				button.setEnabled(false);
				flagTime=System.currentTimeMillis();
				new EvaluationGetTask(EvaluationActivity.this,flagTime).execute();
			}
		});
		seekBar_one.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				// Mirrors the slider value into its label, e.g. dragging to 65 shows "65"; the
				// same pattern repeats for the other three sliders.
				seekBar_one_textView.setText(progress+"");
			}
		});
		seekBar_two.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				seekBar_two_textView.setText(progress+"");
			}
		});
		seekBar_three.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				seekBar_three_textView.setText(progress+"");
			}
		});
		seekBar_four.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				seekBar_four_textView.setText(progress+"");
			}
		});
	}

	/**
	 * Percent-encodes as UTF-8, e.g. a space becomes "+" and "&" becomes "%26", so the review text
	 * cannot split the query string. Only the review text passes through here; every other value
	 * in getResult is concatenated as is. UTF-8 is a charset every Java platform must support, so
	 * the raw-value fallback is not expected to run.
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Builds the query for whichever rating button is checked: rate is 1, 2 or 3 for the first,
	 * second or third button, and all other fields are identical. goods_sn carries the order_sn
	 * extra. With no button checked the result stays null; if several were checked, the last
	 * matching branch wins. Example: first button, text "ok", sliders left at 80 gives
	 * "...&rate=1&contents=ok&user_id=...&trust=80&professional=80&service=80&values=80&order_id=...".
	 */
	public String getResult(){
		String url=null;
		if(this.radioButtonone.isChecked()){
			url="goods_id="+intent.getStringExtra("goods_id")
			+"&goods_sn="+intent.getStringExtra("order_sn")
			+"&rate=1&contents="+encodeParam(input.getText().toString())
			+"&user_id="+UserUtil.getUserUtil(this).getId()+"&trust="+seekBar_one.getProgress()
			+"&professional="+seekBar_two.getProgress()+"&service="+seekBar_three.getProgress()
			+ "&values="+ seekBar_four.getProgress()+"&order_id="+intent.getStringExtra("order_id");
		}
		if(this.radioButtontwo.isChecked()){
			url="goods_id="+intent.getStringExtra("goods_id")
			+"&goods_sn="+intent.getStringExtra("order_sn")
			+"&rate=2&contents="+encodeParam(input.getText().toString())
			+"&user_id="+UserUtil.getUserUtil(this).getId()+"&trust="
			+ seekBar_one.getProgress() +"&professional="
			+ seekBar_two.getProgress()+"&service="
			+ seekBar_three.getProgress() + "&values="
			+ seekBar_four.getProgress()+"&order_id="
			+ intent.getStringExtra("order_id");
		}
		if(this.radioButtonthree.isChecked()){
			url= "goods_id="+ intent.getStringExtra("goods_id")
			+"&goods_sn="+ intent.getStringExtra("order_sn")
			+ "&rate=3&contents="+ encodeParam(input.getText().toString())
			+ "&user_id="+ UserUtil.getUserUtil(this).getId()
			+ "&trust="+ seekBar_one.getProgress()
			+ "&professional="+ seekBar_two.getProgress()
			+"&service="+ seekBar_three.getProgress()
			+"&values="+ seekBar_four.getProgress()
			+"&order_id="+ intent.getStringExtra("order_id");
		}
		return url;
	}

	private void initViews() {
		back = (LinearLayout) findViewById(R.id.lin_back);
		// Hidden, so the header offers no back control on this screen.
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("评价");

		imageView = (ImageView) findViewById(R.id.evaluaiton_imageView);
		evaluaiton_name = (TextView) findViewById(R.id.evaluaiton_textView);
		evaluaiton_name.setText(intent.getStringExtra("name"));
		// Loads the product image from the url extra with the options built in onCreate and no
		// progress listener.
		ImageLoader.getInstance().displayImage(intent.getStringExtra("url"), imageView, options,null);
		orderNum = (TextView) findViewById(R.id.evaluaito_OrderNum);
		orderNum.setText("订单号 : "+ intent.getStringExtra("order_sn"));
		radioGroup = (RadioGroup) findViewById(R.id.evaluaiton_radioGroup);
		radioButtonone = (RadioButton) findViewById(R.id.evaluaiton_haoping);
		radioButtontwo = (RadioButton) findViewById(R.id.evaluaiton_zhongping);
		radioButtonthree = (RadioButton) findViewById(R.id.evaluaiton_chaping);
		input = (EditText) findViewById(R.id.evaluaiton_editText);

		seekBar_one = (SeekBar) findViewById(R.id.evaluaito_pb1);
		// Each slider starts at 80 and its label is set to match by hand, because the listeners
		// that sync the labels are attached only later in setOnclick.
		seekBar_one.setProgress(80);
		seekBar_one_textView = (TextView) findViewById(R.id.evaluaito_pb1_textView);
		seekBar_one_textView.setText("80");
		seekBar_two = (SeekBar) findViewById(R.id.evaluaito_pb2);
		seekBar_two.setProgress(80);
		seekBar_two_textView = (TextView) findViewById(R.id.evaluaito_pb2_textView);
		seekBar_two_textView.setText("80");
		seekBar_three = (SeekBar) findViewById(R.id.evaluaito_pb3);
		seekBar_three.setProgress(80);
		seekBar_three_textView = (TextView) findViewById(R.id.evaluaito_pb3_textView);
		seekBar_three_textView.setText("80");
		seekBar_four = (SeekBar) findViewById(R.id.evaluaito_pb4);
		seekBar_four.setProgress(80);
		seekBar_four_textView = (TextView) findViewById(R.id.evaluaito_pb4_textView);
		seekBar_four_textView.setText("80");

		button = (Button) findViewById(R.id.evaluaito_button);
	}

	/**
	 * Declared as an inner class so it can read flagTime, re-enable the button and finish the
	 * activity.
	 */
	class  EvaluationGetTask extends AsyncTaskX<Void, Void, Object>{
		private long flag;
		private String url;
		public EvaluationGetTask(Context context,long flag) {
			super(context);
			this.flag=flag;
			// The query is captured in the constructor, on the click handler's thread, so the
			// request step never has to read the views.
			this.url=getResult();
		}
		@Override
		protected Object doInBackgroundX(Void... arg0) throws Exception {
			// Sends the prebuilt query appended to the insertPingJia path.
			return DataService.getEvaluation("insertPingJia?"+url);
		}
		@Override
		protected void onPostExecuteX(Object result) {
			// A result whose flag differs from the latest flagTime is dropped without touching the
			// UI.
			if(EvaluationActivity.this!=null&&flag==flagTime){
				if(result!=null){
					EvaluationBean bean=(EvaluationBean) result;
					// Success is any code ending in "0", e.g. "0" or "200"; "1" counts as failure.
					if(bean.code.endsWith("0")){
						// Success stores "1" as the reviewed flag and a returned failure code
						// stores "0".
						UserUtil.getUserUtil(EvaluationActivity.this).setIsPingJia("1");
						ToastUtil.showToast("评价成功", EvaluationActivity.this);
						finish();
					}else{
						UserUtil.getUserUtil(EvaluationActivity.this).setIsPingJia("0");
						button.setEnabled(true);
					}
				}else{
					// A null result leaves the reviewed flag untouched and only re-enables the
					// button.
					button.setEnabled(true);
				}
			}
		}
	}
}
