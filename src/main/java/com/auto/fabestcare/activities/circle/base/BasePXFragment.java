package com.auto.fabestcare.activities.circle.base;

import android.support.v4.app.Fragment;

import com.auto.fabestcare.views.RoundProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasePXFragment extends Fragment {

	public RoundProgressDialog mRoundProgressDialog;


	/**
	 * If reg matches anywhere, every match is removed and the result trimmed. Otherwise the input
	 * comes back untouched and untrimmed. For example, findStr(" 12kg ", "kg") gives "12", and
	 * findStr(" 12 ", "kg") gives " 12 ". reg is matched literally, not as a regex.
	 */
	public String findStr(String temStr, String reg) {
		String left = "";
		Pattern p = Pattern.compile(Pattern.quote(reg));
		Matcher m = p.matcher(temStr);
		if (m.find()) {
			left = m.replaceAll("").trim();
		} else {
			left = temStr;
		}
		return left;
	}
	
	public void cancleDialog(){
		if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.cancel();
		}
	}

	/**
	 * One dialog is reused. Only the first call decides how it is created, and later calls just
	 * reset the message.
	 */
	public void showDialog() {
		if (mRoundProgressDialog == null) {
			mRoundProgressDialog = RoundProgressDialog.getInstance(getActivity(), "加载中", true, null);
			mRoundProgressDialog.setCanceledOnTouchOutside(false);
		} else {
			mRoundProgressDialog.setMessage("加载中");
		}
		// The isShowing check avoids calling show on a dialog that is already visible.
		if (!mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.show();
		}
	}

	public void showDialogFalse() {
		if (mRoundProgressDialog == null) {
			mRoundProgressDialog = RoundProgressDialog.getInstance(getActivity(), "请稍等", false, null);
			mRoundProgressDialog.setCanceledOnTouchOutside(false);
		} else {
			mRoundProgressDialog.setMessage("请稍等");
			// The dialog may already exist from showDialog as cancelable, so this call turns
			// cancel off again.
			mRoundProgressDialog.setCancelable(false);
		}
		if (!mRoundProgressDialog.isShowing()) {
			mRoundProgressDialog.show();
		}
	}

}
