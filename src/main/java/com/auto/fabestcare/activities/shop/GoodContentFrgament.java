/*
 * Shows one product's detail page: an auto-scrolling picture pager with indicator dots, the name,
 * unit price and sales, a quantity stepper and a grid of package options. setmGoodInfo fills
 * everything in, so it must run after onCreateView has inflated the views and created df. The
 * quantity (mCount) and the selected package index (mCheck) are shared by the click handlers. Each
 * change recomputes mAllPrice as the selected package price times the quantity and passes count,
 * total and index to GoodsInfoActivity.
 */
package com.auto.fabestcare.activities.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.GoodsInfoAdapter;
import com.auto.fabestcare.bean.GoodInfo;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.views.CustScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodContentFrgament extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	
	/**
	 * mCount is the order quantity, starting at 1; mCheck is the selected package index into the
	 * package name and price lists.
	 */
	private int mCount=1;
	private int mCheck=0;
	
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	private TextView mNameTextView;
	private TextView mPriceTextView;
	private TextView mSalesTextView;

	private TextView mTextViewCount;

	private TextView mCutTextView;
	private TextView mAddTextView;
	private GoodInfo mGoodInfo;
	private LinearLayout mLinearLayout;
	/**
	 * Number of carousel images, used as the modulus that maps a pager position to its dot.
	 */
	private int mPagerCount;
	private LinearLayout mLinTaoCan;
	private TableLayout mLinTaoCanContent;
	private ImageView mImageView;
	private CustScrollView mCustScrollView;
	private String mAllPrice="";
   DecimalFormat df;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goodscontent, null);
		// The pattern gives at least one integer digit and exactly two decimals, e.g. 3.5 × 2
		// formats as "7.00".
		df=new DecimalFormat("######0.00"); 
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-advance loop; otherwise the handler keeps re-posting itself and touching
		// viewPager after the view is gone.
		mHandler.removeMessages(1);
		super.onDestroyView();
	}

	// Advances the picture pager every 5 seconds
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The pager index only grows, so the matching dot comes from the modulo in
				// onPageSelected.
				int current = viewPager.getCurrentItem();
				current++;
				viewPager.setCurrentItem(current, true);
				// Re-posting makes this a loop with one step every 5 seconds until
				// removeMessages(1).
				sendEmptyMessageDelayed(1, 5000);
				break;
			default:
				break;
			}
		};
	};
	
	public void initViews(View view) {

		mNameTextView = (TextView) view.findViewById(R.id.goodsinfo_goodsname);
		mPriceTextView = (TextView) view
				.findViewById(R.id.goodsinfo_goodsPrice);
		mSalesTextView = (TextView) view
				.findViewById(R.id.goodsinfo_goodsSales);

		mCutTextView = (TextView) view.findViewById(R.id.goodsinfo_cut);
		mCutTextView.setOnClickListener(this);
		mAddTextView = (TextView) view.findViewById(R.id.goodsinfo_add);
		mAddTextView.setOnClickListener(this);

		mTextViewCount = (TextView) view.findViewById(R.id.goodsinfo_count);

		viewPager = (ViewPager) view.findViewById(R.id.goodsinfo_viewPager);
		viewPager.setOnPageChangeListener(this);
		// The pager is made 45% of the screen height, e.g. 1920 px gives 864 px.
		int screenHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams mLayoutParams=viewPager.getLayoutParams();
		mLayoutParams.height=(int) (screenHeight*0.45);
		viewPager.setLayoutParams(mLayoutParams);
		radioGroup = (RadioGroup) view.findViewById(R.id.goodsinfo_raidogruop);

		mLinearLayout = (LinearLayout) view.findViewById(R.id.goodsinfo_lin);
		mLinTaoCan = (LinearLayout) view.findViewById(R.id.goodsinfo_taocan);
		mLinTaoCan.setOnClickListener(this);
		mLinTaoCanContent = (TableLayout) view
				.findViewById(R.id.goodsinfo_taocancontent);
		mImageView= (ImageView) view.findViewById(R.id.goodsinfo_taocan_imageView);
		// addTaoCan fills this list in package order, so list index i is package i;
		// tableLayoutOnClickListener depends on that.
		mTextViews = new ArrayList<TextView>();
		mCustScrollView=(CustScrollView) view.findViewById(R.id.custScrollView);
	}
	
	private List<TextView> mTextViews;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsinfo_cut:
			// A non-positive count is reset to 1, and decrementing happens only above 1, so the
			// quantity never drops below 1; e.g. 3 becomes 2 and the total becomes price × 2.
			if(mCount<=0){
				mCount=1;
			}
			if(mCount!=1){
				mTextViewCount.setText(--mCount+"");
				
				// Float.parseFloat throws NumberFormatException if the package price string is not
				// numeric.
				mAllPrice=df.format(Float.parseFloat(mGoodInfo.getTaocan().getPrice().get(mCheck))*mCount);
				((GoodsInfoActivity)getActivity()).setGoodCountAndPrice(mCount,mAllPrice,mCheck);
			}
			break;
		case R.id.goodsinfo_add:
			// Incrementing has no upper limit.
			mTextViewCount.setText(++mCount+"");
			mAllPrice=df.format(Float.parseFloat(mGoodInfo.getTaocan().getPrice().get(mCheck))*mCount);
			((GoodsInfoActivity)getActivity()).setGoodCountAndPrice(mCount,mAllPrice,mCheck);
			break;
		}
	}
	
	
	private View.OnClickListener tableLayoutOnClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the package index set in getTextView.
			int position = (Integer)v.getTag();
			mCheck=position;
			// Resets every option to the unselected look before highlighting the tapped one, so
			// only one shows as selected.
			for(TextView mTextView:mTextViews){
				mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.goodsinfo_btnnor_new));
				mTextView.setTextColor(getResources().getColor(R.color.gray_t));
			}
			mTextViews.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.goodsinfo_btnche_new));
			mTextViews.get(position).setTextColor(getResources().getColor(R.color.white));
			
			mPriceTextView.setText("￥"+mGoodInfo.getTaocan().getPrice().get(position)+"元");
			// Keeps the current quantity with the new package price, e.g. price "19.9" and count 2
			// give "39.80".
			mAllPrice = df.format(Float.parseFloat(mGoodInfo.getTaocan().getPrice().get(position))*mCount);
			((GoodsInfoActivity)getActivity()).setGoodCountAndPrice(mCount,mAllPrice,mCheck);
		}
	};

	/**
	 * Order matters: dots first, then the adapter, the start position, the timer and the package
	 * grid, and the texts and total last.
	 */
	public void setmGoodInfo(GoodInfo goodInfo) {
		this.mGoodInfo = goodInfo;
		mPagerCount=mGoodInfo.getData().getLunbo().size();
		addRadioButton(mPagerCount);
		viewPager.setAdapter(new GoodsInfoAdapter(getActivity(), mGoodInfo
				.getData().getLunbo(), (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
		// The start position maps to dot 5000 % mPagerCount, e.g. dot 2 with 3 images.
		viewPager.setCurrentItem(5000);
		mHandler.sendEmptyMessage(1);

		addTaoCan();

		mNameTextView.setText(mGoodInfo.getData().getName());
		mPriceTextView.setText("￥"
				+ mGoodInfo.getTaocan().getPrice().get(mCheck)+"元");
		mSalesTextView.setText("销量" + mGoodInfo.getData().getSales());
		mAllPrice = df.format(Float.parseFloat(mGoodInfo.getTaocan().getPrice().get(mCheck))*mCount);
	}
	
	/**
	 * Recomputes mAllPrice but, unlike the click handlers, does not call back into the activity.
	 */
	public void setGoodCount(int count){
		mCount=count;
		mTextViewCount.setText(mCount+"");
		mAllPrice=df.format(Float.parseFloat(mGoodInfo.getTaocan().getPrice().get(mCheck))*mCount);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The zero check avoids a division by zero in the modulo when there are no images.
		if (mPagerCount != 0)
			((RadioButton) radioGroup.getChildAt(arg0 % mPagerCount))
					.setChecked(true);
	}

	public void addRadioButton(int count) {
		// Clearing first stops repeated calls from piling up extra dots.
		radioGroup.removeAllViews();
		this.mPagerCount=count;
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.color_selector2_new));
			// A transparent drawable hides the radio circle, leaving the background selector as
			// the dot.
			radioButton.setButtonDrawable(new ColorDrawable(0));
			radioButton.setClickable(false);
			radioGroup.addView(radioButton);
			// Layout params are read after addView because the group assigns them when the child
			// is added; the dots are 7 dp with 10 dp left and bottom margins.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) radioButton
					.getLayoutParams();
			layoutParams.width = SystemUtils.dip2px(getActivity(), 7);
			layoutParams.height = SystemUtils.dip2px(getActivity(), 7);
			layoutParams.leftMargin = SystemUtils.dip2px(getActivity(), 10);
			layoutParams.bottomMargin = SystemUtils.dip2px(getActivity(), 10);
			radioButton.setLayoutParams(layoutParams);
		}
	}
	
	// Lays out the package options two per row, padding an odd last row with an invisible cell
	public void addTaoCan(){
		// The count comes from the names list, and prices are read at the same index. With 3
		// options, row [0,1] is added at i=1, and row [2, hidden copy of 2] is added at i=2.
		int taocanCount=mGoodInfo.getTaocan().getName().size();
		TableRow tableRow = getTableRow();
		for(int i=0;i<taocanCount;i++){
			TextView textView=getTextView(i);
			tableRow.addView(textView);
			mTextViews.add(textView);
			if((i+1)%2==0){
				mLinTaoCanContent.addView(tableRow);
				tableRow = getTableRow();
			}
			// The hidden copy keeps an odd last option at half the row width, because both cells
			// have weight 1.
			if((i+1)==taocanCount&&(i+1)%2!=0){
				TextView textView0=getTextView(i);
				textView0.setVisibility(View.INVISIBLE);
				tableRow.addView(textView0);
				mLinTaoCanContent.addView(tableRow);
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	public TableRow getTableRow(){
		TableRow tableRow = new TableRow(getActivity());
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Each row gets a 10 dp top margin and a 10 dp right margin.
		params.setMargins(0, SystemUtils.dip2px(getActivity(), 10), SystemUtils.dip2px(getActivity(), 10), 0);
		tableRow.setLayoutParams(params);
		return tableRow;
	}
	
	public TextView getTextView(int postion){
		TextView textView = new TextView(getActivity());
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// Weight 1 splits the row width equally between its two cells.
		params2.weight = 1;
		textView.setLayoutParams(params2);
		textView.setText(mGoodInfo.getTaocan().getName().get(postion));
		textView.setTag(postion);
		params2.setMargins(SystemUtils.dip2px(getActivity(), 20), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Option 0 starts highlighted, matching the default mCheck of 0.
		if(postion==0){
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.goodsinfo_btnche_new));
			textView.setTextColor(getResources().getColor(R.color.white));
		}else{
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.goodsinfo_btnnor_new));
			textView.setTextColor(getResources().getColor(R.color.gray_t));
		}
		textView.setOnClickListener(tableLayoutOnClickListener);
		return textView;
	}
	
}
