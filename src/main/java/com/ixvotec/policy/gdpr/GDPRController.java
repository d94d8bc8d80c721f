/*
 * Keeps the privacy-policy consent in a private prefs file and tells callers which country rules
 * apply. showGDPRDialog reads the stored agreement and either reports it at once or shows a dialog
 * whose buttons store the answer and then call the listener. The country checks share getCountry,
 * which prefers the SIM's country and falls back to the default locale.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.tiles2.R;

import java.util.Locale;

/**
 * The user's consent to the privacy policy (GDPR): asks once, keeps the answer in prefs.
 */
public class GDPRController {
    private static final String PREFS_NAME = "gdpr";
    private static final String KEY_AGREED = "key_gdpr_agreed";
    private static final String KEY_AD_STAY_INFORMED = "key_gdpr_ad_stay_informed";
    /** EU/EEA members, the UK and Switzerland. */
    private static final String ENFORCED_COUNTRIES =
            "AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,IS,LI,NO,GB,CH";

    public interface IAgreeListener {
        void onGDPRAgreed(boolean isAgreed);
    }

    /** Country from the SIM, else from the locale; the activity may be null. */
    public static boolean checkIsCN(Activity activity) {
        return "CN".equals(getCountry(activity));
    }

    public static boolean checkIsGDPREnforcedCountry(Context context) {
        String country = getCountry(context);
        // Wrapping both the list and the code in commas makes the match whole-code only: "DE"
        // finds ",DE," while a partial such as "E" finds nothing. An empty country gives false.
        return !TextUtils.isEmpty(country) && ("," + ENFORCED_COUNTRIES + ",").contains("," + country + ",");
    }

    /**
     * Reports true at once if the user agreed before; else asks. The answer is stored and
     * reported to the listener.
     */
    public static void showGDPRDialog(final Activity activity, final IAgreeListener listener) {
        // Only a stored true skips the dialog; a user who declined before (stored false) is asked
        // again.
        if (prefs(activity).getBoolean(KEY_AGREED, false)) {
            listener.onGDPRAgreed(true);
            return;
        }
        // Not cancelable, so back or an outside tap cannot close it and the listener always hears
        // from one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, listener, true);
                    }
                })
                .setNegativeButton(R.string.gdpr_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, listener, false);
                    }
                })
                .show();
    }

    /**
     * Kept under its own key, apart from the policy agreement that showGDPRDialog checks.
     */
    public static void setGDPRAgreedAdStayInformed(Activity activity, boolean hasAgreed) {
        prefs(activity).edit().putBoolean(KEY_AD_STAY_INFORMED, hasAgreed).apply();
    }

    /** Whether the user has agreed to the current policy. */
    public static boolean checkIfGDPRAgreedPolicyUpdates(Activity activity) {
        return prefs(activity).getBoolean(KEY_AGREED, false);
    }

    private static void answer(Activity activity, IAgreeListener listener, boolean agreed) {
        // The answer is stored before the listener runs, so a check made inside the listener
        // already sees it; apply updates prefs in memory at once and writes to disk later.
        prefs(activity).edit().putBoolean(KEY_AGREED, agreed).apply();
        listener.onGDPRAgreed(agreed);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With a null context the SIM is skipped; e.g. SIM "de" gives "DE", and with no SIM code the
     * locale's country is used, which may be "".
     */
    private static String getCountry(Context context) {
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm == null ? null : tm.getSimCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.US);
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
