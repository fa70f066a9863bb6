/*
 * Animates one member row as its scroll container scrolls. Each move() call compares the row's
 * on-screen y with the y saved on the previous call and, while the row is on screen, scales the
 * icon and sign in or out and slides the text and title in or out sideways. The child views are
 * looked up in requestLayout, so they must be attached before move, hideItem or showItem runs. A
 * single isAnimationing flag, set and cleared by both listener classes, keeps move from starting a
 * new animation while one is running. Rows that leave the screen are hidden or shown at once,
 * without animation.
 */
package com.dradavan.newlynx.view.vip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;

public class MemberChlidView extends RelativeLayout implements CustomScrollView.AnimationObserver {
	private Context mContext;
	private View memberIcon;
	private View memberText;
	private View memberTitle;
	private View memberCircle;
	private View memberSign;
	private boolean historyScrollUp = false;
	/**
	 * Read from the animation_able attribute and false by default. It also stays false for views
	 * built with the one-argument constructor, and then move() does nothing.
	 */
	private boolean isCanAnimation;
	/**
	 * Read from animation_left, true by default. It chooses the side the text and title slide in
	 * from and out to.
	 */
	private boolean animationLeft;
	private boolean isAnimationing = false;
	/**
	 * These record whether the text/title pair and the icon/sign pair should be visible. The start
	 * methods flip them before the animation begins, so a second call made during an animation is
	 * ignored.
	 */
	private boolean isTextViewShow = false;
	private boolean isImageViewShow = false;
	/**
	 * Reused buffers for getLocationOnScreen, holding the circle, icon, text and the row itself.
	 * location keeps the row's position from the previous move() call and starts at 0.
	 */
	private int[] location1 = new int[2];
	private int[] location2 = new int[2];
	private int[] location3 = new int[2];
	private int[] location = new int[2];
	private static final long ANIMATION_DURATION = 400L;
	/**
	 * The bottom edge used by every visibility test. It defaults to the display height in pixels
	 * and can be replaced through setWindowHeight.
	 */
	private int windowHeight = this.getResources().getDisplayMetrics().heightPixels;
	
	public MemberChlidView(Context context) {
		super(context);
		mContext = context;
	}

	public MemberChlidView(Context context, AttributeSet attrs, int key) {
		super(context, attrs, key);
		mContext = context;
		// When an attribute is absent, the defaults give no animation and sliding from the left.
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.member_item_attrs);
		isCanAnimation = array.getBoolean(R.styleable.member_item_attrs_animation_able, false);
		animationLeft = array.getBoolean(R.styleable.member_item_attrs_animation_left, true);
		
