// Stand-in for the Play billing service, which can't be had here. It answers unpaid: no purchases
// (unless a test calls setPurchased), buys refused with BILLING_UNAVAILABLE and no BUY_INTENT, and
// SKU details from a catalogue file (JSON array of Play SKU details objects).
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class BillingStandIn extends IInAppBillingService.Stub {
    private static final String TAG = "BillingStandIn";
    private static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3, RESULT_ERROR = 6;

    private final File catalogue;
    private String purchasedSku;
    private long purchaseTimeMillis;

    public BillingStandIn(File catalogue) {
        this.catalogue = catalogue;
    }

    /** For tests only: from now on this one purchase is reported. */
    public void setPurchased(String sku, long purchaseTimeMillis) {
        this.purchasedSku = sku;
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (purchasedSku != null && "inapp".equals(type)) {
            Map<String, Object> purchase = new HashMap<>();
            purchase.put("packageName", packageName);
            purchase.put("productId", purchasedSku);
            purchase.put("purchaseTime", purchaseTimeMillis);
            purchase.put("purchaseState", 0);
            skus.add(purchasedSku);
            data.add(new JSONObject(purchase).toString());
            signatures.add("");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try (Scanner scanner = new Scanner(catalogue, "UTF-8")) {
            JSONArray items = new JSONArray(scanner.useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (wanted != null && wanted.contains(item.getString("productId"))
                        && type.equals(item.optString("type", "inapp"))) {
                    details.add(item.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the catalogue " + catalogue, e);
            result.putInt("RESPONSE_CODE", RESULT_ERROR);
            return result;
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }
}
