/*
 * Fragment-capable counterpart of the same frame: a top bar with back, title and home above a
 * content area that is either a LinearLayout or a ScrollView. onCreate inflates the frame, caches
 * its views, then calls the abstract initLayout, initViews and initDatas in that order, so
 * subclasses must supply all three. Back and home clicks go only to an optional
 * NavigationBarListener, and other clicks go to the abstract OnClickListener. Connectivity changes
 * reach an optional NetWorkListener through a receiver that onDestroy unregisters.
 */
package com.auto.fabestcare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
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

public abstract class MainFragmentBaseActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout mContent;

    private ScrollView mScrollView;

    public TextView mTitle;

    private LinearLayout mBack;
    private TextView mBackTextView;
    private ImageView mBackImageView;
    private LinearLayout mHome;

    private ImageView mLine;

    public RoundProgressDialog mRoundProgressDialog;

    private ImageView mHomeImageView;

    private LinearLayout mTop;

    /**
     * Records which container setContent filled: 0 for mContent, 1 for mScrollView.
     * setContentVisibility reads it, and other flags leave it unchanged.
     */
    private int mCheck = 0;

    public static int LINEARLAYOUT = 0;

    public static int SCROLLVIEW = 1;

    protected AsyncHttpClient mAsyncHttpClient;

    private NetReceiver mNetReceiver;

    private NavigationBarListener mNavigationBarListener;

    private NetWorkListener mNetWorkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(null);
        mAsyncHttpClient = CustomerHttpClient.getInstance();
        // The frame must be inflated before baseInitViews looks up its views, and the abstract
        // hooks run only after that.
        setContentView(R.layout.activity_base_new);
        this.baseInitViews();
        this.initLayout();
        this.initViews();
        this.initDatas();
    }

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

        mTop = (LinearLayout)findViewById(R.id.base_top);

    }

    /**
     * A String argument binds to this overload and changes the bar's TextView; a CharSequence
     * argument still goes to Activity.setTitle.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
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

    /**
     * Before any setContent call mCheck is 0, so mContent is the container affected.
     */
    public void setContentVisibility(int type) {
        if (mCheck == 0) {
            mContent.setVisibility(type);
        } else if (mCheck == 1) {
            mScrollView.setVisibility(type);
        }
    }

    public void setNavigationBarListener(NavigationBarListener mNavigationBarListener) {
        this.mNavigationBarListener = mNavigationBarListener;
    }

    /**
     * A null listener is ignored, so NetReceiver only exists once a listener is stored.
     */
    public void setNetWorkListener(NetWorkListener mNetWorkListener) {
        if (mNetWorkListener != null) {
            this.mNetWorkListener = mNetWorkListener;
            // Unregisters the earlier receiver before creating a new one, so repeated calls leave
            // at most one registered and the single unregister in onDestroy covers it.
            if (mNetReceiver != null) {
                unregisterReceiver(mNetReceiver);
            }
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
        // 0 adds the view to mContent and can be repeated. 1 adds it to mScrollView, which holds a
        // single child, so a second call throws IllegalStateException. Any other flag does
        // nothing.
        switch (flag) {
            case 0:
                // Inflates against mContent without attaching, so the view gets mContent's layout
                // params and is attached by addView.
                view = mLayoutInflater.inflate(layoutResID, mContent, false);
                mContent.addView(view);
                mScrollView.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                mCheck = 0;
                break;
            case 1:
                view = mLayoutInflater.inflate(layoutResID, mContent, false);
                mScrollView.addView(view);
                mContent.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mCheck = 1;
                break;
        }
    }

    /**
     * cancel also runs the OnCancelListener passed to showDialog; it does nothing when no dialog
     * is showing.
     */
    public void cancleDialog() {
        if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
            mRoundProgressDialog.cancel();
        }
    }

    /**
     * The first call builds the dialog; later calls reuse it with the new cancel settings, and
     * show runs only if it is hidden.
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
        // Checked for null because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
        }
        super.onDestroy();
    }

    /**
     * 绑定内容主布局
     */
    public abstract void initLayout();

    /**
     * 绑定数据到 View
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initDatas();

    @Override
    public void onClick(View v) {

        // Only back and home are registered to this activity by baseInitViews; any other id came
        // from a subclass and goes to OnClickListener.
        switch (v.getId()) {
            case R.id.lin_back:
                if (mNavigationBarListener != null) {
                    mNavigationBarListener.onClickBack();
                }
                break;
            case R.id.lin_home:
                if (mNavigationBarListener != null) {
                    mNavigationBarListener.onClickHome();
                }
                break;
            default:
                OnClickListener(v);
        }
    }

    public abstract void OnClickListener(View v);

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks connectivity again on each broadcast rather than reading the intent, and the
            // listener is non-null because it is stored before registration.
            if (NetworkUtils.isNetworkAvailable(MainFragmentBaseActivity.this)) {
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
}
