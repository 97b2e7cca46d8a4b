package com.ixvotec.gdpr.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR consent: whether the player is in a country where it applies, and the two consents the
 * player gave (ads that keep them informed, and policy updates), kept in the app's preferences.
 */
public class GdprManager {

    public interface ConsentListener {
        void onConsentChanged(boolean consent);
    }

    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_AD_STAY_INFORMED = "ad_stay_informed";
    private static final String KEY_POLICY_UPDATES = "policy_updates";

    /** The EEA and the United Kingdom, by ISO country code. */
    private static final Set<String> ENFORCED_COUNTRIES = new HashSet<String>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no",
            "gb"));

    /** By the network's country, else the SIM's, else the device's locale. */
    public static boolean isEnforcedCountry(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = manager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return ENFORCED_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }

    public static boolean isAdStayInformedAgreed(Activity activity) {
        return prefs(activity).getBoolean(KEY_AD_STAY_INFORMED, false);
    }

    public static boolean isPolicyUpdatesAgreed(Activity activity) {
        return prefs(activity).getBoolean(KEY_POLICY_UPDATES, false);
    }

    public static void setAdStayInformedAgreed(Activity activity, boolean agreed) {
        prefs(activity).edit().putBoolean(KEY_AD_STAY_INFORMED, agreed).apply();
    }

    /** Asks for both consents at once; the answer is stored, then told to listener. */
    public static void showDialog(final Activity activity, final ConsentListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean consent = which == DialogInterface.BUTTON_POSITIVE;
                prefs(activity).edit().putBoolean(KEY_AD_STAY_INFORMED, consent)
                        .putBoolean(KEY_POLICY_UPDATES, consent).apply();
                listener.onConsentChanged(consent);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Your data")
                .setMessage("May we show you ads that fit your interests, and tell you when our privacy policy changes?")
                .setPositiveButton("Agree", answer)
                .setNegativeButton("Disagree", answer)
                .setCancelable(false)
                .show();
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
