/*
 * One page of the first-launch guide, chosen by an index from 0 to 2 that is passed to
 * newInstance. onCreateView reads the index back from the arguments, and initView shows the
 * matching image. The bottom button appears only on the last page, while the right-hand button
 * appears on every page. Both buttons end the guide the same way: they update UserUtil's
 * first-load state, open MainTabActivity and finish the host activity.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainTabActivity;
import com.auto.fabestcare.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页引导
 */
public class GuideFragment extends Fragment {
	/**
	 * Page index; 0, 1 and 2 pick guide images, and any other value falls to the default case.
	 */
	int content;// 当前Fragment的标记
	Context context;
	private LinearLayout ll;

	/**
	 * 初 始 化
	 * 
	 * @param content
	 * @return
	 */
	public static GuideFragment newInstance(int content) {
		// content is also kept in the arguments Bundle, so a fragment re-created by the
		// framework keeps its page.
		GuideFragment fragment = new GuideFragment();
		fragment.content = content;// 主界面传过来的
		Bundle args = new Bundle();
		args.putInt("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * 生 命 周 期 (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_guide, null);
		view.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		if (getArguments() != null) {
			// The field is the fallback when the key is missing.
			content = getArguments().getInt("content", content);
		}
		initView(view);
		return view;
	}

	protected void initView(final View v) {
		ll = (LinearLayout) v.findViewById(R.id.ll);
		ll.setVisibility(View.GONE);
		ImageView imageView = (ImageView) v.findViewById(R.id.imgContent);
		Button nextbtn = (Button) v.findViewById(R.id.btnBottom);
		Button btnRight = (Button) v.findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first-load value and load flag are written before MainTabActivity starts,
				// and finish() removes the guide activity so Back does not return to it; the
				// bottom button below repeats these steps.
				UserUtil.getUserUtil(context).setFirstLoad("");
				UserUtil.getUserUtil(context).setLoad(false);
				Intent intent = new Intent();
				intent.setClass(v.getContext(), MainTabActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		nextbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserUtil.getUserUtil(context).setFirstLoad("");
				UserUtil.getUserUtil(context).setLoad(false);
				Intent intent = new Intent();
				intent.setClass(v.getContext(), MainTabActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		// Only page 2 shows the bottom button; pages 0 and 1 rely on the right-hand button, which
		// initView makes visible for every page.
		switch (content) {
		case 0:
			nextbtn.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.guide1);
			break;
		case 1:
			nextbtn.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.guide2);
			break;
		case 2:
			nextbtn.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.guide3);
			break;

		default:
			imageView.setBackgroundResource(R.drawable.guide1);
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
