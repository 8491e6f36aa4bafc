/*
 * Runs the form for publishing a car for sale; subclasses supply only the upload step through
 * submit(). The car model arrives through one of two in-app broadcasts (regular or PX), colours,
 * expiry and price adjustment arrive through activity results and popups, and photos arrive from
 * the camera or gallery. The markup/discount toggles and the amount/points toggles share the
 * fields mStringCutOrAddPrice, mStringCutOrAddCount and ok_price, and every toggle change redraws
 * the labels and final price through OnUpOrDiscount. When a SellDetailsBean extra is present, the
 * form is pre-filled for editing and the car choice is locked. Form state is written to and read
 * back from the instance-state Bundle under matching keys.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.circle.CircleCarBrandActivity;
import com.auto.fabestcare.activities.circle.CircleOutColorActivity;
import com.auto.fabestcare.activities.circle.adapter.PictureAdapter;
import com.auto.fabestcare.activities.circle.bean.SellDetailsBean;
import com.auto.fabestcare.activities.circle.buy.ExpectActivity;
import com.auto.fabestcare.activities.circle.pop.DayPopupWindow;
import com.auto.fabestcare.activities.circle.pop.MSDayPopupWindow;
import com.auto.fabestcare.activities.circle.pop.StatusPopupWindow;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.auto.fabestcare.views.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the two switch buttons directly, while clicks are routed to mOnClick for every view
 * that initViews or the dialogs give this activity as listener.
 */
public abstract class BaseSellReleaseActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener {
	private LinearLayout mBack,mRelease,mExpirydate,mStatus,mCount,mCarSelect,mCarColor,mLLCutPrice;
	private TextView mRightTitle,mUpLeft,mUpRight,mTextViewCutPrice,mDiscount,mDiscounutLeft,mDiscounutRight,mTvExpirydate;
	public TextView mTvCarColor,final_price;
	private TextView mTvCarSelect,mTvCarPrice,mTitle,mTvStatus;
	public EditText mTvCount,mArea,mNote;
	private LinearLayout mUp,mDiscounut;
	private MyGridView mGridView;
	private TextView mCutPrice;

	/**
	 * isUpLeft true means markup and false means discount. isDiscounutLeft true means the
	 * adjustment is a yuan amount and false means percentage points. The four combinations map to
	 * request codes 1 to 4 in onClickCutPrice.
	 */
	public boolean isUpLeft = false,isDiscounutLeft = true;

	/**
	 * These start non-null so pre-fill and price math have objects to work on. A broadcast or
	 * instance restore may replace them with whatever the Intent or Bundle holds, including null.
	 */
	public BrandBean mBrandBean = new BrandBean();
    public SeriesBean mSeriesBean = new SeriesBean();
    public TypeBean mTypeBean = new TypeBean();

    private PictureAdapter mPictureAdapter;
    public AsyncHttpClient mAsyncHttpClient;

    /**
     * Interior and exterior colour names, shown as "exterior/interior". They are cleared whenever
     * a new model is picked, because the colour choice belongs to the previous model.
     */
    public String inscolorname, outscolorname;

    public SwitchButton sb_hide_phone,sb_up;


    private StatusPopupWindow mStatusPopupWindow;
    private DayPopupWindow mDayPopupWindow;
    private MSDayPopupWindow msDayPop;
    /**
     * Chooses MSDayPopupWindow instead of DayPopupWindow for the expiry row. On a new form it also
     * forces the expiry to "1". In edit mode it is derived from bean.order_type.
     */
    public boolean miao;
    private MyBroadCast mMyBroadCast;
    private MyPXBroadCast mPXMyBroadCast;
    public EditText pz_et,sx_et;
    public TextView tv_monery_sincerity;//保证金
    private LinearLayout ll_monery_sincerity;

    /**
     * Last deposit tier computed by the PX receiver, using the same tiers as getSincerityMoney but
     * without the division by four.
     */
    public double d_price;
    /**
     * Set by either receiver or by the edit pre-fill. It tells subclasses whether the PX fields
     * (pz_et, sx_et, dj_et) apply instead of the regular ones.
     */
    public boolean isPXJKC = false;
    private LinearLayout pxjkc_ll,ptcy_ll;

    public EditText dj_et;

