/*
 * Filter screen for a sell listing that gathers seven criteria and broadcasts them when the user
 * confirms. Brand, series and type come from separate selection activities, which report back
 * through broadcasts caught by MyBroadCast and, for the type, through onActivityResult. Car
 * location, vehicle status and merchant type are picked in bottom dialogs whose rows send their
 * clicks back to mOnClick. The merchant location uses a LicenseAddressDialog that can only be
 * built once region data has loaded. submit() packs every choice into a Bundle, sends the
 * "com.auto.fabestcare.sellscreen" broadcast and closes the screen.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.CircleCarBrandActivity;
import com.auto.fabestcare.activities.circle.CircleCarSeriesActivity;
import com.auto.fabestcare.activities.circle.CircleCarTypeActivity;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.LicenseAddressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 筛选条件页面，选择结果以广播形式发出
 */
public class SellScreenActivity extends BaseActivity {

    private LinearLayout mBack;
    private TextView mTitle;
    private Button mButton;
    /**
     * Display TextViews in the same order as titles and mllids: 0 brand, 1 series, 2 type, 3 car
     * location, 4 merchant location, 5 vehicle status, 6 merchant type; mOnClick, submit and the
     * receiver reach rows by these fixed indexes.
     */
    private TextView[] mTextViews;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives selections while
     * this screen exists.
     */
    private MyBroadCast mMyBroadCast;
    /**
     * Current brand, series and type choices; null means "不限" and submit then sends an empty
     * string for that field.
     */
    private BrandBean mBrandBean;
    private SeriesBean mSeriesBean;
    private TypeBean mTypeBean;
    public String[] titles = new String[]{"品牌", "车系", "车型", "车源所在地",
            "商家所在地", "车辆状态", "商家类型"};
    /**
     * Row container ids, matched by position to titles; both arrays hold seven entries, so
     * initItemViews can index them with the same loop counter.
     */
    private int mllids[] = new int[]{R.id.ll_itemOne_screen,
            R.id.ll_itemTwo_screen, R.id.ll_itemThree_screen,
            R.id.ll_itemFour_screen, R.id.ll_itemFive_screen, R.id.ll_itemSix_screen,
            R.id.ll_itemSeven_screen};
    /**
     * Empty string means no filter; otherwise one of "1", "2", "5" or "6", set by the
     * merchant-type dialog rows in mOnClick.
     */
    private String auto_type = "";//商家类型
    Dialog carStatus_dialog;//车辆状态dialog
    /**
     * Empty string, "1" for spot stock or "2" for futures, set in mOnClick.
     */
    private String car_status = "";//车辆状态
    /**
     * Holds the chosen district label text itself ("东区" and so on), not a code, or an empty string
     * for no filter.
     */
    private String car_district = "";//地区状态
    private Dialog district_dialog;
    private Dialog typt_dialog;
    /**
     * Stays null until getDatas succeeds, which is why row five and submit check for it before
     * use.
     */
    private LicenseAddressDialog company_address_dialog;
    protected AsyncHttpClient mAsyncHttpClient;
    /**
     * Parsed region data; null means the request has not succeeded yet, and row five then requests
     * it again instead of opening the dialog.
     */
    private CountryInfo mCountryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTTP client must exist before getDatas runs on the next line.
        mAsyncHttpClient = CustomerHttpClient.getInstance();
        // The request is only started here; its callback runs later and reads mTextViews[4], which
        // initItemViews fills before the response can be handled.
        getDatas();
        setContentView(R.layout.activity_screen);
        initViews();
        initItemViews();
        mMyBroadCast = new MyBroadCast();
        // The four actions are handled separately in MyBroadCast: full brand, series and type
        // choice; brand only; brand and series; or a reset.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.auto.fabestcare.circle");
        filter.addAction("com.auto.fabestcare.circleseries");
        filter.addAction("com.auto.fabestcare.circletype");
        filter.addAction("com.auto.fabestcare.circlebrand");
        this.registerReceiver(mMyBroadCast, filter);

    }

    private void initViews() {
        mBack = (LinearLayout) findViewById(R.id.lin_back);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText(getResources().getString(R.string.screen));
        mButton = (Button) findViewById(R.id.bt_screen);
        mButton.setOnClickListener(this);
    }

    /**
     * Fills each row's title from titles and keeps the row's value TextView in mTextViews at the
     * same index, so index 4 is the view later handed to LicenseAddressDialog.
     */
    private void initItemViews() {
        mTextViews = new TextView[titles.length];
        for (int i = 0; i < mllids.length; i++) {
            View view = findViewById(mllids[i]);
            view.setOnClickListener(this);
            view.setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tv_title_screenitem))
                    .setText(titles[i]);
            mTextViews[i] = (TextView) view
                    .findViewById(R.id.tv_in_screenitem);
        }
    }

    @Override
    public void mOnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            // The brand row always starts from the brand list, unlike the series and type rows,
            // which jump further in once a brand is known.
            case R.id.ll_itemOne_screen:
                intent.setClass(this, CircleCarBrandActivity.class);
                intent.putExtra("code", 3);
                intent.putExtra("showPX", false);
                startActivity(intent);
                break;
            case R.id.ll_itemTwo_screen:
                checkLinTwo();
                break;
            case R.id.ll_itemThree_screen:
                checkLinThree();
                break;
            case R.id.ll_itemFour_screen:
                showDistrictDialog();
                break;
            case R.id.ll_itemFive_screen:
                // When the region request failed or has not finished, the user gets a toast and
                // the request is repeated; the dialog opens on a later tap once the data has
                // arrived.
                if(mCountryInfo==null){
                    ToastUtil.showToast("正在加载城市信息",this);
                    getDatas();
                } else company_address_dialog.showMyDialog(false);
                break;
            case R.id.ll_itemSix_screen:
                showCarStatusDialog();//车辆状态
                break;
            case R.id.ll_itemSeven_screen:
                showTypeDialog();
                break;
            case R.id.bt_screen:
                submit();
                break;
            case R.id.status_q:
                mTextViews[5].setText("期货");
                car_status = "2";
                carStatus_dialog.cancel();
                break;
            case R.id.status_x:
                mTextViews[5].setText("现货");
                car_status = "1";
                carStatus_dialog.cancel();
                break;
            case R.id.no_status:
                mTextViews[5].setText("不限");
                car_status = "";
                carStatus_dialog.cancel();
                break;
            case R.id.district_d:
                mTextViews[3].setText("东区");
                car_district = "东区";
                district_dialog.cancel();
                break;
            case R.id.district_x:
                mTextViews[3].setText("西区");
                car_district = "西区";
                district_dialog.cancel();
                break;
            case R.id.district_n:
                mTextViews[3].setText("南区");
                car_district = "南区";
                district_dialog.cancel();
                break;
            case R.id.district_b:
                mTextViews[3].setText("北区");
                car_district = "北区";
                district_dialog.cancel();
                break;
            case R.id.no_district:
                mTextViews[3].setText("不限");
                car_district = "";
                district_dialog.cancel();
                break;
            case R.id.type_staff:
                mTextViews[6].setText("综合普通员工");
                auto_type = "5";
                typt_dialog.cancel();
                break;
            case R.id.type_4S_staff:
                mTextViews[6].setText("4S普通员工");
                auto_type = "6";
                typt_dialog.cancel();
                break;
            case R.id.type_second_shop:
                mTextViews[6].setText("综合经销商");
                auto_type = "2";
                typt_dialog.cancel();
                break;
            case R.id.type_4s:
                mTextViews[6].setText("4S店商家");
                auto_type = "1";
                typt_dialog.cancel();
                break;
            case R.id.no_type:
                mTextViews[6].setText("不限");
                auto_type = "";
                typt_dialog.cancel();
                break;

            case R.id.lin_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void showCarStatusDialog() {//车辆状态dialog
        // A new dialog is built on each call, and the field is replaced, so the cases in mOnClick
        // always cancel the dialog that is currently showing.
        carStatus_dialog = new Dialog(this, R.style.upload_dialog);
        carStatus_dialog.setContentView(R.layout.dialog_car_status);
        Window window = carStatus_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The width is changed only after show(), reading the window attributes that the shown
        // dialog has at that point.
        carStatus_dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        LayoutParams p = carStatus_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕
        carStatus_dialog.getWindow().setAttributes(p); // 设置生效

        // These three rows send their clicks to mOnClick, where status_q stores "2", status_x
        // stores "1" and no_status clears the filter.
        RelativeLayout status_q = (RelativeLayout) carStatus_dialog.findViewById(R.id.status_q);
        RelativeLayout status_x = (RelativeLayout) carStatus_dialog.findViewById(R.id.status_x);
        RelativeLayout no_status = (RelativeLayout) carStatus_dialog.findViewById(R.id.no_status);

        status_q.setOnClickListener(this);
        status_x.setOnClickListener(this);
        no_status.setOnClickListener(this);


    }

    public void showDistrictDialog() {//地区dialog
        // Same bottom full-width layout as the status dialog; the "no filter" row is made visible
        // here, so the layout can be shared with screens that hide it.
        district_dialog = new Dialog(this, R.style.upload_dialog);
        district_dialog.setContentView(R.layout.dialog_district);
        Window window = district_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        district_dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        LayoutParams p = district_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕
        district_dialog.getWindow().setAttributes(p); // 设置生效

        RelativeLayout district_d = (RelativeLayout) district_dialog.findViewById(R.id.district_d);
        RelativeLayout district_x = (RelativeLayout) district_dialog.findViewById(R.id.district_x);
        RelativeLayout district_n = (RelativeLayout) district_dialog.findViewById(R.id.district_n);
        RelativeLayout district_b = (RelativeLayout) district_dialog.findViewById(R.id.district_b);
        RelativeLayout no_district = (RelativeLayout) district_dialog.findViewById(R.id.no_district);
        no_district.setVisibility(View.VISIBLE);
        district_d.setOnClickListener(this);
        district_x.setOnClickListener(this);
        district_n.setOnClickListener(this);
        district_b.setOnClickListener(this);
        no_district.setOnClickListener(this);

    }

    public void showTypeDialog() {//商家类型dialog
        // Reuses the same setup for the merchant-type choice and sets the dialog title text
        // itself; the chosen row's code is stored in auto_type by mOnClick.
        typt_dialog = new Dialog(this, R.style.upload_dialog);
        typt_dialog.setContentView(R.layout.dialog_type);
        Window window = typt_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        typt_dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        LayoutParams p = typt_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕
        typt_dialog.getWindow().setAttributes(p); // 设置生效

        RelativeLayout type_4s = (RelativeLayout) typt_dialog.findViewById(R.id.type_4s);
        RelativeLayout type_second_shop = (RelativeLayout) typt_dialog.findViewById(R.id.type_second_shop);
        RelativeLayout type_staff = (RelativeLayout) typt_dialog.findViewById(R.id.type_staff);
        RelativeLayout type_4S_staff = (RelativeLayout) typt_dialog.findViewById(R.id.type_4S_staff);
        RelativeLayout no_type = (RelativeLayout) typt_dialog.findViewById(R.id.no_type);
        no_type.setVisibility(View.VISIBLE);
        ((TextView)typt_dialog.findViewById(R.id.title_name)).setText("商家类型");
        type_4s.setOnClickListener(this);
        type_second_shop.setOnClickListener(this);
        type_staff.setOnClickListener(this);
        type_4S_staff.setOnClickListener(this);
        no_type.setOnClickListener(this);

    }

    /**
     * Loads the region list used by the merchant-location picker; it runs once from onCreate and
     * again from row five whenever mCountryInfo is still null.
     */
    public void getDatas()
    {
        mAsyncHttpClient.get(this, "http://shop.example/appsnew/get_region",
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // Only a successful response creates the address dialog; it is bound to
                        // mTextViews[4], so a city chosen in it can show up in that row, which
                        // submit later compares against "不限".
                        mCountryInfo = DataParser
                                .parseCountryInfo(responseString);
                        company_address_dialog=new LicenseAddressDialog(SellScreenActivity.this, mTextViews[4],
                                mCountryInfo);

                    }

                    // Failure is ignored, so mCountryInfo stays null and the next tap on row five
                    // retries the request.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                    }
                });
    }

    /**
     * Every key is always written, with "" for any unset choice. For example, if only "现货" and
     * "东区" were picked, the bundle holds car_status "1", car_district "东区" and empty strings for
     * car_brand, car_series, car_type, address and auto_type.
     */
    private void submit() {
        Intent intent = new Intent("com.auto.fabestcare.sellscreen");
        Bundle bundle = new Bundle();
        if (mBrandBean == null) {
            bundle.putString("car_brand", "");
        } else {
            bundle.putString("car_brand", mBrandBean.id);
        }

        if (mSeriesBean == null) {
            bundle.putString("car_series", "");
        } else {
            bundle.putString("car_series", mSeriesBean.id);
        }

        if (mTypeBean == null) {
            bundle.putString("car_type", "");
        } else {
            bundle.putString("car_type", mTypeBean.id);
        }


        // The address id is sent only when the merchant address row (index 4) is not "不限", the region
        // data has loaded, and the dialog holds a chosen city. In every other case it is an empty
        // string.
        if(!"不限".equals(mTextViews[4].getText().toString())&&company_address_dialog!=null &&company_address_dialog.getmCityModel()!=null)
            bundle.putString("address",company_address_dialog.getmCityModel().id);
        else bundle.putString("address","");
        // These three are already empty strings when nothing was chosen, so they need no null
        // checks.
        bundle.putString("auto_type", auto_type);
        bundle.putString("car_status", car_status);
        bundle.putString("car_district", car_district);
        intent.putExtra("data", bundle);
        // The result goes out as a broadcast rather than an activity result, and finish() then
        // returns to the screen that listens for it.
        sendBroadcast(intent);
        finish();
    }

    /**
     * With nothing chosen yet, the series row first sends the user to the brand list; otherwise it
     * opens the series list for the current brand, which the selection broadcasts always set
     * together with any series or type.
     */
    public void checkLinTwo() {
        Intent intent = new Intent();
        if (mBrandBean == null && mSeriesBean == null && mTypeBean == null) {
            intent.setClass(this, CircleCarBrandActivity.class);
            intent.putExtra("code", 3);
            intent.putExtra("showPX", false);
            startActivity(intent);
        } else {
            intent.setClass(this, CircleCarSeriesActivity.class);
            intent.putExtra("brand", mBrandBean);
            intent.putExtra("code", 3);
            startActivity(intent);
        }
    }

    /**
     * Three cases: with nothing chosen, open the brand list; with only a brand, open its series
     * list; with a series or type, open the type list for that brand and series. Only that last
     * case uses startActivityForResult, and its result is handled in onActivityResult.
     */
    public void checkLinThree() {
        Intent intent = new Intent();
        if (mBrandBean == null && mSeriesBean == null && mTypeBean == null) {
            intent.setClass(this, CircleCarBrandActivity.class);
            intent.putExtra("code", 3);
            intent.putExtra("showPX", false);
            startActivity(intent);
        } else {
            if (mSeriesBean == null && mTypeBean == null) {
                intent.setClass(this, CircleCarSeriesActivity.class);
                intent.putExtra("brand", mBrandBean);
                intent.putExtra("code", 3);
                startActivity(intent);
            } else {
                intent.setClass(this, CircleCarTypeActivity.class);
                intent.putExtra("brand", mBrandBean);
                intent.putExtra("series", mSeriesBean);
                intent.putExtra("code", 4);
                startActivityForResult(intent, 2);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 from checkLinThree, together with result code 1081, means a type was
        // picked; any other result leaves mTypeBean as it was.
        if (2 == requestCode && 1081 == resultCode) {
            // 车型选择返回
            mTypeBean = (TypeBean) data.getParcelableExtra("type");

            mTextViews[2].setText(mTypeBean.name);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before the superclass call pairs with the registration in onCreate.
        unregisterReceiver(mMyBroadCast);
        super.onDestroy();
    }

    /**
     * Receives the choices that the brand, series and type screens broadcast and keeps the three
     * bean fields in step with the first three display rows.
     */
    public class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The full choice is stored even when one of the three beans is missing, but the rows
            // only change when all three are present, so in that case the fields and the displayed
            // text can differ.
            if ("com.auto.fabestcare.circle".equals(intent.getAction())) {
                mBrandBean = (BrandBean) intent.getParcelableExtra("brand");
                mSeriesBean = (SeriesBean) intent.getParcelableExtra("series");
                mTypeBean = (TypeBean) intent.getParcelableExtra("type");
                if (mBrandBean != null && mSeriesBean != null && mTypeBean != null) {
                    mBrandBean = mBrandBean;
                    mSeriesBean = mSeriesBean;
                    mTypeBean = mTypeBean;
                    mTextViews[0].setText(mBrandBean.name);
                    mTextViews[1].setText(mSeriesBean.name);
                    mTextViews[2].setText(mTypeBean.name);
                }
            } else if ("com.auto.fabestcare.circleseries".equals(intent.getAction())) {
                mBrandBean = (BrandBean) intent.getParcelableExtra("brand");
                if (mBrandBean != null) {
                    mBrandBean = mBrandBean;
                    mSeriesBean = null;
                    mTypeBean = null;
                    mTextViews[0].setText(mBrandBean.name);
                    mTextViews[1].setText("不限");
                    mTextViews[2].setText("不限");
                }
            } else if ("com.auto.fabestcare.circletype".equals(intent.getAction())) {
                mBrandBean = (BrandBean) intent.getParcelableExtra("brand");
                mSeriesBean = (SeriesBean) intent.getParcelableExtra("series");
                mBrandBean = mBrandBean;
                mSeriesBean = mSeriesBean;
                mTypeBean = null;
                mTextViews[0].setText(mBrandBean.name);
                mTextViews[1].setText(mSeriesBean.name);
                mTextViews[2].setText("不限");
            } else if ("com.auto.fabestcare.circlebrand".equals(intent.getAction())) {
                mBrandBean = null;
                mSeriesBean = null;
                mTypeBean = null;
                mTextViews[0].setText("不限");
                mTextViews[1].setText("不限");
                mTextViews[2].setText("不限");
            }

        }
    }

}
