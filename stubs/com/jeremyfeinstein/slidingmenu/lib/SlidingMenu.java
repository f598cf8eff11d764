// Stand-in for jfeinstein's SlidingMenu (not served): a small working replacement. Attached to an
// activity it takes the activity's content; showMenu slides the content aside to uncover the menu
// behind it, and a touch on the uncovered content slides it back. Shadow, fade, touch mode and
// canvas transformer only set looks and are not drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private View content;
	private int behindWidth;
	private boolean menuShowing;
	private OnOpenListener onOpenListener;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public SlidingMenu(Context context) {
		super(context);
		behindWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The mode is ignored and the menu always opens from the left, whereas the library's setMode
	 * also offers the right and both sides.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}

	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	/**
	 * slideStyle is ignored and only the content slides, whereas the library can also slide the
	 * whole window.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (!menuShowing) {
			menuShowing = true;
			menu.setVisibility(View.VISIBLE);
			// The content jumps aside at once, without the library's slide animation.
			content.setTranslationX(behindWidth);
			if (onOpenListener != null) {
				onOpenListener.onOpen();
			}
		}
	}

	public void showContent() {
		menuShowing = false;
		menu.setVisibility(View.GONE);
		content.setTranslationX(0);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= behindWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			showContent();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
