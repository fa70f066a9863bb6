/*
 * Runs an in-app subscription shop for three storage plans, shown as three goods cards. On
 * creation it builds the cards, starts billing setup in the background, and asks the server which
 * plans the account already owns. Owned cards are locked, and the selection moves to the largest
 * plan still free. The buy button starts the billing purchase flow for the selected SKU. A
 * successful purchase stores its token per account in SettingsStore and sends it to the server
 * through PurchaseNotifier, retrying once. The server's answer then opens a success or fail
 * dialog, and dismissing that dialog runs the ownership query again.
 */
package com.dradavan.lynx.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.analytics.Analytics;
import com.dradavan.lynx.api.PurchaseNotifier;
import com.dradavan.lynx.api.PurchaseQuery;
import com.dradavan.lynx.api.PurchaseQueryListener;
import com.dradavan.lynx.api.ShopNoticeListener;
import com.dradavan.lynx.shop.billing.IabBroadcastReceiver;
import com.dradavan.lynx.shop.billing.IabHelper;
import com.dradavan.lynx.shop.billing.IabResult;
import com.dradavan.lynx.shop.billing.Purchase;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.view.BaseActivity;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.lynx.view.dialog.LoadingDialog;
import com.dradavan.newlynx.R;

import java.util.ArrayList;

