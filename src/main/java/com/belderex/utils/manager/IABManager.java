/*
 * Wraps the in-app billing service held in mService, which callers must assign before any method
 * that uses it. getAvailableItems asks the service for details of three fixed product ids and
 * keeps the raw JSON strings. checkBoughtItems fetches owned purchases and keeps their ids; for
 * each one it may move the ad-free deadline forward and relaunch the app. initList then combines
 * both lists into IABItem entries for products not yet owned, and buyItem starts the purchase flow
 * for one id. All of this state lives in one lazily created shared instance.
 */
package com.belderex.utils.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.data.IABItem;
import com.belderex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IABManager {

    private static String TAG = "IABManager";
    private static IABManager manager = null;
    private boolean isInitialized = false;
    /**
     * Bound billing service; nothing in this class assigns it, so it must be set before
     * checkBoughtItems, getAvailableItems or buyItem run.
     */
    public IInAppBillingService mService;
    /**
     * Raw JSON detail strings from the last successful getSkuDetails call; while still null,
     * initList leaves the offer list empty.
     */
    private ArrayList<String> responseList;
    /**
     * Product ids from the last successful getPurchases call, kept in the same order as the
     * purchase-data list of that response.
     */
    private ArrayList<String> ownedSkus;
    private List<IABItem> iabListItems = new ArrayList<>();

    public static IABManager getInstance() {
        if (manager == null) {
            manager = new IABManager();
        }

        return manager;
    }

    /**
     * Only sets a flag and does no setup; a second call just logs an error.
     */
    public void init() {
        if (isInitialized) {
            Log.e(TAG, "already initialized");
        } else {
            Log.d(TAG, "initialized");
            isInitialized = true;
        }
    }

    public void checkBoughtItems() {
        Log.d(TAG, " checking bought items...");
        Bundle ownedItems = null;
        try {
            // Billing API version 3, product type inapp, and a null continuation token, so only
            // the first page of purchases is read.
            ownedItems = mService.getPurchases(3, Config.IAB_PACKAGE, "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        int response = 0;
        if (ownedItems != null) {
            // A response code of 0 means success; any other code leaves ownedSkus as it was
            // before.
            response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (purchaseDataList != null) {
                    // The loop length comes from the purchase-data list while the ids come from
                    // ownedSkus, relying on the service returning both lists in the same order and
                    // length.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String sku = ownedSkus.get(i);
                        Log.d(TAG, " you are owning sku:" + sku);
                        setIapItemBought(sku);
                    }
                }
            }
        }
    }

    public void getAvailableItems() {
        // Availabe-Items:
        ArrayList<String> skuList = new ArrayList<>();

        // getSkuDetails reports details only for these three ids, so a new product has to be added
        // here to be offered.
        skuList.add("ta_ad_free_15_16");
        skuList.add("ta_ad_free_16_17");
        skuList.add("ta_ad_free_17_18");

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Log.d(TAG, "getAvailableItems querySkus: " + querySkus.toString());

        Bundle skuDetails;
        try {
            skuDetails = mService.getSkuDetails(3, Config.IAB_PACKAGE, "inapp", querySkus);
            Log.d(TAG, "getAvailableItems skuDetails: " + skuDetails.toString());
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                // The previous list is replaced only on success; after a remote failure or a
                // non-zero code the old list stays.
                responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            }
        } catch (RemoteException re) {
            Log.d(TAG, "getAvailableItems skuDetails-Exception: " + re.toString());
        }
    }

    /**
     * Call after getAvailableItems and checkBoughtItems so both lists are filled; the offer list
     * is rebuilt from scratch, and any JSON parse error is passed on to the caller.
     */
    public void initList() throws JSONException{
        iabListItems.clear();

        if (responseList != null) {
            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);

                String title = object.getString("title");
                // Products whose title starts with '*' are left out of the offer list.
                if(!title.substring(0, 1).equals("*")) {
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    // Keeps only the text before the first '(', so "Ad free (App)" becomes "Ad
                    // free " with its trailing space.
                    title = title.substring(0, title.indexOf('('));
                    String description = object.getString("description");
                    String currency = object.getString("price_currency_code");

                    Log.d(TAG," item: " + sku + "; price : " + price + " " + object.toString());

                    boolean owningThisSku = false;
                    String owned_sku = "";
                    // Linear scan of the owned ids, so a product already bought is not offered
                    // again.
                    for(int i = 0; i < ownedSkus.size(); i = i + 1 ) {
                        owned_sku = ownedSkus.get(i);

                        if(owned_sku.equals(sku)) {
                            owningThisSku = true;
                        }
                    }

                    if (!owningThisSku) {
                        iabListItems.add(new IABItem(sku,price, currency, title, description));
                    }

                }
            }
        }
    }

    /**
     * The result reaches the calling activity's onActivityResult with request code 1001; if the
     * response has no BUY_INTENT, no dialog is shown.
     */
    public void buyItem(String sku, Activity activity) {
        Bundle buyIntentBundle;
        try {
            buyIntentBundle = mService.getBuyIntent(3, Config.IAB_PACKAGE, sku, "inapp", "DEVELOPER_PAYLOAD_PLACEHOLDER");

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            Log.d(TAG, " Buy Dialog");
            if (pendingIntent != null) {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),1001, new Intent(), 0,0,0);
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each known product id maps to a fixed epoch-seconds deadline, and unknown ids keep -1. A
     * value is stored only if it is later than the current one, so owning all three products ends
     * with ta_ad_free_17_18's value, 1531612800, whatever order the purchases arrive in.
     */
    private void setIapItemBought(String sku) {
        long timestamp = -1;
        switch (sku) {
            case "ta_ad_free_17_18": timestamp = 1531612800; break; // 2018-07-15 00:00:00 UTC
            case "ta_ad_free_16_17": timestamp = 1500076800; break; // 2017-07-15 00:00:00 UTC
            case "ta_ad_free_15_16": timestamp = 1468540800; break; // 2016-07-15 00:00:00 UTC
        }
        if (timestamp > Utils.getHideAdsUntil()) {
            Log.d(TAG, " Ad-Free until  " + String.valueOf(timestamp));
            Utils.setHideAdsUntil(timestamp);

            // Restart main activity:
            String packageName = BaseApplication.getContext().getPackageName();
            Intent launch_intent = BaseApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            // Relaunches the app's launcher activity; CLEAR_TOP removes any activities above it if
            // it is already in the task.
            launch_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getContext().startActivity(launch_intent);
        }
    }

    /**
     * Returns the internal list itself, which every initList call clears and fills again.
     */
    public List<IABItem> getIabItems() { return iabListItems; }
}
