/*
 * Runs one Google Play in-app purchase for the product id passed in the "plan" extra, reports it
 * to the server over the shared socket, then returns to MainActivity. Control moves through
 * billing callbacks: onCreate calls initialize, which connects the BillingClient; a successful
 * setup queries product details, each returned product launches the billing flow, and the purchase
 * listener consumes each purchase the flow reports. A successful consume leads to handlePurchase,
 * which emits AppendLicence_ and reopens MainActivity after two seconds, while a lost billing
 * connection or a failed consume closes the activity instead.
 */
package com.xd.chat.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.socket.IOSocket;

import org.json.JSONObject;

public class playstore extends AppCompatActivity {

    /**
     * Built in initialize and used by every later step, so the query, launch and consume methods
     * all assume it exists and is connected.
     */
    private BillingClient billingClient;

    /**
     * Called by the billing library when a purchase flow ends; only an OK result with a non-null
     * list is acted on, so cancelled or failed flows do nothing and the activity stays open.
     */
    private final PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // getExtras() is used without a null check, so this activity must be started with a "plan"
        // extra.
        Toast.makeText(getApplicationContext(), getIntent().getExtras().getString("plan"), Toast.LENGTH_LONG).show();
        initialize(getIntent().getExtras().getString("plan"));
    }

    void initialize(String plan) {
        // Registering purchaseListener here is what routes the outcome of launchBillingFlow back
        // to consumePurchase.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup goes on to the product query; any other setup result leaves the
                // activity open with nothing further started.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("[Billing]====>", "SUCCESS Initialize the BillingClient");
                    querySkuDetails(plan);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Losing the billing service connection ends this screen instead of retrying the
                // connection.
                finish();
            }
        });
    }

    private void querySkuDetails(String plan) {
        // The plan string is used directly as the product id and queried as a one-time INAPP
        // product, which fits consumePurchase consuming it afterwards.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(plan)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    Log.e("[Billing]====>", String.valueOf(productDetailsList) + ":");
                    // Each product in the result launches its own billing flow; an empty list
                    // launches nothing and leaves the activity open.
                    for (ProductDetails productDetails : productDetailsList) {
                        Log.e("=====> (billing)", productDetails.getTitle() + " | " + productDetails.getProductId());
                        initiatePurchase(productDetails);
                    }
                }
        );
    }

    private void initiatePurchase(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Shows the Play purchase sheet over this activity; the result arrives later in
        // purchaseListener, not as this call's return value.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    private void consumePurchase(Purchase purchase) {
        // The purchase is consumed by its token, and handlePurchase runs only after that consume
        // reports OK.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handlePurchase(purchase);
                } else {
                    // A failed consume closes the screen without emitting anything to the server.
                    finish();
                }
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        Log.e("=====> (billing)", "SUCCESS");
        Log.e("=====> (billing)", purchase.getOrderId() + ":");
        Log.e("=====> (billing)", purchase + ":");

        try {
            // The product id is read back from the purchase's own JSON rather than taken from the
            // plan extra; a parse error or missing key skips the emit silently, but the delayed
            // restart below still runs.
            JSONObject myJson = new JSONObject(purchase.getOriginalJson());
            String productId = myJson.getString("productId");
            Log.e("====>", productId);

            JSONObject obj = new JSONObject();
            // The payload of username, type "playstore" and plan goes to the server's
            // AppendLicence_ event, whose reply ConnectionManager passes to
            // MainActivity.DialogStoreSuccess.
            obj.put("username", MainActivity.getInstance().xd.get_username());
            obj.put("type", "playstore");
            obj.put("plan", productId);
            IOSocket.getInstance().getIoSocket().emit("AppendLicence_", obj);
        } catch (Exception ignored) {
        }

        // Runs whether or not the emit succeeded; after 2000 ms it opens MainActivity and closes
        // this screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(playstore.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }
}
