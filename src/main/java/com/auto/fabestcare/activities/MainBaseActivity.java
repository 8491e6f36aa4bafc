/*
 * Base activity that puts a fixed top bar and a failure panel with a retry button above a content
 * area, which subclasses then fill and drive. onCreate inflates the frame and caches its views,
 * then runs the hook groups initLayout, initViews and initDatas in that order; each group calls
 * two empty overridable methods. setContent puts content into either a LinearLayout or a
 * ScrollView, and mCheck remembers which one. Bar and retry clicks go to up to three optional
 * listener objects, and any other click goes to the abstract OnClickListener.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.NetworkUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.RoundProgressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public abstract class MainBaseActivity extends Activity implements View.OnClickListener {

    // 在没有网络的时候提供刷新按钮
    private Button mOnFailButton;

    private LinearLayout mContent;

    private ScrollView mScrollView;

    private CheckBox mCheckBox;

    private LinearLayout mSort;
    public TextView mTitle;

    private LinearLayout mBack;
    private TextView mBackTextView;
    private ImageView mBackImageView;

    private LinearLayout mHome;

    private ImageView mLine;

    public RoundProgressDialog mRoundProgressDialog;
    private ImageView mHomeImageView;
    private TextView mHomeTextView;
    private LinearLayout mOnFail;

    private LinearLayout mTop;

    /**
     * Records which container setContent last filled: 0 for mContent, 1 for mScrollView.
     * setContentVisibility reads it, and a flag other than 0 or 1 leaves it unchanged.
     */
    private int mCheck = 0;

    public static int LINEARLAYOUT = 0;

    public static int SCROLLVIEW = 1;

    protected AsyncHttpClient mAsyncHttpClient;

    /**
     * Set only by setNetWorkListener and null otherwise, which is what onDestroy checks before
     * unregistering, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private NetReceiver mNetReceiver;

    private NavigationBarListener mNavigationBarListener;

    private NetWorkListener mNetWorkListener;

    // 旧版子类使用的名称：内容区、标题栏、请求与回调
    public LinearLayout contentLayout;

    /**
     * Points at the same mContent as contentLayout once baseInitViews has run; both are null
     * before onCreate.
     */
    public LinearLayout baseLayout;

    /**
     * Alias of mTop, assigned in baseInitViews.
     */
    public LinearLayout titleBar;

    /**
     * Built at construction, but its methods use mAsyncHttpClient, which is set only in onCreate,
     * so requests must start after onCreate.
     */
    protected RequestManager requestManager = new RequestManager();

    /**
     * Optional; on back, onClick calls goBack then closeActivity on it, and on retry it calls
     * onEmptyEvent.
     */
    private ActivityCallbacks mActivityCallbacks;

    /**
     * Optional; it gets onBack after the other back listeners and onRetry after onEmptyEvent.
     */
    private BaseActivityCallback mBaseActivityCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background drawable, so only the frame's own backgrounds are painted.
        this.getWindow().setBackgroundDrawable(null);
        mAsyncHttpClient = CustomerHttpClient.getInstance();
        // The frame must be inflated before baseInitViews, or its findViewById lookups return
        // null. The hooks run after that, so subclasses can call setContent and the bar setters on
        // views that already exist.
        setContentView(R.layout.activity_base_new);
        this.baseInitViews();
        this.initLayout();
        this.initViews();
        this.initDatas();
    }

    /**
     * Caches each frame view once and makes this activity the click listener for back, home and
     * retry, so onClick routes those clicks by id.
     */
    private void baseInitViews() {
        mBack = (LinearLayout)findViewById(R.id.lin_back);
        mBack.setOnClickListener(this);
        mBackTextView = (TextView)findViewById(R.id.lin_back_textView);
        mBackImageView = (ImageView)findViewById(R.id.lin_back_imageView);

        mTitle = (TextView)findViewById(R.id.title_name);

        mHome = (LinearLayout)findViewById(R.id.lin_home);
        mHome.setOnClickListener(this);
        mHomeImageView = (ImageView)findViewById(R.id.lin_home_imageView);

        mLine = (ImageView)findViewById(R.id.line);
        mContent = (LinearLayout)findViewById(R.id.base_content);
        mScrollView = (ScrollView)findViewById(R.id.base_content2);

        mHomeTextView = (TextView)findViewById(R.id.lin_home_textView);

        mTop = (LinearLayout)findViewById(R.id.base_top);
        mOnFail = (LinearLayout)findViewById(R.id.base_onfail);
        mOnFailButton = (Button)findViewById(R.id.base_onfailButton);
        mOnFailButton.setOnClickListener(this);
        
        mSort = (LinearLayout)findViewById(R.id.lin_home_lin);
        mCheckBox = (CheckBox)findViewById(R.id.lin_home_cb);
        contentLayout = mContent;
        baseLayout = mContent;
        titleBar = mTop;
    }

    /**
     * Overloads Activity.setTitle(CharSequence): a String argument binds here and changes the
     * bar's TextView, while a CharSequence argument still goes to the framework method.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleVisibility(int type) {
        mTitle.setVisibility(type);
    }

    /**
     * Style 0 is the plain bar with the back button, the same as setBack(0).
     */
    public void setTitleBarStyle(int style) {
        setBack(style);
    }

    public void setBackVisibility(int type) {
        setBack(type);
    }

    public void setHome(int type) {
        mHome.setVisibility(type);
    }

    public void setBack(int type) {
        mBack.setVisibility(type);
    }

    public void setBar(int type) {
        mTop.setVisibility(type);
    }

    public View getTopTitleBar() {
        return mTop;
    }

    /**
     * Switches the home slot from icon to text by hiding the image and showing the label.
     */
    public void setHomeShare() {
        mHomeTextView.setVisibility(View.VISIBLE);
        mHome.setVisibility(View.VISIBLE);
        mHomeImageView.setVisibility(View.GONE);
    }

    /**
     * Turns the home slot into a toggle whose state lives in mCheckBox. An unchecked box calls
     * onOpen and then checks; a checked box unchecks and then calls onClose. Each tap therefore
     * alternates the two calls.
     */
    public void setTopSort(final OnSortClick mOnSortClick) {
        mHome.setVisibility(View.VISIBLE);
        mHomeImageView.setVisibility(View.GONE);
        mSort.setVisibility(View.VISIBLE);
        mSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    mOnSortClick.onClose();
                } else {
                    mOnSortClick.onOpen();
                    mCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Sets the toggle state directly, without calling either OnSortClick method, so the next tap
     * follows the new state.
     */
    public void setCheckBox(boolean isCheck) {
        mCheckBox.setChecked(isCheck);
    }

    /**
     * Acts only on the container chosen by the last setContent; before any setContent call mCheck
     * is 0, so mContent is used.
     */
    public void setContentVisibility(int type) {
        if (mCheck == 0) {
            mContent.setVisibility(type);
        } else if (mCheck == 1) {
            mScrollView.setVisibility(type);
        }
    }

    public void setOnFile(int type) {
        mOnFail.setVisibility(type);
    }

    public void setNavigationBarListener(NavigationBarListener mNavigationBarListener) {
        this.mNavigationBarListener = mNavigationBarListener;
    }

    /**
     * A null listener is ignored. Each non-null call stores the listener before registering a new
     * CONNECTIVITY_ACTION receiver, so NetReceiver never sees a null listener.
     */
    public void setNetWorkListener(NetWorkListener mNetWorkListener) {
        if (mNetWorkListener != null) {
            this.mNetWorkListener = mNetWorkListener;
            mNetReceiver = new NetReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, mIntentFilter);
        }
    }

    /**
     * 
     * @param layoutResID
     * @param flag
     *            0 绑定在 linearlayout中 1 绑定在scrollview中
     */
    public void setContent(int layoutResID, int flag) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view;
        // The flag values match LINEARLAYOUT and SCROLLVIEW; any other value inflates nothing and
        // leaves both containers and mCheck as they were.
        switch (flag) {
            case 0:
                // Inflates against mContent with attachToRoot false, so the view gets layout
                // params from mContent but is attached by the explicit addView.
                view = mLayoutInflater.inflate(layoutResID, mContent, false);
                mContent.addView(view);
                mScrollView.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                mCheck = 0;
                break;
            case 1:
                view = mLayoutInflater.inflate(layoutResID, mContent, false);
                // A ScrollView holds a single child and a second addView throws
                // IllegalStateException, so flag 1 works once per activity. Flag 0 can be repeated
                // and stacks views in mContent.
                mScrollView.addView(view);
                mContent.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mCheck = 1;
                break;
        }
    }

    /**
     * Older names of setContent: the content always goes into the LinearLayout below the top bar.
     */
    public void setContentLayout(int layoutResID, View parent) {
        setContent(layoutResID, LINEARLAYOUT);
    }

    public void inflateContent(int layoutResID, View parent) {
        setContent(layoutResID, LINEARLAYOUT);
    }

    public void showProgress(boolean cancle, DialogInterface.OnCancelListener mOnCancelListener) {
        showDialog(cancle, mOnCancelListener);
    }

    public void setCallbacks(ActivityCallbacks mActivityCallbacks) {
        this.mActivityCallbacks = mActivityCallbacks;
    }

    public void setActivityCallbacks(ActivityCallbacks mActivityCallbacks) {
        this.mActivityCallbacks = mActivityCallbacks;
    }

    public void setCallback(BaseActivityCallback mBaseActivityCallback) {
        this.mBaseActivityCallback = mBaseActivityCallback;
    }

    /**
     * cancel, unlike dismiss, also runs the OnCancelListener given to showDialog. It does nothing
     * when no dialog exists or the dialog is hidden.
     */
    public void cancleDialog() {
        if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.cancel();
        }
    }

    /**
     * Keeps one dialog per activity. The first call builds it with the given settings, and later
     * calls reapply the message, cancelability and listener so the latest caller's settings apply.
     * show runs only when the dialog is hidden, so repeated calls never stack dialogs.
     */
    public void showDialog(boolean cancle, DialogInterface.OnCancelListener mOnCancelListener) {
        if (mRoundProgressDialog == null) {
            mRoundProgressDialog = RoundProgressDialog.getInstance(this, "请稍等", cancle, mOnCancelListener);
            mRoundProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mRoundProgressDialog.setMessage("请稍等");
            mRoundProgressDialog.setCancelable(cancle);
            mRoundProgressDialog.setOnCancelListener(mOnCancelListener);
        }

        if (!mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        ToastUtil.cancleToast();
        // Uses dismiss rather than cancel, so the cancel listener does not run during teardown. It
        // runs before super.onDestroy, so the dialog window is not left attached to a finished
        // activity.
        if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.dismiss();
        }
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        super.onDestroy();
    }

    public interface OnSortClick {
        public void onOpen();

        public void onClose();
    }

    /**
     * 绑定内容主布局
     */
    public void initLayout() {
        // Within each hook group the first method runs before the second, so the second can rely
        // on whatever the first set up.
        setContentLayout();
        initContentView();
    }

    /**
     * 绑定数据到 View
     */
    public void initViews() {
        setupViews();
        initView();
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        initData();
        initListener();
    }

    // Steps and callbacks of the older versions, empty unless a subclass overrides them
    public void setContentLayout() {
    }

    public void setupViews() {
    }

    public void initData() {
    }

    public void initContentView() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    /**
     * onClick reaches these names only through the objects stored by setCallbacks or setCallback,
     * never on this activity directly.
     */
    public void goBack() {
    }

    public void closeActivity() {
    }

    public void onEmptyEvent() {
    }

    public void onNoLocation() {
    }

    public void onLocationReady() {
    }

    public void onBack() {
    }

    public void onRetry() {
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id, so only views whose listener is this activity arrive here; the
        // sort toggle has its own listener and never does.
        switch (v.getId()) {
            // Back fans out in a fixed order: NavigationBarListener, then ActivityCallbacks goBack
            // and closeActivity, then BaseActivityCallback onBack. Each may be unset, and nothing
            // here finishes the activity.
            case R.id.lin_back:
                if (mNavigationBarListener != null) {
                    mNavigationBarListener.onClickBack();
                }
                if (mActivityCallbacks != null) {
                    mActivityCallbacks.goBack();
                    mActivityCallbacks.closeActivity();
                }
                if (mBaseActivityCallback != null) {
                    mBaseActivityCallback.onBack();
                }
                break;
            case R.id.lin_home:
                if (mNavigationBarListener != null) {
                    mNavigationBarListener.onClickHome();
                }
                break;
            // Retry first runs the overridable OnClickFailButton, then onEmptyEvent, then onRetry.
            // The failure panel's visibility is left to setOnFile.
            case R.id.base_onfailButton:
                OnClickFailButton();
                if (mActivityCallbacks != null) {
                    mActivityCallbacks.onEmptyEvent();
                }
                if (mBaseActivityCallback != null) {
                    mBaseActivityCallback.onRetry();
                }
                break;
            // Any other id, such as a view a subclass registered with this listener, goes to the
            // subclass.
            default:
                OnClickListener(v);
        }
    }

    public void OnClickFailButton() {

    }

    public abstract void OnClickListener(View v);

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks connectivity again on each broadcast instead of reading the intent extras,
            // and reports the result as either a connect or a disconnect.
            if (NetworkUtils.isNetworkAvailable(MainBaseActivity.this)) {
                mNetWorkListener.onNetConnect();
            } else {
                mNetWorkListener.onNetDisconnect();
            }
        }
    }

    public interface NetWorkListener {
        void onNetConnect();

        void onNetDisconnect();
    }

    public interface NavigationBarListener {
        void onClickBack();

        void onClickHome();
    }

    public interface ActivityCallbacks {
        void goBack();

        void closeActivity();

        void onEmptyEvent();

        void onNoLocation();

        void onLocationReady();
    }

    public interface BaseActivityCallback {
        void onBack();

        void onRetry();
    }

    /**
     * GET requests on the shared client, tagged with the context so they can be cancelled with it.
     */
    public class RequestManager {
        public void request(Context context, String url, ResponseHandlerInterface callback) {
            mAsyncHttpClient.get(context, url, callback);
        }

        /**
         * Cancels every request started with the given context, not a single one.
         */
        public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
            mAsyncHttpClient.cancelRequests(context, mayInterruptIfRunning);
        }
    }
}