    private Dialog selectDialog;
    private Dialog mDeleteDialog;
    private String picturePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasesell);
        mMyBroadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("com.auto.fabestcare.circle");
        // Both receivers must be registered before any car-picking screen can answer, and
        // onDestroy unregisters the same two objects.
        registerAppReceiver(mMyBroadCast,filter);

        mPXMyBroadCast = new MyPXBroadCast();
        IntentFilter filter1 = new IntentFilter("com.auto.fabestcare.circle.PX");
        registerAppReceiver(mPXMyBroadCast,filter1);

        mAsyncHttpClient = CustomerHttpClient.getInstance();
        mStatusPopupWindow = StatusPopupWindow.getInstance(this,mOnDismiss);

        mDayPopupWindow = DayPopupWindow.getInstance(this,mOnDismissDay);

        msDayPop = MSDayPopupWindow.getInstance(this,msOnDismissDay);
        // The extras must be read before initViews, because initViews branches on miao, isEdit and
        // bean.
        miao = getIntent().getBooleanExtra("miao",false);
        bean = (SellDetailsBean) getIntent().getSerializableExtra("bean");
        isEdit = getIntent().getBooleanExtra("edit",false);
        initViews();
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // this app reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Binds every view, attaches listeners and applies the entry mode. The order matters:
     * sb_hide_phone, sb_up and the adapter must exist before setAlterInfor writes into them.
     */
    @SuppressLint("CutPasteId")
	private void initViews(){
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mRelease = (LinearLayout) findViewById(R.id.lin_home);
		mRelease.setVisibility(View.VISIBLE);
		mRelease.setOnClickListener(this);
		mRightTitle = (TextView) findViewById(R.id.lin_home_textView);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText("提交");
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title_name);
		mCarSelect = (LinearLayout) findViewById(R.id.ll_carselect_releasesell);
		mCarSelect.setOnClickListener(this);

		mTvCarSelect = (TextView) findViewById(R.id.tv_carselect_releasesell);
		mCarColor = (LinearLayout) findViewById(R.id.ll_carColor_releasesell);
		mCarColor.setOnClickListener(this);
		mTvCarColor = (TextView) findViewById(R.id.tv_carColor_releasesell);
		mCutPrice = (TextView) findViewById(R.id.et_cutprice_releasesell);
		mUp = (LinearLayout) findViewById(R.id.ll_up_releasesell);
		mUpLeft = (TextView) findViewById(R.id.tv_upleft_releasesell);
		mUpLeft.setOnClickListener(this);
		mUpRight = (TextView) findViewById(R.id.tv_upright_releasesell);
		mUpRight.setOnClickListener(this);
		mDiscounut = (LinearLayout) findViewById(R.id.ll_discounut_releasesell);
		mDiscounutLeft = (TextView) findViewById(R.id.tv_discounutleft_releasesell);
		mDiscounutLeft.setOnClickListener(this);
		mDiscounutRight = (TextView) findViewById(R.id.tv_discounutright_releasesell);
		mDiscounutRight.setOnClickListener(this);
		mDiscount = (TextView) findViewById(R.id.tv_discounut_releasesell);

		mTextViewCutPrice = (TextView) findViewById(R.id.tv_cutprice_releasesell);
		mStatus = (LinearLayout) findViewById(R.id.ll_status_releasesell);
		mStatus.setOnClickListener(this);
		mTvStatus = (TextView) findViewById(R.id.tv_status_releasesell);
		mExpirydate = (LinearLayout) findViewById(R.id.ll_expirydate_releasesell);
		mExpirydate.setOnClickListener(this);
		mTvExpirydate = (TextView) findViewById(R.id.tv_expirydate_releasesell);
		mCount = (LinearLayout) findViewById(R.id.ll_count_releasesell);
		mTvCount = (EditText) findViewById(R.id.tv_count_releasesell);
		mArea = (EditText) findViewById(R.id.et_area_releasesell);
		mNote = (EditText) findViewById(R.id.et_note_releasesell);
        mGridView = (MyGridView) findViewById(R.id.gv_sellrelease);
        // The adapter is built over the live mFilePath list, so adding or removing paths followed
        // by notifyDataSetChanged is how the grid updates.
        mPictureAdapter = new PictureAdapter(mFilePath,this);
        mGridView.setAdapter(mPictureAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setLayoutAnimation(getAnimationController());

        pxjkc_ll = (LinearLayout) findViewById(R.id.pxjkc_ll);
        pz_et = (EditText) findViewById(R.id.pz_et);
		sx_et = (EditText) findViewById(R.id.sx_et);
        dj_et = (EditText) findViewById(R.id.dj_et);
        ptcy_ll = (LinearLayout) findViewById(R.id.ptcy_ll);

        mLLCutPrice = (LinearLayout) findViewById(R.id.lin_cutprice_releasesell);
        mLLCutPrice.setOnClickListener(this);
        mTvCarPrice = (TextView) findViewById(R.id.tv_carprice_releasesell);
        final_price = (TextView) findViewById(R.id.final_price);

        sb_hide_phone = (SwitchButton) findViewById(R.id.sb_hide_phone);
        sb_hide_phone.setOnCheckedChangeListener(this);

        sb_up = (SwitchButton) findViewById(R.id.sb_up);
        sb_up.setOnCheckedChangeListener(this);
        // New posts default to the sb_up switch being on; isUp also starts true.
        sb_up.setChecked(true);

        // The ll_edit section is visible only when the "edit" extra was true.
        if (!isEdit){
            findViewById(R.id.ll_edit).setVisibility(View.GONE);
        }
		ll_monery_sincerity = (LinearLayout) findViewById(R.id.ll_monery_sincerity);
		tv_monery_sincerity = (TextView) findViewById(R.id.tv_monery_sincerity);

		// Tag 1 marks a sincerity-money listing: it shows the money row and its own title. Any
		// other value, including a missing extra (0), uses the standard title.
		int tag = getIntent().getIntExtra("tag", 0);
		if (tag==1){
			ll_monery_sincerity.setVisibility(View.VISIBLE);
			mTitle.setText("发布诚意金车源");
		}else{
			ll_monery_sincerity.setVisibility(View.GONE);
			mTitle.setText(getResources().getString(R.string.releasesell));
		}
        // For a new miao post the expiry is fixed at "1" instead of the default "7". In edit mode
        // setAlterInfor later overwrites it with the stored expiry.
        if (miao){
            postionday = "1";
            mTvExpirydate.setText(postionday);
        }
        // Editing keeps the original car, so the model and colour rows stop responding to taps.
        if (bean != null){
            mCarSelect.setClickable(false);
            mCarColor.setClickable(false);
            setAlterInfor();
        }
	}

    /**
     * Copies a saved listing into the beans, flags and views. The price type decides which of the
     * yuan amount or points is stored, and the other is derived from the guide price, which is in
     * units of ten thousand yuan.
     */
    private void setAlterInfor(){
        mBrandBean.id = bean.brand_id;
        mBrandBean.name = bean.brandname;
        mSeriesBean.id = bean.series_id;
        mSeriesBean.name = bean.seriesname;
        mTypeBean.id = bean.type_id;
        mTypeBean.name = bean.carname;
        mTypeBean.market_price = bean.price;
        mTvCarSelect.setText(mBrandBean.name + "-" + mSeriesBean.name + "-" + mTypeBean.name);
        mTvCarPrice.setVisibility(View.VISIBLE);
        mTvCarPrice.setText("指导价:" + mTypeBean.market_price + "万");
        outscolorname = bean.colour;
        inscolorname = bean.inner_colour;
        mTvCarColor.setText(outscolorname + "/" + inscolorname);

		// Any hide value other than "0", including null, turns phone hiding on.
		if ("0".equals(bean.hide)){
			sb_hide_phone.setChecked(false);
			isCheck = false;
		}else {
			sb_hide_phone.setChecked(true);
			isCheck = true;
		}

		// market "1" selects markup; anything else selects discount. setUp then redraws the toggle
		// and the price text.
		if ("1".equals(bean.market)){
			isUpLeft = true;
		}else{
			isUpLeft = false;
		}
		setUp();

        // price_type "1" stores add_price as yuan, and the points value is derived from it.
        // Otherwise add_price is points, and yuan is derived from them.
        if ("1".equals(bean.price_type)){
            isDiscounutLeft = true;
            mStringCutOrAddPrice = bean.add_price;
            mCutPrice.setText(mStringCutOrAddPrice + "元");
            DecimalFormat df = new DecimalFormat("0.00");
            // Points equal yuan times 100 over the guide price in yuan. For example, 5000 yuan on
            // a guide price of 20 gives 5000*100/200000 = 2.5, formatted "2.50".
            mStringCutOrAddCount = df.format(Double.valueOf(mStringCutOrAddPrice) * 100 / (Double.valueOf(mTypeBean.market_price) * 10000));
        }else{
            isDiscounutLeft = false;
            mStringCutOrAddCount = bean.add_price;
            mCutPrice.setText(mStringCutOrAddCount + "点");
            // The reverse conversion truncates to whole yuan. For example, 2.5 points on a guide
            // price of 20 gives (int)(2.5*100*20) = 5000.
            mStringCutOrAddPrice = (int)(Double.valueOf(mStringCutOrAddCount) * 100 * (Double.valueOf(mTypeBean.market_price))) + "";
        }
        setDiscounut();

        if ("1".equals(bean.status)){
            isX = true;
			mTvStatus.setText("现货");
        }else{
            isX = false;
            mTvStatus.setText("期货");
        }
        postionday = bean.expiry_date;
        mTvExpirydate.setText(postionday);
        mTvCount.setText(bean.nums);
        // This exact placeholder text means the area was never filled in, so the field is cleared
        // instead of showing it as the seller's text.
        if ("商家未填写相关信息".equals(bean.sells_area)){
            mArea.setText("");
        }else{
            mArea.setText(bean.sells_area);
        }
        // Notes are treated as blank when null, empty, or the literal text "null".
        if (bean.notes != null && !TextUtils.isEmpty(bean.notes) && !"null".equals(bean.notes)){
            mNote.setText(bean.notes);
        }else{
            mNote.setText("");
        }
		// Stored image entries go into mFilePath next to any local paths, so the grid and the
		// delete flow treat them alike.
		for (int i = 0;i < bean.imgs.size();i++) {
			mFilePath.add(bean.imgs.get(i));
		}
        mPictureAdapter.notifyDataSetChanged();

        // is_px "1" shows the PX block (deposit, configuration, formalities) and hides the regular
        // block; anything else does the reverse.
        if ("1".equals(bean.is_px)){
            isPXJKC = true;
            pxjkc_ll.setVisibility(View.VISIBLE);
            ptcy_ll.setVisibility(View.GONE);
            dj_et.setText(bean.appoint_money);
            if (bean.configure != null && !TextUtils.isEmpty(bean.configure) && !"null".equals(bean.configure)){
                pz_et.setText(bean.configure);
            }else{
                pz_et.setText("");
            }
			if (bean.formality != null && !TextUtils.isEmpty(bean.formality) && !"null".equals(bean.formality)){
				sx_et.setText(bean.formality);
			}else{
				sx_et.setText("");
			}
        }else{
            isPXJKC = false;
            pxjkc_ll.setVisibility(View.GONE);
            ptcy_ll.setVisibility(View.VISIBLE);
        }
        // order_type "1" is the only value that clears miao, so a missing order_type makes the
        // expiry row use the MS popup.
        if ("1".equals(bean.order_type)){
            miao = false;
        }else{
            miao = true;
        }
    }

    /**
     * Dispatches clicks for the form rows, the toggles, the title-bar buttons and the buttons of
     * both bottom dialogs.
     */
    @Override
    public void mOnClick(View v) {
        switch (v.getId()){
            case R.id.tv_upleft_releasesell:
                isUpLeft = true;
                setUp();
                break;
            case R.id.tv_upright_releasesell:
                isUpLeft = false;
                setUp();
                break;
            case R.id.tv_discounutleft_releasesell:
                isDiscounutLeft = true;
                setDiscounut();
                break;
            case R.id.tv_discounutright_releasesell:
                isDiscounutLeft = false;
                setDiscounut();
                break;
            case R.id.lin_cutprice_releasesell:
                // Opening the price editor needs a model, because ExpectActivity gets the guide
                // price from mTypeBean.
                if (mTypeBean == null){
                    ToastUtil.showToast("请选择车型",BaseSellReleaseActivity.this);
                    return;
                }
                onClickCutPrice();
                break;
            // Both expiry popups report the choice back through their onDismis callbacks, which
            // update postionday.
            case R.id.ll_expirydate_releasesell:
                hint();
                if (miao) {
                    msDayPop.show(mTitle);
                }else{
                    mDayPopupWindow.show(mTitle);
                }
                break;
            case R.id.ll_carselect_releasesell:
                Intent intent1 = new Intent(this,CircleCarBrandActivity.class);
                intent1.putExtra("code",0);
                intent1.putExtra("fromRelease",true);
                intent1.putExtra("showPX", getIntent().getBooleanExtra("showPX",false));
                startActivityForResult(intent1,0);
                break;
            case R.id.ll_carColor_releasesell:
                // Without a model there are no colours to offer, so the tap opens the brand picker
                // instead. The picked model comes back through a broadcast, not this activity
                // result.
                if (mTypeBean == null){
                    Intent intent = new Intent(this,CircleCarBrandActivity.class);
                    intent.putExtra("code",0);
                    intent.putExtra("fromRelease",true);
                    intent.putExtra("showPX", getIntent().getBooleanExtra("showPX",false));
                    startActivityForResult(intent,0);
                    return;
                }
                Intent intent2 = new Intent(this,CircleOutColorActivity.class);
                intent2.putExtra("color",mTypeBean.color);
                startActivityForResult(intent2,4);
                break;
            // The delete button's tag carries the grid position set in showDeleteDialog. A
            // position that no longer exists is ignored by the empty catch.
            case R.id.dialog_delete:
                int postion = (Integer) v.getTag();
                try {
                    mFilePath.remove(postion);
                } catch (Exception e) {
                }
                mDeleteDialog.cancel();
                mPictureAdapter.notifyDataSetChanged();
                break;
            case R.id.dialog_cancle_check:
                mDeleteDialog.cancel();
                break;
            // The camera passes 2 and the gallery passes 1 to cheakPermission. Their images come
            // back as activity results 3023 and 3022.
            case R.id.dialog_camera:
                cheakPermission(2);
                selectDialog.cancel();
                break;
            case R.id.dialog_gallery:
                cheakPermission(1);
                selectDialog.cancel();
                break;
            case R.id.dialog_cancle:
                selectDialog.cancel();
                break;
            case R.id.ll_status_releasesell:
                hint();
                mStatusPopupWindow.show(mTitle);
                break;
            case R.id.lin_back:
            	ToastUtil.cancleToast();
                finish();
                break;
            case R.id.lin_home:
                submit();
                break;

        }
    }

    /**
     * Sends the guide price and both current adjustment values to ExpectActivity, with a code
     * naming the mode. The same code comes back in the result under request 10.
     */
    private void onClickCutPrice() {
    	ToastUtil.cancleToast();
        Intent intent3 = new Intent(this,ExpectActivity.class);
        intent3.putExtra("marketprice", mTypeBean.market_price);
        intent3.putExtra("price", mStringCutOrAddPrice);
        intent3.putExtra("count", mStringCutOrAddCount);
        // The mode codes are: 1 is a discount in yuan, 2 is a markup in yuan, 3 is a discount in
        // points, and 4 is a markup in points.
        if (!isUpLeft && isDiscounutLeft){
            intent3.putExtra("code", 1);
        }else if (isUpLeft && isDiscounutLeft){
            intent3.putExtra("code", 2);
        }else if (!isUpLeft && !isDiscounutLeft){
            intent3.putExtra("code", 3);
        }else if (isUpLeft && !isDiscounutLeft){
            intent3.putExtra("code", 4);
        }
        startActivityForResult(intent3, 10);
    }

    /**
     * Prepares the next camera output file in a temporary folder on external storage, creating the
     * folder if needed. The 3023 result later reads this file.
     */
    @Override
    public void creatDirOrFile() {
        File f = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/KaoMiImgCache/temporary");
        if (!f.exists()) {
            f.mkdirs();
        }
        // The counter i prefixes the file name (0release_temporary.png, 1release_temporary.png,
        // and so on) so each capture gets a new file. It is saved across recreation as "i".
        file = new File(f, i + temporary_image);
        i++;
    }

    /**
     * Passes the window tokens of the three text inputs to SystemUtils.hint. It is called before a
     * popup is shown over the form.
     */
    public void hint(){
        SystemUtils.hint(BaseSellReleaseActivity.this, mTvCount.getWindowToken());
        SystemUtils.hint(BaseSellReleaseActivity.this, mArea.getWindowToken());
        SystemUtils.hint(BaseSellReleaseActivity.this, mNote.getWindowToken());
    }

    /**
     * Grid items grow from zero to full size about their own centre over 500 ms. Each item starts
     * 0.1 of that duration, 50 ms, after the one before it.
     */
    protected LayoutAnimationController getAnimationController() {
        int duration = 500;
        Animation anim = new ScaleAnimation(0.0f, 1.00f, 0.0f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        LayoutAnimationController controller = new LayoutAnimationController(anim,0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the colour picker. Both names are replaced together, so one missing extra
        // shows as "null" in the text.
        if (4 == requestCode && RESULT_OK == resultCode && data!=null){
            inscolorname = data.getStringExtra("inscolorname");
            outscolorname = data.getStringExtra("outscolorname");
            mTvCarColor.setText(outscolorname + "/" + inscolorname);
        }
        // Request 10 is ExpectActivity. Both adjustment strings are stored whatever the code is,
        // and only the display depends on the code.
        if (10 == requestCode && RESULT_OK == resultCode){
            if(data == null)
                return;
            int code = data.getIntExtra("code", 0);
            // "cutoradd" holds the yuan amount and "cutCoradd" holds the points. Both extras must
            // be present, because trim is called on each.
            mStringCutOrAddPrice = data.getStringExtra("cutoradd").trim();
            mStringCutOrAddCount = data.getStringExtra("cutCoradd").trim();
            if (1 == code){
                mCutPrice.setText(mStringCutOrAddPrice + "元");
                final_price.setText(getFinalPrice(mStringCutOrAddPrice,false) + "万元");
            }else if (2 == code){
                mCutPrice.setText(mStringCutOrAddPrice + "元");
                final_price.setText(getFinalPrice(mStringCutOrAddPrice,true) + "万元");
            }else if (3 == code){
                mCutPrice.setText(mStringCutOrAddCount + "点");
                final_price.setText(getFinalCount(mStringCutOrAddCount,false) + "万元");
            }else if (4 == code){
                mCutPrice.setText(mStringCutOrAddCount + "点");
                final_price.setText(getFinalCount(mStringCutOrAddCount,true) + "万元");
            }

        }

        // The photo results are checked separately from the codes above. They all need RESULT_OK,
        // so a cancelled capture adds nothing.
        if (resultCode == RESULT_OK) {
            // The camera wrote to the file prepared by creatDirOrFile, so that path is scaled and
            // added.
            if (requestCode == 3023) {
                doResultPicture(file.getAbsolutePath());
            } else if (requestCode == 3022) {// 选择图片
                if(data != null) {
                    Uri uri = data.getData();
                    //进入图片预览
                    picturePath = ImagePathGetUtil.getImageAbsolutePath(this, uri);
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    intent.putExtra("photo_path",picturePath);
                    startActivityForResult(intent,3);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }else if (requestCode == 3){
                doResultPicture(picturePath);
            }
        }
    }

    /**
     * Loads the image, saves a scaled copy through APPUtil and appends the copy's path to the
     * grid. An empty result or any exception shows a toast, and mFilePath is left unchanged.
     */
    public void doResultPicture(String stringPatch) {
        try {
            Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
            String result = APPUtil.saveScalePhoto(bitmap);
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast("图片保存失败",BaseSellReleaseActivity.this);
            } else {
                mFilePath.add(result);
                mPictureAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ToastUtil.showToast("图片无法使用，请换一张重试", this);
            e.printStackTrace();
        }
    }


    /**
     * Sets the adjustment labels, either the stored value or an input hint, and the final price
     * for the current pair of toggles. Amount modes go through getFinalPrice, and point modes go
     * through getFinalCount.
     */
    public void OnUpOrDiscount(){
        if (!isUpLeft){
            if (isDiscounutLeft){
                mDiscount.setText("优惠");
                mTextViewCutPrice.setText("优惠价格");
                if (TextUtils.isEmpty(mStringCutOrAddPrice)){
                    mCutPrice.setHint("请输入优惠价格(元)");
                }else{
                    mCutPrice.setText(mStringCutOrAddPrice + "元");
                }
                final_price.setText(getFinalPrice(mStringCutOrAddPrice,isUpLeft) + "万元");
            }else{
                mTextViewCutPrice.setText("优惠点数");
                if (TextUtils.isEmpty(mStringCutOrAddCount)){
                    mCutPrice.setHint("请输入优惠点数(%)");
                }else{
                    mCutPrice.setText(mStringCutOrAddCount + "点");
                }
                final_price.setText(getFinalCount(mStringCutOrAddCount,isUpLeft) + "万元");
            }
        }else{
            // Only reached when isUpLeft is true. The mDiscount label is set only in the two yuan
            // branches.
            if (isUpLeft){
                if (isDiscounutLeft){
                    mDiscount.setText("加价");
                    mTextViewCutPrice.setText("加价价格");
                    if (TextUtils.isEmpty(mStringCutOrAddPrice)){
                        mCutPrice.setHint("请输入加价价格(元)");
                    }else{
                        mCutPrice.setText(mStringCutOrAddPrice + "元");
                    }
                    final_price.setText(getFinalPrice(mStringCutOrAddPrice,isUpLeft) + "万元");
                }else{
                    mTextViewCutPrice.setText("加价点数");
                    if (TextUtils.isEmpty(mStringCutOrAddCount)){
                        mCutPrice.setHint("请输入加价点数(%)");
                    }else{
                        mCutPrice.setText(mStringCutOrAddCount + "点");
                    }
                    final_price.setText(getFinalCount(mStringCutOrAddCount,isUpLeft) + "万元");
                }
            }
        }
    }

    /**
     * Converts a yuan adjustment to ten-thousand-yuan units and applies it to the guide price. For
     * example, a 5000 yuan discount on 20.5 gives 20.5-0.5, formatted "20.00". An empty adjustment
     * counts as 0.
     */
    public String getFinalPrice(String addOrCurPrice,boolean isUpLeft){
        double d1 = 0;
        if (!TextUtils.isEmpty(addOrCurPrice)){
            d1 = Double.parseDouble(addOrCurPrice)/10000;
        }
        // The "#.00" pattern keeps two decimals but drops a leading zero, so a result of 0.5
        // prints as ".50".
        if (mTypeBean != null){
            DecimalFormat df = new DecimalFormat("#.00");
            double d2 = Double.parseDouble(mTypeBean.market_price);
            if (isUpLeft){
                ok_price = df.format(d2+d1);
            }else{
                ok_price = df.format(d2-d1);
            }
        }
        // Returns the shared ok_price field. If mTypeBean is null it keeps whatever the last
        // calculation stored, which starts as "".
        return ok_price;
    }
    /**
     * Applies a percentage-point adjustment to the guide price. For example, 2 points off 20 gives
     * 20-20*0.02 = 19.6, formatted "19.60". The result is stored in this.ok_price as well as
     * returned.
     */
    public String getFinalCount(String addOrCurCount,boolean isUpLeft){
        String ok_price = "";
        if (!TextUtils.isEmpty(addOrCurCount)){
            double d1 = Double.parseDouble(addOrCurCount) / 100;
            if (mTypeBean != null){
                double d2 = Double.parseDouble(mTypeBean.market_price);
                DecimalFormat df = new DecimalFormat("#.00");
                if (isUpLeft){
                    this.ok_price = df.format(d2*d1+d2);
                }else{
                    this.ok_price = df.format(d2-d2*d1);
                }
            }
            ok_price = this.ok_price;
        }else{
            if (mTypeBean != null){
                ok_price = mTypeBean.market_price;
            }
        }
        return ok_price;
    }
    /**
     * Redraws the markup/discount toggle from isUpLeft and then refreshes the dependent labels and
     * price.
     */
    public void setUp(){
        if (isUpLeft){
            mUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_left));
            mUpLeft.setTextColor(getResources().getColor(R.color.white));
            mUpRight.setTextColor(getResources().getColor(R.color.divider));
        }else{
            mUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_right));
            mUpLeft.setTextColor(getResources().getColor(R.color.divider));
            mUpRight.setTextColor(getResources().getColor(R.color.white));
        }
        OnUpOrDiscount();
    }
    /**
     * Redraws the amount/points toggle from isDiscounutLeft and then refreshes the dependent
     * labels and price.
     */
    public void setDiscounut(){
        if (isDiscounutLeft){
            mDiscounut.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_left));
            mDiscounutLeft.setTextColor(getResources().getColor(R.color.white));
            mDiscounutRight.setTextColor(getResources().getColor(R.color.divider));
        }else{
            mDiscounut.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_right));
            mDiscounutLeft.setTextColor(getResources().getColor(R.color.divider));
            mDiscounutRight.setTextColor(getResources().getColor(R.color.white));
        }
        OnUpOrDiscount();
    }
    /**
     * Builds the camera/gallery chooser once and reuses it on later taps. It sits at the bottom of
     * the screen, and its preview section is hidden.
     */
    @Override
    public void showMyDialog() {
        // 自定义Dialog
        if (selectDialog == null) {
            selectDialog = new Dialog(BaseSellReleaseActivity.this, R.style.upload_dialog);
            selectDialog.setContentView(R.layout.dialog_upload_img);
            Window window = selectDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            selectDialog.show();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
            // The dialog width is 95% of the display width, for example 1026 px on a 1080 px
            // screen. These attributes are set after the first show.
            lp.width = (int) (display.getWidth() * 0.95); // 设置宽度
            selectDialog.getWindow().setAttributes(lp);
            Button dialog_camera = (Button) selectDialog.findViewById(R.id.dialog_camera);
            Button dialog_gallery = (Button) selectDialog.findViewById(R.id.dialog_gallery);
            Button dialog_cancle = (Button) selectDialog.findViewById(R.id.dialog_cancle);
            Button dialog_preview_btn = (Button) selectDialog.findViewById(R.id.dialog_preview_btn);
            LinearLayout dialog_preview = (LinearLayout) selectDialog.findViewById(R.id.dialog_preview);
            dialog_preview.setVisibility(View.GONE);

            dialog_camera.setOnClickListener(this);
            dialog_gallery.setOnClickListener(this);
            dialog_cancle.setOnClickListener(this);
            dialog_preview_btn.setOnClickListener(this);
        }
        selectDialog.show();
    }

    private Button delete;
    /**
     * Reuses a single delete dialog and retags its delete button with the position of each tap, so
     * mOnClick removes the right entry.
     */
    public void showDeleteDialog(int postion) {
        if (mDeleteDialog == null) {
            mDeleteDialog = new Dialog(BaseSellReleaseActivity.this, R.style.upload_dialog);
            mDeleteDialog.setContentView(R.layout.dialog_checkimg);
            Window window = mDeleteDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle); // 添加动画
            mDeleteDialog.show();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = mDeleteDialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.95); // 设置宽度
            mDeleteDialog.getWindow().setAttributes(lp);
            delete = (Button) mDeleteDialog.findViewById(R.id.dialog_delete);
            Button cancle = (Button) mDeleteDialog.findViewById(R.id.dialog_cancle_check);
            delete.setOnClickListener(this);
            cancle.setOnClickListener(this);
        }
        delete.setTag(postion);
        mDeleteDialog.show();
    }
    /**
     * Mirror the two switches. onCheckedChanged keeps them in sync, and setAlterInfor also sets
     * isCheck directly.
     */
    public boolean isCheck = false;
    public boolean isUp = true;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.sb_hide_phone:
                isCheck = isChecked;
                break;
            case R.id.sb_up:
                isUp = isChecked;
                break;
        }
    }

    /**
     * Derives the sincerity money from the guide price: it is a quarter of a tiered deposit. For
     * example, 45 gives ceil(1.5)=2, so 2*2000+2000 = 6000 and the result is "1500.00"; 3 gives
     * "250.00"; 30 gives "500.00".
     */
    public String getSincerityMoney() {
        double d_price;
        double sincerity_price = 0;
        double price = Double.parseDouble(mTypeBean.market_price);
        // Above 30, each started block of 10 adds 2000, and the tier is capped at 20000. For
        // example, 120 would reach 20000 and give "5000.00".
        if (price > 30){
            d_price = Math.ceil((price - 30)/10) * 2000 + 2000;
            if (d_price > 20000){
                d_price = 20000;
            }
            sincerity_price = d_price / 4;
        }else if (price < 5){
            d_price = 1000;
            sincerity_price = d_price / 4;
        }else if (price >= 5 && price <=30){
            d_price = 2000;
            sincerity_price = d_price / 4;
        }
        // If no branch matches, for example when the price parses to NaN, sincerity_price stays 0
        // and "0.00" is returned.
        DecimalFormat df2  = new DecimalFormat("######0.00");

        return df2.format(sincerity_price);
    }

    /**
     * Receives the model picked for a regular listing. It hides the PX block when the flag is
     * false, and it redraws the price and sincerity money only when all three beans arrived.
     */
    public class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.auto.fabestcare.circle".equals(intent.getAction())){
                mBrandBean = intent.getParcelableExtra("brand");
                mSeriesBean = intent.getParcelableExtra("series");
                mTypeBean = intent.getParcelableExtra("type");
                isPXJKC = intent.getBooleanExtra("isPXJKC",false);
                if (!isPXJKC){
                    pxjkc_ll.setVisibility(View.GONE);
                    ptcy_ll.setVisibility(View.VISIBLE);
				}
                // If any of the three beans is missing, the form text is left as it was, although
                // the bean fields were already overwritten.
                if (mBrandBean != null && mSeriesBean != null && mTypeBean != null){
                    mTvCarSelect.setText(mSeriesBean.name + "-" + mTypeBean.name);
                    mTvCarPrice.setText("指导价:" + mTypeBean.market_price + "万");
					// With both adjustment values present, the yuan amount is kept and the points
					// are recalculated against the new guide price. For example, 5000 yuan on a
					// guide price of 25 gives "2.00". Otherwise the final price is just the guide
					// price.
					if (!TextUtils.isEmpty(mStringCutOrAddPrice) &&!TextUtils.isEmpty(mStringCutOrAddCount)) {
						DecimalFormat df = new DecimalFormat("#.00");
						mStringCutOrAddCount = df.format((Double.valueOf(mStringCutOrAddPrice) * 100)/ (Double.valueOf(mTypeBean.market_price)*10000));
						OnUpOrDiscount();
						
					} else {
						ok_price = mTypeBean.market_price;
						final_price.setText(ok_price + "万元");
					}
                    mTvCarPrice.setVisibility(View.VISIBLE);
                    // The colours are cleared because they belonged to the previously picked
                    // model.
                    inscolorname = "";
                    outscolorname = "";
                    mTvCarColor.setText("");
					// The sincerity money is recalculated for every new model, even when its row
					// is hidden.
					tv_monery_sincerity.setText(getSincerityMoney());
					
                }
            }
        }
    }
    /**
     * Receives the model picked for a PX listing. It shows the PX block when flagged and pre-fills
     * the deposit field with the full tier, not a quarter. The price label says "售价" (selling
     * price) instead of "指导价" (guide price).
     */
    public class MyPXBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.auto.fabestcare.circle.PX".equals(intent.getAction())){
                mBrandBean = intent.getParcelableExtra("brand");
                mSeriesBean = intent.getParcelableExtra("series");
                mTypeBean = intent.getParcelableExtra("type");
                isPXJKC = intent.getBooleanExtra("isPXJKC",false);
                if (isPXJKC){
                    pxjkc_ll.setVisibility(View.VISIBLE);
                    ptcy_ll.setVisibility(View.GONE);
                }
                if (mBrandBean != null && mSeriesBean != null && mTypeBean != null){
                    mTvCarSelect.setText(mSeriesBean.name + "-" + mTypeBean.name);
                    mTvCarPrice.setText("售价:" + mTypeBean.market_price + "万");
                    mTvCarPrice.setVisibility(View.VISIBLE);
                    inscolorname = "";
                    outscolorname = "";
                    mTvCarColor.setText("");
                    double price = Double.parseDouble(mTypeBean.market_price);
                    if (price > 30){
                        d_price = Math.ceil((price - 30)/10) * 2000 + 2000;
                        if (d_price > 20000){
                            d_price = 20000;
                        }
                        // The deposit is written from a double, so 6000 appears as "6000.0".
                        dj_et.setText(d_price+"");
                    }else if (price < 5){
                        d_price = 1000;
                        dj_et.setText(d_price+"");
                    }else if (price >= 5 && price <=30){
                        d_price = 2000;
                        dj_et.setText(d_price+"");
                    }
                }
            }
        }
    }

	/**
	 * The yuan and points forms of the price adjustment. Only one is entered by the user, and the
	 * other is derived in setAlterInfor or the regular receiver, or supplied by ExpectActivity.
	 */
	public String mStringCutOrAddPrice;
	public String mStringCutOrAddCount;
	/**
	 * Both expiry popups write the chosen label into postionday and the expiry row. Their int
	 * argument is not used.
	 */
	private DayPopupWindow.onDismis mOnDismissDay=new DayPopupWindow.onDismis(){

		@Override
		public void onCheck(int isX, String str) {
			postionday = str;
			mTvExpirydate.setText(postionday);
		}
	};

	private MSDayPopupWindow.onDismis msOnDismissDay=new MSDayPopupWindow.onDismis(){

		@Override
		public void onCheck(int isX, String str) {
			postionday = str;
			mTvExpirydate.setText(postionday);
		}
	};

	/**
	 * The status popup sets the in-stock flag isX and shows the chosen label.
	 */
	private StatusPopupWindow.onDismis mOnDismiss = new StatusPopupWindow.onDismis() {

        @Override
        public void onCheck(boolean isX,String str) {
            BaseSellReleaseActivity.this.isX = isX;
            mTvStatus.setText(str);
        }
    };
	/**
	 * The listing being edited, or null for a new post. It is read from the "bean" extra before
	 * initViews.
	 */
	public SellDetailsBean bean;
	public boolean isEdit = false;

	/**
	 * Restores everything onSaveInstanceState wrote, using the same keys. It finishes with setUp
	 * and setDiscounut so the labels and final price are recalculated from the restored values.
	 */
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored list replaces mFilePath, so a new adapter is attached to the grid with that
        // list.
        List<String> temp = savedInstanceState.getStringArrayList("list");
        if (temp!=null) {
            mFilePath = temp;
            mPictureAdapter = new PictureAdapter(mFilePath, this);
            mGridView.setAdapter(mPictureAdapter);
        }
        i = savedInstanceState.getInt("i");
        mTypeBean = savedInstanceState.getParcelable("typebean");
        mBrandBean = savedInstanceState.getParcelable("brandbean");
        mSeriesBean = savedInstanceState.getParcelable("seriesbean");
        if (mTypeBean != null) {
            mTvCarSelect.setText(mBrandBean.name + "-" + mSeriesBean.name + "-" + mTypeBean.name);
        }
        inscolorname = savedInstanceState.getString("inscolorname");
        outscolorname = savedInstanceState.getString("outscolorname");
        mTvCarColor.setText(outscolorname + "/" + inscolorname);
        mStringCutOrAddPrice = savedInstanceState.getString("cut");
        mStringCutOrAddCount = savedInstanceState.getString("count");
        mTvExpirydate.setText(savedInstanceState.getString("expiry"));
        mTvCount.setText(savedInstanceState.getString("nums"));
        mArea.setText(savedInstanceState.getString("marea"));
        mNote.setText(savedInstanceState.getString("note"));
        isDiscounutLeft = savedInstanceState.getBoolean("isDiscounutLeft");
        isUpLeft = savedInstanceState.getBoolean("isUpLeft");
        // Both redraw methods end in OnUpOrDiscount, so the price text is recalculated twice.
        setUp();
        setDiscounut();
    }

    /**
     * Saves the images, the file counter, the car beans, the colours, both adjustment values, the
     * typed fields and the two toggles. The expiry is saved only as display text.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds only while mFilePath is an ArrayList. Both the field initialiser and
        // getStringArrayList on restore give one.
        outState.putStringArrayList("list",(ArrayList<String>) mFilePath);
        outState.putInt("i",i);
        outState.putParcelable("typebean",mTypeBean);
        outState.putParcelable("brandbean",mBrandBean);
        outState.putParcelable("seriesbean",mSeriesBean);
        outState.putString("inscolorname",inscolorname);
        outState.putString("outscolorname",outscolorname);
        outState.putString("cut",mStringCutOrAddPrice);
        outState.putString("count",mStringCutOrAddCount);
        outState.putString("expiry",mTvExpirydate.getText().toString());
        outState.putString("nums",mTvCount.getText().toString());
        outState.putString("marea",mArea.getText().toString());
        outState.putString("note",mNote.getText().toString());
        outState.putBoolean("isDiscounutLeft",isDiscounutLeft);
        outState.putBoolean("isUpLeft",isUpLeft);
    }

    /**
     * Unregisters the two receivers from onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mMyBroadCast);
        unregisterReceiver(mPXMyBroadCast);
        super.onDestroy();
    }
    /**
     * The expiry choice, "7" unless miao, an edit or a popup changes it.
     */
    public String postionday = "7";

    /**
     * The last computed final price, shared by getFinalPrice, getFinalCount and the regular
     * receiver.
     */
    public String ok_price = "";
    public boolean isX = true;

    /**
     * The grid allows up to 9 pictures. Below 9, a tap on the position just after the last path
     * opens the chooser and any other tap offers deletion; at 9, every tap offers deletion.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mFilePath.size() < 9){
                if (position == mFilePath.size()){
                    showMyDialog();
                }else{
                    showDeleteDialog(position);
                }
            }else{
                showDeleteDialog(position);
            }
        }
    };
    /**
     * Paths of local scaled images and of images from an edited listing, shown by PictureAdapter
     * in order.
     */
    public List<String> mFilePath = new ArrayList<String>();
    /**
     * Numbers the camera files, advanced by creatDirOrFile and saved as "i".
     */
    int i=0;
    private String temporary_image = "release_temporary.png";
    /**
     * Subclasses send the listing, reading the public fields and views this class fills in.
     */
    public abstract void submit();
}