public class SpaceShopActivity extends BaseActivity implements
		IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Index in skus matches card position: 0 is 50GB, 1 is 200GB and 2 is 1000GB, and the buy
	 * button reads skus[selectedPosition].
	 */
	public static String SKU_1000GB = "subs_lynx_monthly_1000gb";
	public static String SKU_50GB = "subs_lynx_monthly_50gb";
	private static final String logTag = "SpaceShop";
	private SpaceGoodsView firstGoods;
	private SpaceGoodsView secondGoods;
	private SpaceGoodsView thirdGoods;
	// -1 means no goods is selected
	private int selectedPosition = 2;
	private View limitLayout;
	/**
	 * These labels go into purchasedSpace, which fills the success message and tells clearPurchase
	 * which stored token to blank.
	 */
	private final String label50GB = "50GB";
	private final String label200GB = "200GB";
	private final String label1000GB = "1000GB";
	/**
	 * Order must match the card positions set in initGoods, or the buy button would buy a
	 * different plan than the highlighted card.
	 */
	private final String[] skus = new String[] { SKU_50GB,
			"subs_lynx_monthly_200gb", SKU_1000GB };
	/**
	 * Given to launchPurchaseFlow; the billing result comes back through onActivityResult, which
	 * hands it to iabHelper.
	 */
	private final int requestCode = 888;
	private View buyButton;
	IabBroadcastReceiver iabReceiver;
	IabHelper iabHelper;

	/**
	 * Set only after billing setup succeeds; the buy button and onDestroy both check it.
	 */
	private boolean iabReady = false;
	private AlertDialogBuilder dialog;
	private LoadingDialog loadingDialog;

	/**
	 * Allows exactly one resend of the notice per purchase; it is reset to false each time a
	 * purchase succeeds.
	 */
	private boolean noticeRetried = false;
	private PurchaseNotifier purchaseNotifier;
	/**
	 * Receives the server's answer to notifyPurchase; every branch except a pending retry closes
	 * the waiting dialog.
	 */
	private ShopNoticeListener noticeListener = new ShopNoticeListener() {
		@Override
		public void onSuccess() {
			LogUtil.info(logTag, "notice purchase success, give space !");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			clearPurchase();
			showSuccessDialog();
		}

		@Override
		public void onPurchaseNotFound() {
			// On the first not-found answer the same token is sent again and the flag is set. A
			// second not-found answer falls through to the fail dialog.
			if (noticeRetried == false && purchaseQuery != null
					&& !TextUtils.isEmpty(purchaseToken)) {
				LogUtil.info(logTag,
						"First notice purchase success,but purchase not exit , notice again!");
				purchaseNotifier.notifyPurchase(purchaseToken);
				noticeRetried = true;
			} else {
				LogUtil.info(logTag,
						"Second notice purchase success,but purchase not exit,Over!");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				showFailDialog();
			}
		}

		@Override
		public void onPurchaseUsed() {
			LogUtil.info(logTag,
					"notice purchase success, purchase has been used!!");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The server reports the token as already used, so the stored token for this plan is
			// blanked even though a fail dialog follows.
			clearPurchase();
			showFailDialog();
		}

		@Override
		public void onNetworkError() {
			LogUtil.info(logTag, "notice purchase fail, NetworkError");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Unlike the success and used cases, a network error keeps the stored token and does
			// not retry.
			showFailDialog();
		}

		@Override
		public void onTokenError() {
			LogUtil.info(logTag, "notice purchase fail, TokenError");
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// No dialog here; the token error is handled by AccountHelper.
			AccountHelper.handleTokenError(SpaceShopActivity.this);
		}

		@Override
		public void onFailure(String message, String actionTitle) {
			// Same single-retry rule as onPurchaseNotFound: resend once, then show the fail
			// dialog.
			if (noticeRetried == false && purchaseQuery != null
					&& !TextUtils.isEmpty(purchaseToken)) {
				LogUtil.info(logTag, "First notice purchase fail, notice again!");
				purchaseNotifier.notifyPurchase(purchaseToken);
				noticeRetried = true;
			} else {
				LogUtil.info(logTag, "Second notice purchase fail,Over!");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				showFailDialog();
			}
		}
	};
	/**
	 * Applies the server's list of owned SKUs to the cards and to the buy button.
	 */
	private PurchaseQueryListener queryListener = new PurchaseQueryListener() {
		@Override
		public void onPurchasesLoaded(ArrayList<String> buyList) {
			LogUtil.info(logTag, "Query has buy purchase success! size = "
					+ buyList.size());
			// Each owned SKU sets its card to state 2, which card clicks ignore. If that card was
			// selected, selectedPosition drops to -1. Owning 1000GB also disables limitLayout.
			for (int i = 0; i < buyList.size(); i++) {
				String sku = buyList.get(i);
				if (sku.equals(SKU_1000GB)) {
					if (selectedPosition == 2) {
						selectedPosition = -1;
					}
					thirdGoods.setStatue(2);
					limitLayout.setEnabled(false);
				} else if (sku.equals("subs_lynx_monthly_200gb")) {
					if (selectedPosition == 1) {
						selectedPosition = -1;
					}
					secondGoods.setStatue(2);
				} else if (sku.equals(SKU_50GB)) {
					firstGoods.setStatue(2);
					if (selectedPosition == 0) {
						selectedPosition = -1;
					}
				}
			}
			// Picks the largest card still in state 1. For example, if 1000GB is owned while
			// position 2 is selected, the selection becomes -1, and selectGoods(1) picks 200GB. If
			// no card is in state 1, the selection stays -1.
			if (selectedPosition == -1) {
				if (thirdGoods.getState() == 1) {
					selectGoods(2);
				} else if (secondGoods.getState() == 1) {
					selectGoods(1);
				} else if (firstGoods.getState() == 1) {
					selectGoods(0);
				}
			}
			// With three or more owned SKUs nothing is left to buy, so the button is disabled.
			if (buyList.size() >= 3) {
				buyButton.setEnabled(false);
			} else {
				buyButton.setEnabled(true);
			}
		}

		@Override
		public void onTokenError() {
			LogUtil.info(logTag, "Query has buy purchase success: TokenError ");
			AccountHelper.handleTokenError(SpaceShopActivity.this);
		}

		@Override
		public void onServerError(String message, String actionTitle) {
			LogUtil.info(logTag, "Query has buy purchase success: ServerError ");
		}

		@Override
		public void onNetworkError() {
			LogUtil.info(logTag, "Query has buy purchase fail: NetworkError");
		}
	};
	private PurchaseQuery purchaseQuery;
	private String purchasedSpace = "";
	private String purchaseToken = "";

	/**
	 * Returns the previous card to state 1 and marks the new one with state 3; limitLayout's
	 * selected state follows card 2. When selectedPosition is -1, no card is reset, so an owned
	 * card keeps state 2.
	 */
	private void selectGoods(int position) {
		if (selectedPosition == 0) {
			firstGoods.setStatue(1);
		} else if (selectedPosition == 1) {
			secondGoods.setStatue(1);
		} else if (selectedPosition == 2) {
			thirdGoods.setStatue(1);
			limitLayout.setSelected(false);
		}
		if (position == 0) {
			firstGoods.setStatue(3);
		} else if (position == 1) {
			secondGoods.setStatue(3);
		} else if (position == 2) {
			thirdGoods.setStatue(3);
			limitLayout.setSelected(true);
		}
		selectedPosition = position;
	}

	private void showNotSupportedDialog() {
		// The button only closes the dialog; the screen stays open.
		dialog = new AlertDialogBuilder(this).setMessage(
				R.string.space_shop_not_support).addButton(1, R.string.lynx_ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void showWaitingDialog() {
		// Dismissed by noticeListener once the server answers, except while a retry is pending.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getString(R.string.waiting_notice_shopping));
		loadingDialog.show();
	}

	private void showSuccessDialog() {
		// The button closes the whole screen. Dismissing the dialog reruns the ownership query so
		// the cards show the new plan.
		dialog = new AlertDialogBuilder(this)
				.setTitle(R.string.shopping_space_success_title)
				.setMessageText(getString(R.string.shopping_space_success_message,
						purchasedSpace))
				.setButton(getString(R.string.shopping_space_success_button),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						purchaseQuery.query();
					}
				});
		dialog.show();
	}

	private void showFailDialog() {
		// Dismissing, by the button or otherwise, reruns the ownership query to refresh the card
		// states.
		dialog = new AlertDialogBuilder(this)
				.setTitle(R.string.shopping_space_fail_title)
				.setMessage(R.string.shopping_space_fail_message)
				.setButton(getString(R.string.shopping_space_fail_button),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						purchaseQuery.query();
					}
				});
		dialog.show();
	}

	/**
	 * Card clicks act only when the card is in state 1, so taps on owned or already selected cards
	 * do nothing. The final call marks the default selection before any query result arrives.
	 */
	private void initGoods() {
		firstGoods = (SpaceGoodsView) findViewById(R.id.first_goods);
		firstGoods.setPosition(0);
		firstGoods.setSpace(getString(R.string.first_pay_title));
		firstGoods.setPrice(getString(R.string.first_pay_price));
		firstGoods.setDetail(getString(R.string.first_pay_detail));
		firstGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (firstGoods.getState() == 1) {
					selectGoods(firstGoods.getPosition());
				}
			}
		});

		secondGoods = (SpaceGoodsView) findViewById(R.id.second_goods);
		secondGoods.setPosition(1);
		secondGoods.setSpace(getString(R.string.second_pay_title));
		secondGoods.setPrice(getString(R.string.second_pay_price));
		secondGoods.setDetail(getString(R.string.second_pay_detail));
		secondGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (secondGoods.getState() == 1) {
					selectGoods(secondGoods.getPosition());
				}
			}
		});

		thirdGoods = (SpaceGoodsView) findViewById(R.id.third_goods);
		thirdGoods.setPosition(2);
		thirdGoods.setSpace(getString(R.string.third_pay_title));
		// Only the third card shows an original and a current price.
		thirdGoods.setPriceInfo(getString(R.string.third_pay_original_price),
				getString(R.string.third_pay_now_price));
		thirdGoods.setDetail(getString(R.string.third_pay_detail));
		thirdGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (thirdGoods.getState() == 1) {
					selectGoods(thirdGoods.getPosition());
				}
			}
		});
		limitLayout = findViewById(R.id.limit_layout);
		selectGoods(selectedPosition);
	}

	@Override
	public void onIabBroadcast() {
	}

	/**
	 * Blanks the stored token for the plan named in purchasedSpace. If purchasedSpace matches no
	 * label, nothing is changed.
	 */
	public void clearPurchase() {
		SettingsStore store = SettingsStore.getInstance();
		String account = store.getAccount();

		if (purchasedSpace.equals(label50GB)) {
			store.set50GBToken(account, "");
		} else if (purchasedSpace.equals(label200GB)) {
			store.set200GBToken(account, "");
		} else if (purchasedSpace.equals(label1000GB)) {
			store.set1000GBToken(account, "");
		}
	}

	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(logTag, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			// onDestroy sets iabHelper to null after disposing it, so a callback that arrives
			// later returns here.
			if (iabHelper == null)
				return;
			if (result.isSuccess()) {
				Analytics.trackPurchaseSuccess(selectedPosition);
				SettingsStore store = SettingsStore.getInstance();
				String account = store.getAccount();
				// The token is stored for the account before the notice is sent; only a success or
				// a used answer clears it.
				purchaseToken = purchase.getToken();
				if (purchase.getSku().equals(SKU_50GB)) {
					purchasedSpace = label50GB;
					store.set50GBToken(account, purchaseToken);
				} else if (purchase.getSku().equals("subs_lynx_monthly_200gb")) {
					purchasedSpace = label200GB;
					store.set200GBToken(account, purchaseToken);
				} else if (purchase.getSku().equals(SKU_1000GB)) {
					purchasedSpace = label1000GB;
					store.set1000GBToken(account, purchaseToken);
				}
				purchaseNotifier.notifyPurchase(purchaseToken);
				// Resets the retry allowance for this new token; the waiting dialog stays open
				// until noticeListener answers.
				noticeRetried = false;
				showWaitingDialog();
				Log.d(logTag, "Purchase successful.");
			} else {
				// Failures are only tracked and logged, with no dialog for the user.
				switch (result.getResponse()) {
				// billing response: user canceled
				case 1:
					Analytics.trackPurchaseFailure(selectedPosition, "Cancel");
					Log.d(logTag, "Purchase BILLING_RESPONSE_RESULT_USER_CANCELED.");
					break;
				// billing response: item already owned
				case 7:
					Analytics.trackPurchaseFailure(selectedPosition, "Purchased");
					Log.d(logTag, "Purchase BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED.");
					break;
				default:
					Analytics.trackPurchaseFailure(selectedPosition, "Error: " + result.getMessage());
					Log.d(logTag, result.getMessage());
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(logTag, "onActivityResult(" + requestCode + "," + resultCode
				+ "," + data);
		// While iabHelper is null, results are neither handled nor passed to super.
		if (iabHelper != null) {
			if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				LogUtil.info(logTag, "onActivityResult handled by IABUtil.");
			}
		}
	}

	@Override
	public void onBackPressed() {
		Analytics.trackShopClose();
		ActionTracker.shopClosed();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_shop);
		Toolbar toolbar = (Toolbar) findViewById(R.id.title);
		toolbar.setTitle(R.string.space_shop_title);
		initToolbar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(R.drawable.action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackShopClose();
				ActionTracker.shopClosed();
				finish();
			}
		});
		initGoods();

		LogUtil.info(logTag, "Creating IAB helper.");
		iabHelper = new IabHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
		iabHelper.enableDebugLogging(false);
		Log.d(logTag, "Starting setup.");
		// Setup runs asynchronously. If it fails, iabReady stays false and the buy button shows
		// the not-supported dialog. The broadcast receiver is registered only after setup
		// succeeds.
		iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(IabResult result) {
				Log.d(logTag, "Setup finished.");
				if (!result.isSuccess()) {
					LogUtil.error("Problem setting up in-app billing: " + result);
					return;
				}
				if (iabHelper == null) {
					return;
				}
				iabReady = true;
				iabReceiver = new IabBroadcastReceiver(SpaceShopActivity.this);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				registerReceiver(iabReceiver, broadcastFilter);
			}
		});
		buyButton = findViewById(R.id.buy_btn);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionTracker.buyClicked();
				// Guards the skus index; the selection is -1 when the query found no card left to
				// pick.
				if (selectedPosition < 0 || selectedPosition > 2) {
					return;
				}
				Analytics.trackBuyClick(selectedPosition);
				if (iabHelper == null || !iabReady) {
					Analytics.trackPurchaseFailure(selectedPosition, "Unsupported");
					ActionTracker.billingUnsupported();
					showNotSupportedDialog();
				} else {
					try {
						// The current account is passed as the extra data of the purchase. A
						// PurchaseFlowException is only printed, with no dialog.
						iabHelper.launchPurchaseFlow(SpaceShopActivity.this,
								skus[selectedPosition], requestCode,
								purchaseListener, SettingsStore.getInstance().getAccount());

					} catch (IabHelper.PurchaseFlowException e) {
						e.printStackTrace();
					}
				}
			}
		});
		purchaseQuery = new PurchaseQuery(queryListener);
		purchaseNotifier = new PurchaseNotifier(noticeListener);
		purchaseQuery.query();
		Analytics.trackShopOpen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if billing setup succeeded, hence the null check.
		if (iabReceiver != null) {
			unregisterReceiver(iabReceiver);
		}
		Log.d(logTag, "Destroying helper.");
		// The helper is disposed only when setup reached the ready state; clearing it stops the
		// late callbacks in purchaseListener.
		if (iabHelper != null && iabReady) {
			iabHelper.dispose();
			iabHelper = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
