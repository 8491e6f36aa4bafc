/*
 * Runs one step of a maintenance booking flow: it fetches the maintenance packages for a car,
 * shows them as a two-column grid of selectable tiles, and keeps the package details and total
 * price in step with the user's choices. initFrgmentStepTwo picks the query from the host's sort
 * code, and getDatas sends the request and, on a good reply, builds the grid and refreshes every
 * view. The tile listener, the three add-on rows and the mRadioButton box all change shared state
 * (mCheck and the check states) and then call initCenter and initPrice, which read mMaintenceBean,
 * so nothing may call them before a reply has loaded. onClickButtonNext copies the selection into
 * MaintenanceUtil and GoodsUtil and asks the host MaintenanceActivity, which every cast here
 * assumes, to move on to step three.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FocusActivity;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.activities.ProjectInfoActivity;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.MaintenceBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.MaintenanceUtil;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One onClick handles both the fragment's own views and the popup's buttons, and tells them apart
 * by view id.
 */
public class FragmentStepTwo extends Fragment implements View.OnClickListener {

	private TableLayout mTableLayout;
	private TextView mL;
	private ScrollView mContent;
	private Button mNext;

	/**
	 * Holds only the visible package tiles, in package order, so the tile for package i sits at
	 * index i and can be found through mCheck.
	 */
	private List<TextView> mTextViews;
	/**
	 * This is the host activity, and it is cast to MaintenanceActivity throughout for the dialog,
	 * sort code and navigation calls.
	 */
	private Context mContext;

	private TextView mName;
	private TextView mTime, mViscosity, mSort;
	private Button mPopNext;
	private TextView mPopMachineT, mPopMachineN, mPopMachineS, mPopMachineW, mPopMachineL;
	private TextView mPopFilteringT, mPopFilteringN, mPopFilteringX, mPopFilteringZ, mPopFilteringL;
	private TextView mPopMachineV, mPopMachineB;

	private LinearLayout mProjectInfo;// 项目说明
	private LinearLayout mPlanInfo;// 方案说明
	private LinearLayout mJiYou;// 机油说明
	
	/**
	 * Built lazily on the first showPopWindow call and reused after that.
	 */
	private PopupWindow mPopupWindow;

	private CheckBox mCheckOne, mCheckTwo, mCheckThree, mRadioButton;
	private TextView mTextViewOne, mTextViewTwo, mTextViewThree;
	private TextView mPriceOne, mPriceTwo, mPriceThree;
	private LinearLayout mLinCheckOne, mLinCheckTwo, mLinCheckThree;

	private Button mFailButton;// 请求失败，重新加载
	private LinearLayout mOnFail;// 请求失败，重新加载
	private LinearLayout mButtom;
	private LinearLayout mPopCancle; // 取消

	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Stays null until the first parsed reply and is replaced on each successful load; most
	 * methods below read it without a null check.
	 */
	private MaintenceBean mMaintenceBean;
	private LinearLayout mInfo;
	
	private CarBean mCarBean;
	private MaintenanceUtil mMaintenanceUtil;

