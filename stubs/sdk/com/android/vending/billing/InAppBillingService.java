// Stand-in for the Play Store's in-app billing service (what binds to
// "com.android.vending.billing.InAppBillingService.BIND"), kept in memory. Hand an instance to
// bindService as the binder. Every SKU asked for exists, priced from the number in its name (2
// cents per unit, e.g. "...50coins" costs $1.00). Every purchase is answered unpaid (cancelled)
// and nothing is owned, unless the test calls setPaid(sku) or setOwned(sku).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Set<String> paidSkus = new HashSet<String>();
    /** Owned purchases: token -> purchase data JSON. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private int purchaseCount;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** From now on, purchases of this SKU are paid. */
    public synchronized void setPaid(String sku) {
        paidSkus.add(sku);
    }

    /** The account owns one (unconsumed) purchase of this SKU. */
    public synchronized void setOwned(String sku) {
        addPurchase(sku, context.getPackageName(), "");
    }

    /** The result code the purchase screen opened by the last getBuyIntent ends with. */
    public synchronized int purchaseResultCode() {
        return resultCode;
    }

    /**
     * The data that purchase screen ends with: when paid it carries the purchase (its SKU, the
     * developer payload and a token), which is then owned until consumed.
     */
    public synchronized Intent purchaseResultData() {
        return resultData;
    }

    private String addPurchase(String sku, String packageName, String payload) {
        purchaseCount++;
        String token = "token-" + purchaseCount + "-" + sku;
        String json = String.format(Locale.US,
                "{\"orderId\":\"GPA.%d\",\"packageName\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,"
                        + "\"purchaseState\":0,\"developerPayload\":\"%s\",\"purchaseToken\":\"%s\"}",
                purchaseCount, packageName, sku, System.currentTimeMillis(), payload, token);
        owned.put(token, json);
        return json;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String digits = sku.replaceAll("\\D", "");
            // A SKU without digits is priced by its length: "gold" gives 4 × 20000 = 80000 micros,
            // "$0.08"; Play reads a set price.
            long micros = (digits.isEmpty() ? sku.length() : Long.parseLong(digits)) * 20000;
            details.add(String.format(Locale.US,
                    "{\"productId\":\"%s\",\"type\":\"%s\",\"price\":\"$%d.%02d\",\"price_amount_micros\":%d,"
                            + "\"price_currency_code\":\"USD\",\"title\":\"%s\",\"description\":\"%s\"}",
                    sku, type, micros / 1000000, micros / 10000 % 100, micros, sku, sku));
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * Opens the purchase screen for one SKU, which pays if setPaid(sku) was called before and is
     * cancelled otherwise; its answer is purchaseResultCode / purchaseResultData.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        resultData = new Intent();
        if (paidSkus.contains(sku)) {
            resultCode = Activity.RESULT_OK;
            resultData.putExtra("RESPONSE_CODE", RESULT_OK);
            // Paid purchases are owned from this call on, before any screen opens; Play adds them
            // only once the buyer pays.
            resultData.putExtra("INAPP_PURCHASE_DATA", addPurchase(sku, packageName, developerPayload));
        } else {
            resultCode = Activity.RESULT_CANCELED;
            resultData.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        // No item or signature lists here, unlike Play's v3 answer.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
