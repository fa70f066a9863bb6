/*
 * Lets the user pick between a classic keyboard theme and a calculator-styled one, saving the
 * choice per user name in LynxPreferences. The classic theme is applied on tap, while the
 * calculator theme is granted at once to members and otherwise only after a rewarded ad ends in
 * afterReward. afterReward records the grant time, saves the preference, updates the buttons and
 * shows a confirmation dialog. onResume redraws the button state from the saved preference, so the
 * screen matches the stored choice whenever it returns to the foreground.
 */
package com.dradavan.newlynx.view.theme;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.library.ad.AdLibraryContext;
import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.BaseActivity;
import com.dradavan.newlynx.view.dialog.RewardDialog;
import com.dradavan.newlynx.view.vip.MemberActivity;

public class KeyboardThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

  /**
   * Page indexes in the pager's child order; onPageSelected compares against the literal 1, which
   * must stay equal to calculatePosition.
   */
  private static final int normalPosition = 0;

  private static final int calculatePosition = 1;

  private Toolbar toolbar;
  private TextView title;
  /**
   * Each theme has a "use" button, a "used" marker and a selection mark; normalUse and
   * calculateUse switch them as mutually exclusive sets.
   */
  private View normalUse;
  private View normalUsed;
  private View normalSelected;
  private View calculateUse;
  private View calculateUsed;
  private View calculateSelected;
  private View leftIndicator;
  private View rightIndicator;
  private AlertDialog showRewardAdsDialog;

  /**
   * Created lazily by showWaitingDialog and reused on later calls rather than rebuilt.
   */
  private AlertDialog mWaitingDialog;


  /**
   * Does nothing when the waiting dialog was never created or is already hidden, so ad callbacks
   * can call it unconditionally.
   */
  private void dismissWaitingDialog() {
    if(mWaitingDialog != null && mWaitingDialog.isShowing()) {
      mWaitingDialog.dismiss();
    }
  }

  /**
   * Only changes visibility; callers write the preference themselves before calling this.
   */
  private void normalUse(){
    normalUse.setVisibility(View.GONE);
    normalUsed.setVisibility(View.VISIBLE);
    normalSelected.setVisibility(View.VISIBLE);

    calculateUse.setVisibility(View.VISIBLE);
    calculateUsed.setVisibility(View.GONE);
    calculateSelected.setVisibility(View.GONE);
  }

  private void calculateUse(){
    normalUse.setVisibility(View.VISIBLE);
    normalUsed.setVisibility(View.GONE);
    normalSelected.setVisibility(View.GONE);

    calculateUse.setVisibility(View.GONE);
    calculateUsed.setVisibility(View.VISIBLE);
    calculateSelected.setVisibility(View.VISIBLE);
  }

  /**
   * Confirms the calculator theme after it is granted; the dialog closes only through the rip
   * view's click listener.
   */
  private void showEarnedRewardDialog() {
    View contentView = LayoutInflater.from(this).inflate(
            R.layout.dialog_for_show_after_rewarded, null);
    View ripView = contentView.findViewById(R.id.show_video_rip);

    TextView earnedTitle = contentView.findViewById(R.id.reward_video_dialog_title);
    earnedTitle.setText(R.string.earned_camouflage);

    final AlertDialog showRewardDialog = new AlertDialog.Builder(this).create();

    ripView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showRewardDialog.dismiss();
      }
    });
    // The content view is set after show() so that it replaces the layout the AlertDialog installs
    // when first shown.
    showRewardDialog.show();
    showRewardDialog.setContentView(contentView);
  }

  /**
   * Offers the rewarded ad. OK shows the waiting spinner and then plays the ad, either from cache
   * or after a load; Cancel opens MemberActivity instead.
   */
  private void showIfShowAdsDialog() {
    final RewardDialog dialog = new RewardDialog(this, getString(R.string.break_in_reward_video_dialog_title2));
    dialog.setOnOkListener(new RewardDialog.OnOkListener() {
      @Override
      public void ok() {
        showWaitingDialog();

        // With a cached ad it plays at once; otherwise a load runs, onSuccess plays it, and
        // onFailure only removes the spinner, leaving the theme unchanged.
        if(AdManager.hasCache("10")){
          showReward();
        }else{
          AdManager adManager = new AdManager("10");
          adManager.setRequestListener(new OnRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AdInfo cacheInfo) {
              dismissWaitingDialog();
              showReward();
            }

            @Override
            public void onFailure(AdInfo cacheInfo) {
              dismissWaitingDialog();
            }
          });
          adManager.load();
        }

        // The offer dialog closes right away, while the load continues and finishes through the
        // listener above.
        dialog.dismiss();
      }
    });
    dialog.setOnCancelListener(new RewardDialog.OnCancelListener() {
      @Override
      public void cancel() {
        dialog.dismiss();

        // show member layout
        Intent intent = new Intent(KeyboardThemeActivity.this, MemberActivity.class);
        startActivity(intent);
      }
    });
    dialog.show();
  }


  /**
   * The theme is granted only from onUserEarnedReward, so closing the ad before the reward leaves
   * the classic theme in place.
   */
  private void showReward(){
    dismissWaitingDialog();

    AdManager adManager = new AdManager("10");
    adManager.setAdEventListener(new OnAdEventListener() {
      @Override
      public void onUserEarnedReward(AdInfo cacheInfo, int remainingLoads) {
        super.onUserEarnedReward(cacheInfo, remainingLoads);
        //do something after watch ad sucess
        afterReward();
      }
    });
    FrameLayout layout = new FrameLayout(this);
    adManager.show(layout);

    if(showRewardAdsDialog != null) {
      showRewardAdsDialog.dismiss();
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.keyboard_theme_content);
    // The ad library gets this activity before any AdManager here is created or shown.
    AdLibraryContext.initActivity(this);
    LynxUtils.setApplovinView();
    toolbar = findViewById(R.id.title);
    toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    toolbar.setTitle("");
    title = findViewById(R.id.action_title);
    title.setText(R.string.set_menu_pretend_mode);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.action_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    normalUse = findViewById(R.id.btn_keyboard_normal_use);
    normalUsed = findViewById(R.id.btn_keyboard_normal_used);
    normalSelected = findViewById(R.id.normal_select);
    calculateUse = findViewById(R.id.btn_keyboard_calculate_use);
    calculateUsed = findViewById(R.id.btn_keyboard_calculate_used);
    calculateSelected = findViewById(R.id.calculator_select);
    leftIndicator = findViewById(R.id.left_indicator);
    rightIndicator = findViewById(R.id.right_indicator);
    KeyboardThemeViewPager viewPager = findViewById(R.id.viewPager);
    viewPager.addOnPageChangeListener(this);
    // The starting page follows the stored choice for the current user name.
    if(LynxPreferences.getInstance().isUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences())) {
      viewPager.setCurrentItem(calculatePosition);
    }else{
      viewPager.setCurrentItem(normalPosition);
    }

    normalUse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FirebaseStatistics.camouflageClassic();

          // Classic needs no ad or membership, so the preference is cleared and the buttons
          // updated immediately.
          LynxPreferences.getInstance().setIsUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences(), false);
          showText(R.string.classic_keyboard_toast);
          normalUse();
      }
    });

    calculateUse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // members get the calculator theme without watching a reward ad
          if(IabPreference.isMember()){
            afterReward();
          }else{
            showIfShowAdsDialog();
          }
      }
    });
  }


  private void showText(int id){
    Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    FirebaseStatistics.camouflageBack();
  }

  private void showWaitingDialog(){
    View parent = LayoutInflater.from(this).inflate(R.layout.waiting_layout, null);
    ImageView imageView = parent.findViewById(R.id.leaving_img);
    // Pivots are half the image's own width and height, so it spins about its centre, one turn
    // every 1500 ms, repeating without end.
    Animation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(1500L);
    rotate.setRepeatCount(Animation.INFINITE);
    imageView.startAnimation(rotate);

    // The single instance gets a freshly inflated layout on every call.
    if (mWaitingDialog == null) {
      mWaitingDialog = new AlertDialog.Builder(this, R.style.TranslucentTheme).create();
    }
    mWaitingDialog.show();
    mWaitingDialog.setContentView(parent);

    // Back and outside touches can't close it; only dismissWaitingDialog does, once the ad is
    // ready or has failed.
    mWaitingDialog.setCancelable(false);
    mWaitingDialog.setCanceledOnTouchOutside(false);
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  @Override
  public void onPageSelected(int i) {
    // Page 1 (calculator) shows the right indicator, and any other page shows the left one.
    if(i == 1) {
      leftIndicator.setVisibility(View.GONE);
      rightIndicator.setVisibility(View.VISIBLE);
    }else{
      leftIndicator.setVisibility(View.VISIBLE);
      rightIndicator.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }


  @Override
  protected void onResume() {
    super.onResume();
    // Re-reading the preference here keeps the buttons correct after returning from MemberActivity
    // or from the ad.
    if(LynxPreferences.getInstance().isUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences())) {
      calculateUse();
    }else{
      normalUse();
    }
  }

    @Override
    public void afterReward(){
    long now = System.currentTimeMillis();
    PreferencesHelper.put(LynxUtils.CALCULATOR_TIME, Long.valueOf(now));
        PreferencesHelper.put("showedCalculator", Boolean.FALSE);
        FirebaseStatistics.camouflageCalculator();
    LynxPreferences.getInstance().setIsUseCalculateTheme(LynxPreferences.getInstance().getUserNamePreferences(), true);
    calculateUse();
    showEarnedRewardDialog();
    }
}