		array.recycle();
	}

	public MemberChlidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.member_item_attrs);
		isCanAnimation = array.getBoolean(R.styleable.member_item_attrs_animation_able, false);
		animationLeft = array.getBoolean(R.styleable.member_item_attrs_animation_left, true);
		
		array.recycle();
	}

	// 图片从小到大的动画
	  private Animation createScaleAnimation(){
		  // Grows from zero to full size around the view's centre. The overshoot interpolator
		  // carries it slightly past full size before it settles.
		  ScaleAnimation scaleAnimation = new
		  ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
		  Animation.RELATIVE_TO_SELF, 0.5f,
		  Animation.RELATIVE_TO_SELF, 0.5f);
		  scaleAnimation.setDuration(ANIMATION_DURATION);
		  scaleAnimation.setInterpolator(new OvershootInterpolator());
		  return scaleAnimation; 
	  }
	  // 图片从大到小的动画
	  private Animation createScaleAnimation1(){
		  // Shrinks to a fifth of its size around the centre, without fill-after. The hide
		  // listener then makes the view invisible, so the shrunken frame is never kept.
		  ScaleAnimation scaleAnimation = new
		  ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
		  Animation.RELATIVE_TO_SELF, 0.5f,
		  Animation.RELATIVE_TO_SELF, 0.5f);
		  scaleAnimation.setDuration(ANIMATION_DURATION); 
		  return scaleAnimation; 
	  }
	  
	private int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 7dp
		// at density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}
	// 文字从左到右的动画
	private Animation createTractionAnimation() {
		// X offsets are fractions of the parent's width. The view starts one full parent width to
		// the left (-1) and ends at its laid-out position (0), with Y unchanged. Fill-after holds
		// the end frame until a listener clears it.
		Animation traction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		traction.setDuration(ANIMATION_DURATION);
		traction.setFillAfter(true);
		return traction;
	}

	// 文字从右到左的动画
	private Animation createTractionAnimation1() {
		// Moves from 0 to one parent width left, which slides the text out to the left.
		Animation traction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		traction.setDuration(ANIMATION_DURATION);
		traction.setFillAfter(true);
		return traction;
	}

	// 文字从右到左的动画
	private Animation createTractionAnimation2() {
		// Starts one parent width to the right (1) and ends at 0, so the text enters from the
		// right.
		Animation traction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		traction.setDuration(ANIMATION_DURATION);
		traction.setFillAfter(true);
		return traction;
	}

	// 文字从左到右的动画
	private Animation createTractionAnimation3() {
		// Moves from 0 to one parent width right, used when the text leaves to the right.
		Animation traction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		traction.setDuration(ANIMATION_DURATION);
		traction.setFillAfter(true);
		return traction;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	// 隐藏所有的控件
		public void hideItem() {
			// Listeners are detached first so that clearing a running animation cannot fire an end
			// callback that would make a view visible again after this method hides it.
			stopAnimation(memberIcon);
			stopAnimation(memberSign);
			stopAnimation(memberText);
			stopAnimation(memberTitle);
			isAnimationing = false;
			// Only the four animated views are hidden; memberCircle is left as it is.
			memberIcon.setVisibility(View.INVISIBLE);
			memberSign.setVisibility(View.INVISIBLE);
			memberText.setVisibility(View.INVISIBLE);
			memberTitle.setVisibility(View.INVISIBLE);
			isImageViewShow = false;
			isTextViewShow = false;
		}

		private void stopAnimation(View v) {
			Animation a = v.getAnimation();
			if (a != null) {
				a.setAnimationListener(null);
			}
			v.clearAnimation();
		}

	
	public boolean isAnimationing() {
		return isAnimationing;
	}
	public boolean isHistoryScrollUp() {
		return historyScrollUp;
	}

	@Override
	public void move() {
		if(!isCanAnimation)return;
        synchronized (this) {
		    //获取item的位置
			memberCircle.getLocationOnScreen(location1);
			memberIcon.getLocationOnScreen(location2);
			memberText.getLocationOnScreen(location3);
			int oldLastY = location[1];
		    this.getLocationOnScreen(location);
		    int y = location[1];
		    // The row counts as on screen when its top is above windowHeight and less than half
		    // its height has gone past the top edge. For example, with windowHeight 1920 and a
		    // 300px row, y must lie strictly between -150 and 1920.
		    if(y < windowHeight && y > -this.getMeasuredHeight()/2){//表示当前动画的位置在可视区域里
			    // The row moved up since the last call. The icon and sign scale in once the circle
			    // is fully above the bottom edge. The text slides in once its top is at least 20dp
			    // above that edge.
			    if(y < oldLastY){//新位置在旧位置的上面
				
			        if(location1[1] <= windowHeight - memberCircle.getMeasuredHeight()){
					      if(!isAnimationing() && !isImageViewShow){
					    	  startImageViewShowAnimation();
					      }
					}
				    if(location3[1] <= windowHeight - dip2px(20)){
					    if(!isAnimationing() && !isTextViewShow){
						    startTextViewShowAnimation(animationLeft);
					    }
					}
				
		       }else if(y > oldLastY){
			    
				   if(location2[1] >= (windowHeight - memberIcon.getMeasuredHeight()-dip2px(60))){
					    if(!isAnimationing() && isImageViewShow){
						    startImageViewHideAnimation();
					    }
				    }   
			        
				    if(location3[1] >= windowHeight - memberText.getMeasuredHeight()*3){
					      if(!isAnimationing() && isTextViewShow){
						    startTextViewHideAnimation(animationLeft);
					      }
				    }
				  
		       }
	    }else{
	    	// Off screen below the bottom edge, everything is hidden at once. Scrolled more than
	    	// half past the top, everything is shown at once, so the row is complete when it
	    	// scrolls back into view.
	    	if(location[1] >= windowHeight){
	    	   hideItem();
			}else if(location[1] <= -this.getMeasuredHeight()/2){
				showItem();
			}
	    }
			
     }
	  
	}


	@Override
	public void requestLayout() {//访问xml文件写在这
		// The child lookups run on every layout request, so these fields are filled once the
		// inflated children exist. Until then findViewById returns null for them.
		memberIcon = this.findViewById(R.id.member_icon);
		memberText = this.findViewById(R.id.member_text);
		memberTitle = this.findViewById(R.id.member_uid);
		memberSign = this.findViewById(R.id.member_sign);
		memberCircle = this.findViewById(R.id.circle_view);
		super.requestLayout();
	}
	
	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}
	// 显示所有的控件
		public void showItem() {
			memberIcon.setVisibility(View.VISIBLE);

			// The sign is made visible only when IabPreference reports a member; otherwise it
			// keeps its current visibility.
			if(IabPreference.isMember()){
				memberSign.setVisibility(View.VISIBLE);
			}

			memberText.setVisibility(View.VISIBLE);

			memberTitle.setVisibility(View.VISIBLE);
			isImageViewShow = true;
			isTextViewShow = true;
		}
		
		public void startImageViewHideAnimation() {
			// The flag is cleared before starting, so later calls are ignored until a show
			// animation sets it again. For members the sign shrinks first and the icon follows
			// after a 200 ms offset.
			if (isImageViewShow) {
				isImageViewShow = false;
				if(IabPreference.isMember()){
					Animation signAnimation=createScaleAnimation1();
					signAnimation.setAnimationListener(new SelfAnimationListener1(memberSign));
					memberSign.startAnimation(signAnimation);
				}
				Animation animation = createScaleAnimation1();
				
				animation.setAnimationListener(new SelfAnimationListener1(memberIcon));
				animation.setStartOffset(200);
				memberIcon.startAnimation(animation);
			}
		}
		
		/**
		 * The icon starts at once and, for members, the sign scales in 200 ms later. This is the
		 * reverse of the hide order.
		 */
		public synchronized void startImageViewShowAnimation() {
			if (!isImageViewShow) {
				isImageViewShow = true;
				Animation animation = createScaleAnimation();
				animation.setAnimationListener(new SelfAnimationListener(memberIcon));
				memberIcon.startAnimation(animation);
				if(IabPreference.isMember()){
					Animation signAnimation=createScaleAnimation();
					signAnimation.setAnimationListener(new SelfAnimationListener(memberSign));
					signAnimation.setStartOffset(200);
					memberSign.startAnimation(signAnimation);
				}
			}
		}
		
		/**
		 * When angle is true, text and title slide out to the left; when false, to the right. Each
		 * view gets its own Animation and listener, so each one is hidden when its own slide ends.
		 */
		public void startTextViewHideAnimation(boolean angle) {
			if (isTextViewShow) {
				isTextViewShow = false;
				Animation animation;
			    if(angle) {                    
					animation = createTractionAnimation1();
					animation.setAnimationListener(new SelfAnimationListener1(memberText));
					memberText.startAnimation(animation);
					
					animation = createTractionAnimation1();
					animation.setAnimationListener(new SelfAnimationListener1(memberTitle));
					memberTitle.startAnimation(animation);
				}else {
					
					animation = createTractionAnimation3();
					animation.setAnimationListener(new SelfAnimationListener1(memberText));
					memberText.startAnimation(animation);
					
					animation = createTractionAnimation3();
					animation.setAnimationListener(new SelfAnimationListener1(memberTitle));
					memberTitle.startAnimation(animation);
				}
				
			    
			}
		}

		/**
		 * When angle is true, both views enter from one parent width to the left; when false, from
		 * the right.
		 */
		public void startTextViewShowAnimation(boolean angle) {
			if (!isTextViewShow) {
				isTextViewShow = true;
				Animation animation;
				if(angle){
					
					animation = createTractionAnimation();
				    animation.setAnimationListener(new SelfAnimationListener(memberText));
			        memberText.startAnimation(animation);
			        
			        animation = createTractionAnimation();
				    animation.setAnimationListener(new SelfAnimationListener(memberTitle));
			        memberTitle.startAnimation(animation);
				}else{
					
					animation = createTractionAnimation2();
					animation.setAnimationListener(new SelfAnimationListener(memberText));
			        memberText.startAnimation(animation);
			        
			        animation = createTractionAnimation2();
				    animation.setAnimationListener(new SelfAnimationListener(memberTitle));
			        memberTitle.startAnimation(animation);
				}
				
			}
		}
		
		/**
		 * Used for show animations. At the end it clears the fill-after transform and makes the
		 * view visible at its laid-out position.
		 */
		private class SelfAnimationListener implements
				Animation.AnimationListener {
			private View mView;

			public SelfAnimationListener(View v) {
				super();
				mView = v;
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Shares the isAnimationing flag with SelfAnimationListener1: any animation start
				// sets it and any end clears it.
				isAnimationing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationing = false;
				mView.clearAnimation();
				mView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		}

		/**
		 * Used for hide animations. At the end it makes the view invisible, so the view does not
		 * snap back into sight when the transform is cleared.
		 */
		private class SelfAnimationListener1 implements
				Animation.AnimationListener {
			private View mView;

			public SelfAnimationListener1(View v) {
				super();
				mView = v;
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationing = false;
				mView.clearAnimation();
				mView.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		}
}
