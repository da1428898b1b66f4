/*
 * Wraps the Play Store in-app billing AIDL service, API version 3, for the game. init binds to the
 * billing service, and onServiceConnected stores the stub and tells the init listener; the other
 * calls need that stub. A purchase opens a buy screen with a payload built from the product id,
 * package and time. The result comes back through onActivityResult, which the host Activity must
 * forward. There the payload is matched, and consumable items are consumed before purchaseOk.
 * Product details are queried on a background thread and parsed from JSON with libGDX Json.
 */
package com.symenia.games.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayIAPManager implements ServiceConnection, IAPInterface{
    Activity activity;
    IInAppBillingService iapService;
    /**
     * Request code for buy screens; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_CODE = 1001;
    IAPInitListener initListener;
    IAPPurchaseListener iapPurchaseListener;
    /**
     * The consumable flag and payload describe the single purchase in flight. A new purchase
     * overwrites both, so only the latest purchase's result can match.
     */
    boolean purchaseConsumable;
    String purchasePayload;
    Json json;

    public GooglePlayIAPManager(Activity activity) {
        this.activity = activity;
        json = new Json();
        // Unknown keys in Play's JSON are skipped instead of failing the parse into ProductGO or
        // PurchaseDataGO.
        json.setIgnoreUnknownFields(true);
        json.setIgnoreDeprecated(true);
    }

    @Override
    public void init(final IAPInitListener initListener) {
        this.initListener = initListener;
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricts binding to the Play Store package so no other app can answer the billing
        // action.
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iapService = IInAppBillingService.Stub.asInterface(service);
        // initListener is set in init before binding, so it is present when this runs.
        initListener.connected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        iapService = null;
        initListener.disconnected();
    }

    public void destroy(){
        // Unbinds only while a service is held; after onServiceDisconnected clears iapService,
        // nothing is unbound.
        if (iapService != null) {
            activity.unbindService(this);
        }
    }

    @Override
    public void querySkus(final Array<String> skus, final IAPSKUQueryListener listener) {
        // getSkuDetails is a blocking remote call, so it runs on a new thread; listener callbacks
        // arrive on that thread, not the UI thread.
        new Thread(new Runnable() {
            public void run() {
                Bundle skuDetails = new Bundle();
                ArrayList skuList = new ArrayList();
                for(int i=0; i<skus.size;i++)
                    skuList.add(skus.get(i));
                skuDetails.putStringArrayList("ITEM_ID_LIST", skuList);

                try {
                    // Before the service connects, iapService is null, and the
                    // NullPointerException is caught below and reported as queryError.
                    Bundle skuResults = iapService.getSkuDetails(3,activity.getPackageName(), "inapp", skuDetails);
                    int response = skuResults.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> skuDetailedList =
                                skuResults.getStringArrayList("DETAILS_LIST");

                        Array<ProductGO> products = new Array<ProductGO>();
                        // A bad entry calls queryError and the loop continues, so the listener can
                        // get both calls. For example, three details with one bad entry give one
                        // queryError, then queryOk with two products.
                        for (int i = 0; i < skuDetailedList.size(); ++i) {
                            try {
                                ProductGO product = json.fromJson(ProductGO.class, skuDetailedList.get(i));
                                products.add(product);
                            } catch (SerializationException e) {
                                e.printStackTrace();
                                listener.queryError();
                            }
                        }
                        listener.queryOk(products);
                    } else{
                        listener.queryError();
                    }
                }catch (RemoteException| NullPointerException e){
                    listener.queryError();
                }
            }
        }).start();
    }

    @Override
    public void purchaseConsumable(final String productId, final IAPPurchaseListener iapPurchaseListener) {
        try {
            this.iapPurchaseListener = iapPurchaseListener;
            purchaseConsumable = true;
            // Payload has the form productId-package-millis, so each purchase gets its own value
            // for onActivityResult to compare.
            purchasePayload = productId+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
            Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(),productId, "inapp", purchasePayload);
            // A missing BUY_INTENT leaves pendingIntent null; the NullPointerException is caught
            // and reported as purchaseError.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    REQUEST_CODE, new Intent(), Integer.valueOf(0),
                    Integer.valueOf(0), Integer.valueOf(0));
        } catch (RemoteException|IntentSender.SendIntentException |NullPointerException e) {
            iapPurchaseListener.purchaseError();
        }
    }

    @Override
    public void purchaseNonConsumable(final String productId, final IAPPurchaseListener iapPurchaseListener) {
        try {
            this.iapPurchaseListener = iapPurchaseListener;
            purchaseConsumable = false;
            purchasePayload = productId+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
            Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(),productId, "inapp", purchasePayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // A missing BUY_INTENT is reported as success for productId without any purchase
            // screen. This catch leaves out NullPointerException, so a call before the service
            // connects throws to the caller.
            if(pendingIntent==null){
                this.iapPurchaseListener.purchaseOk(productId);
            }
            else {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        REQUEST_CODE, new Intent(), Integer.valueOf(0),
                        Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (RemoteException|IntentSender.SendIntentException e) {
            iapPurchaseListener.purchaseError();
        }
    }

    @Override
    public void restorePurchases(IAPRestoreListener listener) {
        //NOT IN GOOGLE PLAYSTORE
    }

    public void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // A result with no data or no purchase data gives no listener callback at all.
        if (requestCode == REQUEST_CODE) {
            if(data!=null && data.hasExtra("INAPP_PURCHASE_DATA")){
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if(resultCode==Activity.RESULT_OK){
                    PurchaseDataGO purchaseDataGO = json.fromJson(PurchaseDataGO.class, purchaseData);
                    // The payload must equal the one from the latest purchase call; anything else
                    // is reported as an error.
                    if(purchaseDataGO.developerPayload.equals(purchasePayload)){
                        if(purchaseConsumable){
                            try {
                                // Consuming runs on the thread that delivered the activity result;
                                // a response of 0 means success.
                                int result = iapService.consumePurchase(3, activity.getPackageName(), purchaseDataGO.purchaseToken);
                                if(result == 0){ //if result is different to 0 it means error
                                    iapPurchaseListener.purchaseOk(purchaseDataGO.productId);
                                }
                                else{
                                    iapPurchaseListener.purchaseError();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                iapPurchaseListener.purchaseError();
                            }
                        }
                        else {
                            // Non-consumables are not consumed, so they stay owned and appear in
                            // getPurchases.
                            iapPurchaseListener.purchaseOk(purchaseDataGO.productId);
                        }
                    }
                    else{
                        iapPurchaseListener.purchaseError();
                    }
                }
                else{
                    iapPurchaseListener.purchaseError();
                }
            }
        }
    }

    @Override
    public Array<PurchaseDataGO> getPurchases() {
        try {
            Array<PurchaseDataGO> result = new Array<PurchaseDataGO>();
            Bundle respGetPurchasedItems = iapService.getPurchases(3, activity.getPackageName(), "inapp", null);
            int responseGetPurchasedItems = respGetPurchasedItems.getInt("RESPONSE_CODE");
            if(responseGetPurchasedItems == 0){
                List<String> ownedSkus =
                        respGetPurchasedItems.getStringArrayList(
                                "INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    PurchaseDataGO purchaseDataGO = json.fromJson(PurchaseDataGO.class, ownedSkus.get(i));
                    result.add(purchaseDataGO);
                }
            }
            else
                return null;

            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean consumeProduct(PurchaseDataGO purchaseData){
        try {
            int result = iapService.consumePurchase(3, activity.getPackageName(), purchaseData.purchaseToken);
            // Returns true only for response code 0; a remote failure returns false.
            return result == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
