/*
 * Holds the chosen ad provider and a network API client, and reads and writes the ad flags kept
 * through PreferenceHelper. The static helpers take a Context and treat a null one as no ads, or
 * as a no-op. resetAdShown clears the stored choice, so isAdShown falls back to its transfer-based
 * default.
 */
package ads;

import android.content.Context;

import retrofit2.Retrofit;

import adapi.AdApi;
import utils.PreferenceHelper;
import transfer.TransferHelper;

public class AdManager {

    public enum AdProvider {
        AD_NONE, AD_XM, AD_GOOGLE, AD_ADHUB, AD_HUAWEI, AD_FACEBOOK;

        /**
         * Builds a fresh array on each call, in declaration order, so a caller can modify it
         * without affecting other callers.
         */
        public static AdProvider[] allProviders() {
            return new AdProvider[]{AD_NONE, AD_XM, AD_GOOGLE, AD_ADHUB, AD_HUAWEI, AD_FACEBOOK};
        }
    }

    /**
     * Defaults to AD_XM. The field is public and mutable.
     */
    public AdProvider provider = AdProvider.AD_XM;
    public Context context;
    public AdApi api;

    public AdManager(Context context) {
        this.context = context;
        // If building the client throws, the stack trace is printed and api stays null, so code
        // that uses api must handle null.
        try {
            this.api = new Retrofit.Builder().baseUrl("https://config.vendor.example/").build().create(AdApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean isServerAdEnabled(Context context) {
        if (context == null) return false;
        PreferenceHelper instance = PreferenceHelper.getInstance(context);
        // Returns false when the server flag has never been stored.
        return instance.getBoolean("Third_Party_Ad_Support_From_Server", false);
    }



    public static boolean isAdShown(Context context) {
        if (context == null) return false;
        boolean transfer = TransferHelper.isTransfer(context);
        PreferenceHelper instance = PreferenceHelper.getInstance(context);
        // A stored value wins. Otherwise ads show exactly when TransferHelper.isTransfer is false:
        // with no stored value and isTransfer true, the result is false.
        return instance.getBoolean("Third_Party_Ad_Show", !transfer);
    }

    public static void resetAdShown(Context context) {
        if (context != null) {
            PreferenceHelper instance = PreferenceHelper.getInstance(context);
            instance.remove("Third_Party_Ad_Show");
        }
    }

    public static void setAdShown(Context context, boolean isTestMode) {
        if (context != null) {
            PreferenceHelper instance = PreferenceHelper.getInstance(context);
            // Stores the given flag as the ad-show setting. It overrides the transfer-based
            // default until resetAdShown removes it.
            instance.putBoolean("Third_Party_Ad_Show", isTestMode);
        }
    }

}
