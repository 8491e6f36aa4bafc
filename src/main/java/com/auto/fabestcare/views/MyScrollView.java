/*
 * A ScrollView that stretches a header image when a touch drag over-scrolls past the top, and
 * stretches a footer layout on other over-scrolls. Both are animated back when the finger lifts.
 * setParallaxImageView must be called before any over-scroll or touch-up, since both of those
 * paths use the two views. Scroll changes are relayed to an optional listener.
 */
package com.auto.fabestcare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.auto.fabestcare.util.ResetHeightAnimation2;

public class MyScrollView extends ScrollView {
	// 上方sv滚动视差图片
	private ImageView parallaxImageView;
	// 视差图片的原始高度
	private int orginalHeight;
	//下方容器的原始高度
	private int orginalHeight2;
	private int maxHeight;
	// 下方的容器布局
	private RelativeLayout foot;
	boolean isHead=false;
	boolean isFoot=false;
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	// 初始化时需要添加视差的顶部和底部图片
	public void setParallaxImageView(ImageView iv,RelativeLayout foot) {
		this.parallaxImageView = iv;
		this.foot=foot;
		// Layout-param heights are stored as the targets the release animations return to.
		orginalHeight = iv.getLayoutParams().height;
		orginalHeight2=foot.getLayoutParams().height;
		// 没有背景时最大拉伸高度为图片当前高度+200像素
		if (iv.getBackground() == null)
			maxHeight = iv.getHeight() + 200;
		else
			maxHeight = iv.getBackground().getIntrinsicHeight();
	}
	// 向上fling时，deltaY为正
	// 向下fling时，deltaY为负
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
			// A header pull grows the image by a quarter of the drag; for example, with a height
			// of 300 and deltaY -40 it becomes 310, capped at 1.5 times the original (450 for
			// 300).
			if ((deltaY < 0)&&isTouchEvent) {
				// 用户拖动滚动条并退到顶部之后的上拖行为
				// 拉伸高度不得超过原始高度*1.5
			isHead=true;
			parallaxImageView.getLayoutParams().height = parallaxImageView.getHeight()
					- deltaY / 4;
			if (parallaxImageView.getLayoutParams().height > orginalHeight * 1.5) {
				parallaxImageView.getLayoutParams().height = (int) (orginalHeight * 1.5);
			}
			parallaxImageView.requestLayout();
			}
			else {
				// 用户拖动滚动条并移动到底部
				foot.getLayoutParams().height=foot.getHeight()+deltaY/5;
				if (foot.getLayoutParams().height > orginalHeight2 * 1.5) {
					foot.getLayoutParams().height = (int) (orginalHeight2 * 1.5);
				}
				parallaxImageView.requestLayout();
			}
		// The base over-scroll handling still runs after resizing.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	public interface MyScrollListener {
		void onScroll(int scrollY,int x,int y,int z);
	}

	private MyScrollListener myScrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (myScrollListener != null) {
			// Arguments are passed as l, t, oldl, oldt in that order.
			myScrollListener.onScroll(l, t,oldl,oldt);
		}
	}
	public void setOnMyScrollListener(
			MyScrollListener myScrollListener) {
		this.myScrollListener = myScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			
			// Only ACTION_UP triggers the reset; the header animation receives whether this
			// gesture stretched the header.
			ResetHeightAnimation2 animation1 = new ResetHeightAnimation2(
					parallaxImageView, orginalHeight,isHead);
			parallaxImageView.startAnimation(animation1);
			
			// isHead is cleared before the footer animation is built, so that animation always
			// receives false.
			isHead=false;
			ResetHeightAnimation2 animation2 = new ResetHeightAnimation2(
					foot, orginalHeight2,isHead);
			foot.startAnimation(animation2);
			break;
		default:
			break;
		}// end switch
		return super.onTouchEvent(ev);
	}
}
