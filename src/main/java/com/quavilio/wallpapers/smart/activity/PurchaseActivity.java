/*
 * Shows a premium-upgrade dialog and runs the purchase of one non-consumable product through
 * BillingProcessor. onCreate creates the processor only when the billing service is available. The
 * buy button starts the purchase, and its result passes through onActivityResult to the processor,
 * which then calls one of the IBillingHandler callbacks. A completed purchase stores a flag,
 * broadcasts UPDATE_PREMIUM_FIELDS and restarts MainActivity as a fresh task. A billing error only
 * shows a toast and broadcasts, and onBillingInitialized copies an existing purchase into
 * PremiumChecker.
 */
package com.quavilio.wallpapers.smart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;

import java.util.ArrayList;

public class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private static final String TAG = "PurchaseActivity";

    // Request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    // SKU of the premium upgrade (non-consumable)
    public static final String SKU_PREMIUM = "unlock_premium_smart";

    // The list of SKUs
    private ArrayList<String> mSkuList = new ArrayList<>();

    /**
     * Action of the broadcast sent after a purchase or a billing error, so receivers can refresh
     * premium-dependent views.
     */
    public static final String UPDATE_PREMIUM_FIELDS = "UPDATE_PREMIUM_FIELDS";

    public static boolean DEBUG = false;

    private boolean readyToPurchase = false;
    /**
     * Null when the billing service is unavailable; the button and lifecycle methods check for
     * null, while the handler callbacks come only from this processor.
     */
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_dialog);

        ButterKnife.bind(this);

        // public license key is read from the resources
        String base64EncodedPublicKey = getString(R.string.bill_key);
        // When the service is unavailable, bp stays null and the buy button only shows an alert.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (isAvailable) {
            bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        }
    }


    /**
     * Broadcasts first, then starts MainActivity with CLEAR_TASK and NEW_TASK, which removes the
     * current task's activities so the user lands in a fresh MainActivity.
     */
    private void informListeners() {
        sendBroadcast(new Intent(UPDATE_PREMIUM_FIELDS));
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.finish();
    }


    // User clicked the "Upgrade to Premium" button.
    public void onUpgradeAppButtonClicked() {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        // The alert does not stop the method; with bp null, nothing further happens.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (!isAvailable){
            /*check the Google PLay services*/
            alert("Please, update Google Play Service!");
        }
        if (bp != null) {
            bp.purchase(this, SKU_PREMIUM);
        }
    }

    /*SHOW DIALOG for premium purchase*/
    public static void showPurchaseDialog(Context context) {
        Intent purchase = new Intent(context, PurchaseActivity.class);
        context.startActivity(purchase);
    }


    @OnClick(R.id.buyPremiumBtn)
    public void buyPremium() {
        onUpgradeAppButtonClicked();
    }

    @OnClick(R.id.declinePurchaseBtn)
    public void declineBuy() {
        finish();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    /**
     * Logs at error level, then shows the message in an alert prefixed with "Error: ".
     */
    void complain(String message) {
        Log.e(TAG, "**** Ultra App Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Gives the processor first chance at the result, since purchase results arrive here and
        // trigger the handler callbacks.
        if (bp != null) {
            if (!bp.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBillingInitialized() {
        Log.d(TAG, "onBillingInitialized: ");
        readyToPurchase = true;
        // The listing details are only logged.
        SkuDetails sku = bp.getPurchaseListingDetails(SKU_PREMIUM);
        // The stored flag is only raised, never cleared. Example: after a reinstall, isPremium is
        // false while isPurchased is true, so true is stored.
        if (!PremiumChecker.isPremium(this) && bp.isPurchased(SKU_PREMIUM)) {
            PremiumChecker.storePremium(this,true);
        }
        Log.d(TAG, "onBillingInitialized : isPurchased: " + bp.isPurchased(SKU_PREMIUM));
        Log.d(TAG, "onBillingInitialized: sku" + sku);
        Log.d(TAG, "onBillingInitialized: is Premium" + PremiumChecker.isPremium(this));
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d(TAG, "onProductPurchased() called with: productId = [" + productId + "], details = [" + details + "]");
        // Stores the processor's current purchase state for SKU_PREMIUM under "premium_unlocked",
        // whatever productId was passed.
        PreferencesUtil.savePrefs(this, "premium_unlocked", bp.isPurchased(SKU_PREMIUM));
        informListeners();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d(TAG, "onBillingError() called with: errorCode = [" + errorCode + "], error = [" + error + "]");
        Toast.makeText(this,"Error occurred during purchasing process. Please, try it again. Error code:" + errorCode,Toast.LENGTH_SHORT).show();
        // Broadcasts on error too, so listeners refresh even when nothing was bought.
        sendBroadcast(new Intent(UPDATE_PREMIUM_FIELDS));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored() called");
        // Only logs the owned products; no premium flag is stored here.
        for (String sku : bp.listOwnedProducts())
            Log.d(TAG, "Owned Managed Product: " + sku);
    }
}
