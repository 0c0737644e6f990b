/*
 * Static helpers used across screens: date reformatting, clipboard copy, toasts, an empty-string
 * check, store and share intents, and ad placement. Ads go into RelativeLayout containers that the
 * caller supplies. showNativeAd waits briefly; createNativeAdHolder then swaps a freshly inflated
 * ad layout into the container, and the ads SDK binds the ad into that holder. Banner ads use the
 * SDK held by the application object.
 */
package letest.quotes.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midanix.AdsSDK;
import com.midanix.NativeUnifiedAdsFullViewHolder;
import com.midanix.NativeUnifiedAdsViewHolder;
import com.midanix.R;
import com.midanix.nativead.NativeAdsUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import letest.quotes.MyApplication;

public class AppUtils {

    /**
     * Turns a year-month-day string into day, abbreviated month and year joined by dashes. It
     * returns an empty string for null, for the literal "null" in any case, or for text that fails
     * to parse. Month names follow the default locale.
     */
    public static String formatDate(String dateStr) {
        String str = "";
        if (dateStr != null && !dateStr.equalsIgnoreCase("null")) {
            // format of the date
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Without strict parsing, out-of-range fields such as month 13 would roll over into a
            // later date instead of throwing ParseException.
            inputFormat.setLenient(false); // this is important!

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            outputFormat.setLenient(false); // this is important!

            try {
                Date thedate = inputFormat.parse(dateStr);
                str = outputFormat.format(thedate);
                System.out.println(outputFormat.format(thedate));

            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
        return str;
    }

    public static void copyToClipboard(Context context, String textToCopy) {
        // Below API 11 only the older text clipboard exists; newer levels store a ClipData
        // labelled "Copied Text".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textToCopy);
            Toast.makeText(context, "Text is Copied", Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",
                    textToCopy);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Text is Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context,String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static NativeUnifiedAdsViewHolder createNativeAdHolder(RelativeLayout rl_native_ads, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(rl_native_ads.getContext());
        View nativeAdLayout = inflater.inflate(layoutId, null, false);
        // Clearing the container first means a repeat call replaces the previous ad instead of
        // stacking another view.
        rl_native_ads.removeAllViews();
        rl_native_ads.addView(nativeAdLayout);
        return new NativeUnifiedAdsFullViewHolder(rl_native_ads);
    }

    public static void showBannerAd(Activity activity, RelativeLayout layout){
        // Does nothing unless the application's ads SDK, the activity and the layout are all
        // present.
        if (MyApplication.getInstance().getAdsSdk() != null && activity != null && layout != null) {
            MyApplication.getInstance().getAdsSdk().setAdoptiveBannerAdsOnView(layout, activity);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }

    public static void showNativeAd(Activity activity, RelativeLayout layout, boolean isAdChoicesInLeft, int layoutId) {
        if (AdsSDK.getInstance() != null) {
            // new Handler() uses the calling thread's looper, so callers must be on a looper
            // thread such as the main thread. The null checks run when the delayed runnable fires,
            // 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout != null&&activity!=null) {
                        NativeAdsUIUtil.bindUnifiedNativeAd(activity, AppUtils.createNativeAdHolder(layout, layoutId), isAdChoicesInLeft);
                    }
                }
            }, 100);
        }
    }

    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }


    public static void shareApp(String text, Context context) {
        // The link prefix ends at "id=" and is completed with the package name when the extra is
        // set.
        String message = text + " \n \nDownload " + context.getString(R.string.app_name) + " app. \nLink : " + "http://play.google.com/store/apps/details?id=";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message + context.getPackageName());
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }



}