	private TextView mTextViewPrice;
	/**
	 * Running total kept as a String; each add-on step parses it, adds a price and turns it back
	 * into text.
	 */
	private String mPrice;
    /**
     * Keeps at least one integer digit and exactly two decimals, so 230.5 prints as "230.50".
     */
    DecimalFormat df;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_steptwo_new, null);
        mContext = getActivity();
        // Uses the activity's shared client, so the retry button and onBackDow can cancel requests
        // by context.
        mAsyncHttpClient = ((MaintenanceActivity) getActivity()).getAsyncHttpClient();
        mMaintenanceUtil = MaintenanceUtil.getGoodsUtil(mContext);
        mTextViews = new ArrayList<TextView>();
        initViews(v);
        df = new DecimalFormat("######0.00");
        return v;
    }


	private void initViews(View v) {
		mContent = (ScrollView) v.findViewById(R.id.fragment_steptwo_content);
		mTableLayout = (TableLayout) v.findViewById(R.id.steptwo_content);
		
		// The surrounding rows take the clicks, and onClick toggles the checkboxes inside them;
		// the boxes have no listeners of their own.
		mLinCheckOne = (LinearLayout) v.findViewById(R.id.steptwo_linCheckOne);
		mLinCheckOne.setOnClickListener(this);
		mCheckOne = (CheckBox) v.findViewById(R.id.steptwo_checkOne);
		mLinCheckTwo = (LinearLayout) v.findViewById(R.id.steptwo_linCheckTwo);
		mLinCheckTwo.setOnClickListener(this);
		mCheckTwo = (CheckBox) v.findViewById(R.id.steptwo_checkTwo);
		mLinCheckThree = (LinearLayout) v.findViewById(R.id.steptwo_linCheckThree);
		mLinCheckThree.setOnClickListener(this);
		mCheckThree = (CheckBox) v.findViewById(R.id.steptwo_checkThree);
		
		mName = (TextView) v.findViewById(R.id.steptwo_name);
		mTime = (TextView) v.findViewById(R.id.steptwo_time);
		mL = (TextView) v.findViewById(R.id.steptwo_l);
		mViscosity = (TextView) v.findViewById(R.id.steptwo_viscosity);
		mSort = (TextView) v.findViewById(R.id.steptwo_sort);
		
		mProjectInfo = (LinearLayout) v.findViewById(R.id.steptwo_progectInfo);
		mProjectInfo.setOnClickListener(this);
		mPlanInfo = (LinearLayout) v.findViewById(R.id.steptwo_planInfo);
		mPlanInfo.setOnClickListener(this);
		
		mNext = (Button) v.findViewById(R.id.steptwo_next);
		mNext.setOnClickListener(this);
		
		mTextViewOne = (TextView) v.findViewById(R.id.steptwo_textViewOne);
		mTextViewTwo = (TextView) v.findViewById(R.id.steptwo_textViewTwo);
		mTextViewThree = (TextView) v.findViewById(R.id.steptwo_textViewThree);
		
		mPriceOne = (TextView) v.findViewById(R.id.steptwo_PriceOne);
		mPriceTwo = (TextView) v.findViewById(R.id.steptwo_priceTwo);
		mPriceThree = (TextView) v.findViewById(R.id.steptwo_priceThree);
		
		mTextViewPrice = (TextView) v.findViewById(R.id.steptwo_price);
		
		mOnFail = (LinearLayout) v.findViewById(R.id.fragment_steptwo_onfail);
		mFailButton = (Button) v.findViewById(R.id.fragment_steptwo_onfailButton);
		mFailButton.setOnClickListener(this);
		mButtom = (LinearLayout) v.findViewById(R.id.fragment_steptwo_buttom);
		
		mInfo = (LinearLayout) v.findViewById(R.id.steptwo_info);
		
		mJiYou = (LinearLayout) v.findViewById(R.id.steptwo_jiyou);
		mJiYou.setOnClickListener(this);
		
		// mRadioButton is a CheckBox. Its state picks the alternative base price and adds one
		// litre to the suggested volume, so every change recomputes both the text and the price.
		mRadioButton = (CheckBox) v.findViewById(R.id.steptwo_rb);
		mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRadioButton.setTextColor(Color.parseColor("#ff0000"));
				} else {
					mRadioButton.setTextColor(Color.parseColor("#a4a4a4"));
				}
				initCenter();
				initPrice();
			}
		});
		
	}
	


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Index of the selected package, used for taocan, taocanInfo, lvqing and mTextViews alike;
	 * each load resets it to 0.
	 */
	private int mCheck = 0;
	public void initPopWindow() {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_maintenceinfo_new, null);
		mPopupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with a background drawable set below, so the popup takes key input such as
		// Back.
		mPopupWindow.setFocusable(true);
		// Semi-transparent dark fill behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x66060606);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		mPopCancle = (LinearLayout) popView.findViewById(R.id.steptwo_pop_cancle);
		mPopCancle.setOnClickListener(this);
		
		mPopNext = (Button) popView.findViewById(R.id.steptwo_pop_buttonNext);
		mPopNext.setOnClickListener(this);
		
		mPopMachineT = (TextView) popView.findViewById(R.id.steptwo_pop_machineTitle);
		mPopMachineN = (TextView) popView.findViewById(R.id.steptwo_pop_machineName);
		mPopMachineS = (TextView) popView.findViewById(R.id.steptwo_pop_machineSN);
		mPopMachineW = (TextView) popView.findViewById(R.id.steptwo_pop_machineW);
		mPopMachineL = (TextView) popView.findViewById(R.id.steptwo_pop_machineLoc);
		mPopMachineV = (TextView) popView.findViewById(R.id.steptwo_pop_machineVolume);
		mPopMachineB = (TextView) popView.findViewById(R.id.steptwo_pop_machineS);
		
		mPopFilteringT = (TextView) popView.findViewById(R.id.steptwo_pop_filteringTitle);
		mPopFilteringN = (TextView) popView.findViewById(R.id.steptwo_pop_filteringName);
		mPopFilteringX = (TextView) popView.findViewById(R.id.steptwo_pop_filteringX);
		mPopFilteringZ = (TextView) popView.findViewById(R.id.steptwo_pop_filteringZ);
		mPopFilteringL = (TextView) popView.findViewById(R.id.steptwo_pop_filteringLoc);
		
		// Puts the window back to full opacity, undoing the dimming applied in showPopWindow.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Fills the labels from entries 0 to 6 of the selected taocan row and entries 0 to 4 of the
	 * matching lvqing row, so both lists need a row at index mCheck with that many entries.
	 */
	public void showPopWindow() {
		if (mPopupWindow == null) {
			initPopWindow();
		}
		mPopMachineT.setText("机油名称："+ mMaintenceBean.taocan.get(mCheck).get(0));
		mPopMachineN.setText("品牌："+ mMaintenceBean.taocan.get(mCheck).get(1));
		mPopMachineS.setText("机油等级："+ mMaintenceBean.taocan.get(mCheck).get(2));
		mPopMachineW.setText("粘稠度："+ mMaintenceBean.taocan.get(mCheck).get(3));
		mPopMachineL.setText("产地："+ mMaintenceBean.taocan.get(mCheck).get(4));
		mPopMachineV.setText("容量："+ mMaintenceBean.taocan.get(mCheck).get(5));
		mPopMachineB.setText("机油类别："+ mMaintenceBean.taocan.get(mCheck).get(6));

		
		mPopFilteringT.setText("滤清器名称："+ mMaintenceBean.lvqing.get(mCheck).get(0));
		mPopFilteringN.setText("品牌："+ mMaintenceBean.lvqing.get(mCheck).get(1));
		mPopFilteringX.setText("型号："+ mMaintenceBean.lvqing.get(mCheck).get(2));
		mPopFilteringZ.setText("商品毛重："+ mMaintenceBean.lvqing.get(mCheck).get(3));
		mPopFilteringL.setText("产地："+ mMaintenceBean.lvqing.get(mCheck).get(4));
		
		// mName only supplies the window token; with Gravity.BOTTOM and zero offsets the popup
		// sits at the bottom of the screen.
		mPopupWindow.showAtLocation(mName, Gravity.BOTTOM, 0, 0);
		// Dims the activity window to 40% opacity while the popup is open; the dismiss listener
		// restores it.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.4f;
		getActivity().getWindow().setAttributes(params);
	}

	/**
	 * Lays the tiles out two per row. With 3 packages, i=1 fills and attaches the first row; at
	 * i=2 the last row holds one tile, so an invisible copy is added to keep that tile at half
	 * width. The filler is not put in mTextViews, so index lookups still match the packages. With
	 * zero packages no row is attached.
	 */
	public void addTaoCan() {
		int taocanCount = mMaintenceBean.taocan.size();
		TableRow tableRow = getTableRow();
		for (int i = 0; i < taocanCount; i++) {
			TextView textView = getTextView(i);
			tableRow.addView(textView);
			mTextViews.add(textView);
			if ((i + 1) % 2 == 0) {
				mTableLayout.addView(tableRow);
				tableRow = getTableRow();
			}
			if ((i + 1) == taocanCount) {
				if ((i + 1) % 2 != 0) {
					TextView textView2 = getTextView(i);
					textView2.setVisibility(View.INVISIBLE);
					tableRow.addView(textView2);
					mTableLayout.addView(tableRow);
				}
			}
		}

	}


	/**
	 * Each row spans the table's width and has a 10dp top margin to space it from the row above.
	 */
	public TableRow getTableRow() {
		TableRow tableRow = new TableRow(mContext);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, SystemUtils.dip2px(mContext, 10), 0, 0);
		tableRow.setLayoutParams(params);
		return tableRow;
	}

	/**
	 * Width 0 with weight 1 makes both tiles in a row share its width equally. The label is the
	 * last entry of the package's taocan row, and the tag keeps the index the click listener reads
	 * back.
	 */
	public TextView getTextView(int postion) {
		TextView textView = new TextView(mContext);
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
		params2.weight = 1;
		textView.setLayoutParams(params2);
		textView.setText(mMaintenceBean.taocan.get(postion).get(mMaintenceBean.taocan.get(postion).size() - 1));
		textView.setTag(postion);
		// Changes the params object already attached to the view, so the left margin still takes
		// effect at layout.
		params2.setMargins(SystemUtils.dip2px(mContext, 10), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Tile 0 starts in the selected style because each load resets mCheck to 0.
		if (postion == 0) {
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.maintence_check_new));
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.goodsinfo_btnnor_new));
			textView.setTextColor(mContext.getResources().getColor(R.color.black_t));
		}
		textView.setOnClickListener(tableLayoutOnClickListener);
		return textView;
	}

	private String hc_num = "0";// 套餐的 hc 值，"0" 时隐藏 mRadioButton

	/**
	 * Selects a package: it clears every tile's highlight, then sets up the extra-oil box and the
	 * notice for the new index and highlights only the chosen tile.
	 */
	private View.OnClickListener tableLayoutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCheck = (Integer) v.getTag();
			for (TextView textView : mTextViews) {
				textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.goodsinfo_btnnor_new));
				textView.setTextColor(mContext.getResources().getColor(R.color.black_t));
			}
			// The extra notice shows only when the package's viscosity (entry 3) is "10W-40",
			// ignoring case.
			if ("10W-40".equalsIgnoreCase(mMaintenceBean.taocan.get(mCheck).get(3))) {
				mInfo.setVisibility(View.VISIBLE);
			} else {
				mInfo.setVisibility(View.GONE);
			}
			// Entry 6 of taocanInfo decides whether the extra-oil box is offered. Unchecking it
			// here fires its listener, which recomputes once before the calls below.
			if (mMaintenceBean.taocanInfo.get(mCheck).get(6).equals("0")) {
				hc_num = "0";
				mRadioButton.setVisibility(View.INVISIBLE);
				mRadioButton.setTextColor(getResources().getColor(R.color.black));
				mRadioButton.setChecked(false);
			} else {
				hc_num = mMaintenceBean.taocanInfo.get(mCheck).get(6);
				mRadioButton.setVisibility(View.VISIBLE);
			}
			mTextViews.get(mCheck).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.maintence_check_new));
			mTextViews.get(mCheck).setTextColor(mContext.getResources().getColor(R.color.white));
			initCenter();
			initPrice();
		}
	};



	/**
	 * Builds the package name from taocanInfo entry 2 and adds a suffix for add-ons one and two
	 * only, since add-on three is not part of the name. It also fills in the volume, viscosity,
	 * oil type and service time.
	 */
	public void initCenter() {
		String str = mMaintenceBean.taocanInfo.get(mCheck).get(2);
		if (mCheckOne.isChecked()) {
			str = str+ "+空调滤";
		}
		if (mCheckTwo.isChecked()) {
			str = str+ "+空气滤";
		}
		mName.setText(str);
		if(mRadioButton.isChecked()){
			// With the box checked, entry 4 must be an integer string; "4" is shown as "5L".
			int i = Integer.valueOf(mMaintenceBean.taocanInfo.get(mCheck).get(4))+1;
			mL.setText("建议机油使用量： " + i + "L");
		}else{
			mL.setText("建议机油使用量： " + mMaintenceBean.taocanInfo.get(mCheck).get(4) + "L");
		}
		mViscosity.setText("机油粘稠度 ： " + mMaintenceBean.taocan.get(mCheck).get(3));
		mSort.setText("机油类别： " + mMaintenceBean.taocan.get(mCheck).get(6) + " " + mMaintenceBean.taocan.get(mCheck).get(2));
		mTime.setText("服务时常： " + mMaintenceBean.taocanInfo.get(mCheck).get(3) + "分钟");
	}

	/**
	 * Fills in the three add-on names and prices. Setting the checkboxes here triggers no
	 * recompute, which is why getDatas calls initCenter and initPrice after this.
	 */
	public void initButtom() {
		mTextViewOne.setText(mMaintenceBean.ktName);
		mPriceOne.setText("￥" + mMaintenceBean.ktPrice);
		mTextViewTwo.setText(mMaintenceBean.kqName);
		mPriceTwo.setText("￥" + mMaintenceBean.kqPrice);
		mTextViewThree.setText(mMaintenceBean.djName);
		mPriceThree.setText("￥" + mMaintenceBean.djPrice);

		// With has_dabao the first two rows become clickable and get default check states for each
		// sort code. Without it they are greyed out, made unclickable and unchecked. Add-on three
		// is only changed for sort code 1065; other codes keep its earlier state.
		if (mMaintenceBean.has_dabao) {
			mLinCheckOne.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mLinCheckOne.setClickable(true);
			mLinCheckTwo.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			mLinCheckTwo.setClickable(true);
			switch (((MaintenanceActivity) mContext).getmSortCode()) {
			case 1062:
				if (1== mMaintenceBean.default_baoyang) {
					mCheckOne.setChecked(true);
					mCheckTwo.setChecked(true);
				}
				else {
					mCheckOne.setChecked(false);
					mCheckTwo.setChecked(false);
				}
				break;
			case 1063:
				mCheckOne.setChecked(true);
				mCheckTwo.setChecked(true);
				break;
			case 1064:
				mCheckOne.setChecked(false);
				mCheckTwo.setChecked(false);
				break;
			case 1065:
				mCheckThree.setChecked(true);
				if (1== mMaintenceBean.default_baoyang) {
					mCheckOne.setChecked(true);
					mCheckTwo.setChecked(true);
				}
				else {
					mCheckOne.setChecked(false);
					mCheckTwo.setChecked(false);
				}
				break;
			}
			
		} else {
			mLinCheckOne.setBackgroundColor(mContext.getResources().getColor(R.color.gray_d));
			mLinCheckOne.setClickable(false);
			mCheckOne.setChecked(false);
			mLinCheckTwo.setBackgroundColor(mContext.getResources().getColor(R.color.gray_d));
			mLinCheckTwo.setClickable(false);
			mCheckTwo.setChecked(false);
			switch (((MaintenanceActivity) mContext).getmSortCode()) {
			case 1065:
				mCheckThree.setChecked(true);
				break;
			}
		}
	}

	public void onChecked() {
	}

	public void onCheckedFasle() {
	}

	/**
	 * Starts from taocanInfo entry 5 when the extra-oil box is checked, or entry 1 otherwise, then
	 * adds each checked add-on price. For example a base of "180" with ktPrice "30.5" and kqPrice
	 * "20" gives 210.5, then 230.5, shown as "￥230.50". Every price must parse as a double, and
	 * trim removes surrounding spaces first.
	 */
	public void initPrice() {
		if (mRadioButton.isChecked()) {
			mPrice = mMaintenceBean.taocanInfo.get(mCheck).get(5);
		} else {
			mPrice = mMaintenceBean.taocanInfo.get(mCheck).get(1);
		}
		
		if (mCheckOne.isChecked()) {
			double p = Double.parseDouble(mPrice.trim()) + Double.parseDouble(mMaintenceBean.ktPrice.trim());
			mPrice = p + "";
		}
		if (mCheckTwo.isChecked()) {
			double p = Double.parseDouble(mPrice.trim()) + Double.parseDouble(mMaintenceBean.kqPrice.trim());
			mPrice = p + "";
		}
		if (mCheckThree.isChecked()) {
			double p = Double.parseDouble(mPrice.trim()) + Double.parseDouble(mMaintenceBean.djPrice.trim());
			mPrice = p + "";
		}

		mTextViewPrice.setText("￥" + df.format(Double.parseDouble(mPrice)));
	}

	/**
	 * Remembers which kind of query was used, so the retry button can send the same one again.
	 */
	private boolean misCAPACITY = false;
	/**
	 * Entry point called by the host. It hides the content until a reply arrives. Sort codes 1062
	 * and 1065 query with the ids stored in MaintenanceUtil, 1063 and 1064 take the car from the
	 * activity intent's "car" extra, and any other code sends no request.
	 */
	public void initFrgmentStepTwo() {
		
		mContent.setVisibility(View.GONE);
		mButtom.setVisibility(View.GONE);
		switch (((MaintenanceActivity) mContext).getmSortCode()) {
		case 1062:
			misCAPACITY = true;
			getDatas(misCAPACITY);
			break;
		case 1063:
			mCarBean = (CarBean) ((MaintenanceActivity) mContext).getIntent().getSerializableExtra("car");
			misCAPACITY = false;
			getDatas(misCAPACITY);
			break;
		case 1064:
			mCarBean = (CarBean) ((MaintenanceActivity) mContext).getIntent().getSerializableExtra("car");
			misCAPACITY = false;
			getDatas(misCAPACITY);
			break;
		case 1065:
			misCAPACITY = true;
			getDatas(misCAPACITY);
			break;
		}
	}

	/**
	 * Shows the host's loading dialog, then queries either with the stored car id, mileage input
	 * and series id, or with mCarBean's ids and a fixed last_mileage value.
	 */
	public void getDatas(boolean isCAPACITY) {
		((MaintenanceActivity) mContext).showDialog(true, null);
		
		String url;
		if (isCAPACITY) {
			url = "http://shop.carcare.example/appsnew/step2?models_id=" + MaintenanceUtil.getGoodsUtil(mContext).getCarId()
			+ "&last_mileage=" + MaintenanceUtil.getGoodsUtil(mContext).getInput() + "&chexi_id=" + MaintenanceUtil.getGoodsUtil(mContext).getSeriesId();
		} else {
			url = "http://shop.carcare.example/appsnew/step2?models_id=" + mCarBean.id + "&last_mileage=2580&chexi_id=" + mCarBean.seriesid;
		}
		mAsyncHttpClient.get(mContext, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String result) {
				((MaintenanceActivity) mContext).cancleDialog();
				mMaintenceBean = (MaintenceBean) DataParser.parserMaintenceBean(result);
				// A null parse result shows the retry view, like a reply without packages.
				if (mMaintenceBean!=null) {
					// A parsed bean with no package list takes the same retry view as a failed
					// parse.
					if (mMaintenceBean.taocan != null) {
						// Old tiles and table rows are cleared and the selection goes back to 0
						// before rebuilding, so the indices match the new package list.
						mTextViews.clear();
						mTableLayout.removeAllViews();
						mCheck = 0;
						
						addTaoCan();

						// Must run before initCenter and initPrice, because it sets the checkbox
						// states they read.
						initButtom();

						// Applies the same extra-oil rule as the tile listener, here to the
						// package selected by default.
						if (mMaintenceBean.taocanInfo.get(mCheck).get(6).equals("0")) {
							hc_num = "0";
							mRadioButton.setVisibility(View.INVISIBLE);
							mRadioButton.setTextColor(getResources().getColor(R.color.black));
							mRadioButton.setChecked(false);
						} else {
							hc_num = mMaintenceBean.taocanInfo.get(mCheck).get(6);
							mRadioButton.setVisibility(View.VISIBLE);
						}

						initCenter();
						initPrice();
						
						mOnFail.setVisibility(View.GONE);
						mContent.setVisibility(View.VISIBLE);
						mButtom.setVisibility(View.VISIBLE);
						
					} else {
						mOnFail.setVisibility(View.VISIBLE);
						mContent.setVisibility(View.GONE);
						mButtom.setVisibility(View.GONE);
					}
					
				} else {
					mOnFail.setVisibility(View.VISIBLE);
					mContent.setVisibility(View.GONE);
					mButtom.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// A failed request shows the retry view, closes the dialog and shows a toast.
				mOnFail.setVisibility(View.VISIBLE);
				mContent.setVisibility(View.GONE);
				mButtom.setVisibility(View.GONE);
				((MaintenanceActivity) mContext).cancleDialog();
				ToastUtil.showToast("数据加载失败", mContext);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time covers the period the
		// fragment is resumed.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.steptwo_next:
			onClickButtonNext();
			break;
		case R.id.steptwo_planInfo:
			Intent inten2t = new Intent();
			inten2t.putExtra("name", "fangan");
			// The plan link uses entry 3 of urls as its title and entry 2 as its address; the oil
			// link below uses entries 1 and 0.
			inten2t.putExtra("title", mMaintenceBean.urls.get(3));
			inten2t.putExtra("url", mMaintenceBean.urls.get(2));
			inten2t.setClass(mContext, FocusActivity.class);
			startActivity(inten2t);
			break;
		case R.id.steptwo_progectInfo:
			Intent intent = new Intent();
			intent.setClass(mContext, ProjectInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.steptwo_jiyou:
			Intent inten3t = new Intent();
			inten3t.putExtra("name", "jiyou");
			inten3t.putExtra("title", mMaintenceBean.urls.get(1));
			inten3t.putExtra("url", mMaintenceBean.urls.get(0));
			inten3t.setClass(mContext, FocusActivity.class);
			startActivity(inten3t);
			break;
		case R.id.steptwo_pop_cancle:
			mPopupWindow.dismiss();
			break;
		// Confirming from the popup moves on to the next step and closes the popup.
		case R.id.steptwo_pop_buttonNext:
			onClickButtonNext();
			mPopupWindow.dismiss();
			break;
		// A tap on the row flips its checkbox, then the name and price are recomputed, since
		// add-on one appears in both.
		case R.id.steptwo_linCheckOne:
			if(mCheckOne.isChecked()){
				mCheckOne.setChecked(false);
			}else{
				mCheckOne.setChecked(true);
			}
			initCenter();
			initPrice();
			break;
		case R.id.steptwo_linCheckTwo:
			if(mCheckTwo.isChecked()){
				mCheckTwo.setChecked(false);
			}else{
				mCheckTwo.setChecked(true);
			}
			initCenter();
			initPrice();
			break;
		// Add-on three only changes the price, not the name, and its state is also passed to the
		// host.
		case R.id.steptwo_linCheckThree:
			if(mCheckThree.isChecked()){
				mCheckThree.setChecked(false);
				((MaintenanceActivity)getActivity()).setThreeContent(false);
			}else{
				mCheckThree.setChecked(true);
				((MaintenanceActivity)getActivity()).setThreeContent(true);
			}
			initPrice();
			break;
		// Cancels any pending requests for this context before sending the same query again, so an
		// earlier reply cannot arrive after the retry.
		case R.id.fragment_steptwo_onfailButton:
			mAsyncHttpClient.cancelRequests(mContext, true);
			getDatas(misCAPACITY);
			break;
		}

	}

	/**
	 * For sort codes 1063 and 1064 the car came from the intent, so its identity is copied into
	 * MaintenanceUtil. The hc value is stored only when the extra-oil box is checked and "0"
	 * otherwise. Every selection, the package id (taocanInfo entry 0) and the displayed name are
	 * stored before the host shows fragment 2 and sets up step three.
	 */
	public void onClickButtonNext() {
		if (((MaintenanceActivity) mContext).getmSortCode() == 1063
			|| ((MaintenanceActivity) mContext).getmSortCode() == 1064) {
			mMaintenanceUtil.setCarId(mCarBean.id);
			mMaintenanceUtil.setSeriesId(mCarBean.seriesid);
			mMaintenanceUtil.setPinPai(mCarBean.brand);
			mMaintenanceUtil.setCheXi(mCarBean.series);
			mMaintenanceUtil.setKuanShi(mCarBean.type);
		}
		if(mRadioButton.isChecked()){
			mMaintenanceUtil.setHcNum(hc_num);
		}else{
			mMaintenanceUtil.setHcNum("0");
		}
		
		mMaintenanceUtil.setKongTiaoLvQingPrice(mMaintenceBean.ktPrice);
		mMaintenanceUtil.setKongQiLvQingPrice(mMaintenceBean.kqPrice);
		mMaintenanceUtil.setIsDrivingPrice(mMaintenceBean.djPrice);
		
		if (mCheckOne.isChecked()) {
			mMaintenanceUtil.setIsKongTiaoLvQing(true);
		} else {
			mMaintenanceUtil.setIsKongTiaoLvQing(false);
		}
		if (mCheckTwo.isChecked()) {
			mMaintenanceUtil.setIsKongQiLvQing(true);
		} else {
			mMaintenanceUtil.setIsKongQiLvQing(false);
		}
		if (mCheckThree.isChecked()) {
			mMaintenanceUtil.setIsDriving(true);
		} else {
			mMaintenanceUtil.setIsDriving(false);
		}
		
		mMaintenanceUtil.setTaoCanId(mMaintenceBean.taocanInfo.get(mCheck).get(0));
		GoodsUtil.getGoodsUtil(mContext).setGoodsName(mName.getText().toString());

		((MaintenanceActivity) getActivity()).hintAndShowFrgament(2);
		((MaintenanceActivity) getActivity()).activityinitFrgmentStepThree();
	}

	/**
	 * Called by the host to drop any request still pending for this context.
	 */
	public void onBackDow() {
		mAsyncHttpClient.cancelRequests(mContext, true);
	}
}
