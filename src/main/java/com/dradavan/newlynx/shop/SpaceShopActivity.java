/*
 * Runs the storage-space subscription shop with three tiers: 50GB at position 0, 200GB at 1 and
 * 1000GB at 2. On creation it asks PurchaseListPresenter for the product ids already bought. Its
 * callback marks those tiers as bought, moves the selection to the highest tier still open and
 * disables the buy button once three ids come back. PurchaseNoticePresenter reports a purchase to
 * the server through purchaseNoticeView. That callback resends once after a server or not-exist
 * error, records success per user in LynxPreferences and shows a result dialog. Dismissing either
 * result dialog queries the purchased list again, so the tiers refresh.
 */
package com.dradavan.newlynx.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.SkuDetails;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.presenter.IPurchaseListView;
import com.dradavan.newlynx.presenter.IPurchaseNoticeView;
import com.dradavan.newlynx.presenter.PurchaseListPresenter;
import com.dradavan.newlynx.presenter.PurchaseNoticePresenter;
import com.dradavan.newlynx.shop.util.IabBroadcastReceiver;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.BaseActivity;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class SpaceShopActivity extends BaseActivity {
   private final String TAG = "SpaceShop";
   /**
    * Index of the selected tier: 0 low, 1 medium, 2 high, or -1 when none is selected; it starts
    * at 2 so the high tier is the default.
    */
   private int mCurrentSelectPosition = 2;
   private PurchaseListPresenter purchaseListPresenter;
   private PurchaseNoticePresenter purchaseNoticePresenter;
   private SpaceGoodsView lowGoodView, mediumGoodView, highGoodView;
   private View limitlayout;
   private MaterialDialog materialDialog;
   private CircleProgressDialog waitingDialog;
   private final String MEDIUM_SPACE = "200GB";
   private final String HIGH_SPACE = "1000GB";
   private final String LOW_SPACE = "50GB";
   private View mBuyBtn;
   IabBroadcastReceiver mBroadcastReceiver;
   /**
    * Ordered to match the view positions 0, 1 and 2.
    */
   private final String[] productIdlist = new String[]{
           LOW_SPACE_GOOD,
           MEDIUM_SPACE_GOOD,
           HIGH_SPACE_GOOD};
   private final int RC_REQUEST = 888;
   private List<SkuDetails> mSkuDetailList;
   private boolean isSupport = false;
   /**
    * Set after the first resend and never cleared here, so within one activity instance only the
    * first server or not-exist error leads to another noticePurchase call.
    */
   private boolean isSecondNotice = false;

   public static final String LOW_SPACE_GOOD = "subs_lynx_monthly_50gb";
   public static final String MEDIUM_SPACE_GOOD = "subs_lynx_monthly_200gb";
   public static final String HIGH_SPACE_GOOD = "subs_lynx_monthly_1000gb";
   public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

   /**
    * The waiting dialog is dismissed on every outcome except the path that resends, where it stays
    * up until the second answer arrives.
    */
   private IPurchaseNoticeView purchaseNoticeView = new IPurchaseNoticeView() {
      @Override
      public void onSuccess() {
         LynxLog.d(TAG, "notice purchase success, give space !");
         if (waitingDialog != null) {
            waitingDialog.dismiss();
         }
         // Records the purchase before the dialog, so the stored flag does not depend on what the
         // user does with the dialog.
         setNoticedSuccess();
         showShoppingSuccess();
      }

      @Override
      public void onServerError(String errorCode, String errorMessage) {

         // The resend needs a non-empty currentPurchaseJson; with none, or after one resend, this
         // gives up and shows the failure dialog.
         if (isSecondNotice || purchaseListPresenter == null || TextUtils.isEmpty(currentPurchaseJson)) {
            LynxLog.d(TAG, "Second notice purchase fail,Over!");
            if (waitingDialog != null) {
               waitingDialog.dismiss();
            }
            showShoppingFail();
         } else {
            LynxLog.d(TAG, "First notice purchase fail, notice again!");
            purchaseNoticePresenter.noticePurchase(currentPurchaseJson);
            isSecondNotice = true;
         }
      }

      @Override
      public void onNetworkError() {
         LynxLog.d(TAG, "notice purchase fail, NetworkError");
         if (waitingDialog != null) {
            waitingDialog.dismiss();
         }
         showShoppingFail();
      }

      @Override
      public void onTokenError() {
         LynxLog.d(TAG, "notice purchase fail, TokenError");
         if (waitingDialog != null) {
            waitingDialog.dismiss();
         }
         DialogUtil.showAccountExceptionDialog(SpaceShopActivity.this);
      }

      @Override
      public void onPurchaseAlreadyNotifiedError() {
         LynxLog.d(TAG, "notice purchase success, purchase has been used!!");
         if (waitingDialog != null) {
            waitingDialog.dismiss();
         }
         // The server already counted this purchase, so it is still recorded as noticed, yet the
         // user sees the failure dialog.
         setNoticedSuccess();
         showShoppingFail();
      }

      @Override
      public void onPurchaseNotExistError() {
         if (isSecondNotice || purchaseListPresenter == null || TextUtils.isEmpty(currentPurchaseJson)) {
            LynxLog.d(TAG, "Second notice purchase success,but purchase not exit,Over!");
            if (waitingDialog != null) {
               waitingDialog.dismiss();
            }
            showShoppingFail();
         } else {
            LynxLog.d(TAG, "First notice purchase success,but purchase not exit , notice again!");
            purchaseNoticePresenter.noticePurchase(currentPurchaseJson);
            isSecondNotice = true;
         }
      }
   };

   /**
    * Receives the product ids the account already owns and updates the three tier views to match.
    */
   private IPurchaseListView purchaseListView = new IPurchaseListView() {
      @Override
      public void onSuccess(ArrayList<String> productIds) {
         LynxLog.d(TAG, "Query has buy purchase success! size = " + productIds.size());
         // A bought tier gets state 2, so its click listener ignores it. If it was the selected
         // tier, the selection drops to -1. Example: with ids [subs_lynx_monthly_1000gb] and the
         // default position 2, the high view becomes 2 and the position becomes -1. The fallback
         // below then finds the medium view in state 1 and calls select(1).
         for (int i = 0; i < productIds.size(); i++) {
            String purchasedProductId = productIds.get(i);
            if (purchasedProductId.equals(HIGH_SPACE_GOOD)) {
               if (mCurrentSelectPosition == 2) {
                  mCurrentSelectPosition = -1;//撤销掉默认选中
               }
               highGoodView.setStatue(2);
               limitlayout.setEnabled(false);
            } else if (purchasedProductId.equals(MEDIUM_SPACE_GOOD)) {
               if (mCurrentSelectPosition == 1) {
                  mCurrentSelectPosition = -1;
               }
               mediumGoodView.setStatue(2);
            } else if (purchasedProductId.equals(LOW_SPACE_GOOD)) {
               lowGoodView.setStatue(2);
               if (mCurrentSelectPosition == 0) {
                  mCurrentSelectPosition = -1;
               }
            }
         }
         // The fallback tries high, then medium, then low, and takes the first tier still in state
         // 1; if all three are bought, the position stays -1.
         if (mCurrentSelectPosition == -1) {
            if (highGoodView.getState() == 1) {
               select(2);
            } else if (mediumGoodView.getState() == 1) {
               select(1);
            } else if (lowGoodView.getState() == 1) {
               select(0);
            }
         }

         // Compares the raw list size, so repeated ids also count toward the three.
         if (productIds.size() >= 3) {
            mBuyBtn.setEnabled(false);
         } else {
            mBuyBtn.setEnabled(true);
         }
      }


      // Server and network errors only log, so the tiers and the buy button keep their current
      // state.
      @Override
      public void onServerError(String errorCode, String errorMessage) {
         LynxLog.d(TAG, "Query has buy purchase success: ServerError ");
      }

      @Override
      public void onNetworkError() {
         LynxLog.d(TAG, "Query has buy purchase fail: NetworkError");
      }

      @Override
      public void onTokenError() {
         LynxLog.d(TAG, "Query has buy purchase success: TokenError ");
         DialogUtil.showAccountExceptionDialog(SpaceShopActivity.this);
      }
   };

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_space_shop);
      Toolbar toolbar = findViewById(R.id.title);
      setSupportActionBar(toolbar);
      toolbar.setTitleTextColor(getResources().getColor(R.color.white));
      toolbar.setNavigationIcon(R.drawable.action_back);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Statistics.clickQuitShop();
            FirebaseStatistics.buyBack();
            finish();
         }
      });
      // initLayout must run before the query, since the list callback touches the goods views,
      // limitlayout and mBuyBtn.
      initLayout();
      mBuyBtn = findViewById(R.id.buy_btn);

      purchaseListPresenter = new PurchaseListPresenter(purchaseListView);
      purchaseNoticePresenter = new PurchaseNoticePresenter(purchaseNoticeView);
      purchaseListPresenter.queryPurchasedList();
      Statistics.showSpaceShop();
   }




   /**
    * Binds the three goods views to positions 0 to 2. A click selects a view only while it is in
    * state 1, so bought (2) and already-selected (3) tiers ignore taps.
    */
   private void initLayout() {
      lowGoodView = findViewById(R.id.first_goods);
      lowGoodView.setPosition(0);
      lowGoodView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (lowGoodView.getState() == 1) {
               select(lowGoodView.getPosition());
            }
         }
      });
      mediumGoodView = findViewById(R.id.second_goods);
      mediumGoodView.setPosition(1);
      mediumGoodView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mediumGoodView.getState() == 1) {
               select(mediumGoodView.getPosition());

            }
         }
      });
      highGoodView = findViewById(R.id.third_goods);
      highGoodView.setPosition(2);
      highGoodView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (highGoodView.getState() == 1) {
               select(highGoodView.getPosition());
            }
         }
      });
      // Looked up before the select call below, because selecting position 2 toggles this layout.
      limitlayout = findViewById(R.id.limit_layout);
      select(mCurrentSelectPosition);//设置默认选中项
   }

   /**
    * Reverts the old selection to state 1, then marks the new position with state 3. limitlayout's
    * selected flag follows the high tier. With mCurrentSelectPosition at -1 nothing is reverted. A
    * position outside 0 to 2 clears the old selection, selects no view, and is still stored.
    */
   private void select(int position) {
      if (mCurrentSelectPosition == 0) {
         lowGoodView.setStatue(1);
      } else if (mCurrentSelectPosition == 1) {
         mediumGoodView.setStatue(1);
      } else if (mCurrentSelectPosition == 2) {
         highGoodView.setStatue(1);
         limitlayout.setSelected(false);
      }
      if (position == 0) {
         lowGoodView.setStatue(3);
      } else if (position == 1) {
         mediumGoodView.setStatue(3);
      } else if (position == 2) {
         highGoodView.setStatue(3);
         limitlayout.setSelected(true);
      }
      mCurrentSelectPosition = position;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Unregisters the billing receiver only if one was assigned.
      if (mBroadcastReceiver != null) {
         unregisterReceiver(mBroadcastReceiver);
      }

      // Closes a result dialog still on screen so it does not outlive the activity's window.
      if (materialDialog != null) {
         materialDialog.dismiss();
      }
   }

   @Override
   public void onBackPressed() {
      // Logs the same exit statistics as the toolbar's back arrow before the default back
      // handling.
      Statistics.clickQuitShop();
      FirebaseStatistics.buyBack();
      super.onBackPressed();
   }

   private void showRemindDialog() {
   }

   /**
    * The button only dismisses the dialog. The dismiss listener then refreshes the purchased list,
    * so the tiers reflect whatever the server now reports.
    */
   private void showShoppingFail() {
      materialDialog = new MaterialDialog(this)
              .setTitle(R.string.shopping_space_fail_title)
              .setMessage(R.string.shopping_space_fail_message)
              .setPositiveButton(getString(R.string.shopping_space_fail_button)
                      , new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                            materialDialog.dismiss();
                         }
                      }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                    purchaseListPresenter.queryPurchasedList();
                 }
              });
      materialDialog.show();
   }

   private String currentBuySpace = "";
   private String currentPurchaseJson = "";

   private void showShoppingSuccess() {
      // The message is formatted with currentBuySpace. The button finishes the activity, and any
      // dismissal also triggers a new purchased-list query.
      materialDialog = new MaterialDialog(this)
              .setTitle(R.string.shopping_space_success_title)
              .setMessage(getString(R.string.shopping_space_success_message, currentBuySpace))
              .setPositiveButton(getString(R.string.shopping_space_success_button)
                      , new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                            finish();
                         }
                      }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                    purchaseListPresenter.queryPurchasedList();

                 }
              });
      materialDialog.show();
   }


   private void showWaitingNoticeDialog() {
      waitingDialog = new CircleProgressDialog(this);
      waitingDialog.setMessage(getString(R.string.waiting_notice_shopping));
      waitingDialog.show();
   }


   /**
    * Maps currentBuySpace ("50GB", "200GB" or "1000GB") to the matching per-user purchase
    * preference and writes an empty value under the current user name. Any other value, including
    * the initial empty string, writes nothing.
    */
   public void setNoticedSuccess() {
      LynxPreferences preferences = LynxPreferences.getInstance();
      String currentName = preferences.getUserNamePreferences();
      if (currentBuySpace.equals(LOW_SPACE)) {
         preferences.setLowSpacePurchase(currentName, "");
      } else if (currentBuySpace.equals(MEDIUM_SPACE)) {
         preferences.setMediumSpacePurchase(currentName, "");
      } else if (currentBuySpace.equals(HIGH_SPACE)) {
         preferences.setHighSpacePurchase(currentName, "");
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only logs the result and leaves handling to the superclass.
      LynxLog.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
      super.onActivityResult( requestCode,  resultCode,  data);
   }
}
