/*
 * Action names that fragments put on intents, and the callbacks through which a fragment hands an
 * intent or URI to its host.
 */
package com.talrolio.fwjz.fragment;

import android.content.Intent;
import android.net.Uri;

public interface OnFragmentEventListener {
    public final static String Hangqing = "Hangqing";
    public final static String HomeMainTrade = "HomeMainTrade";
    public final static String HomeMainHelp = "HomeMainHelp";
    public final static String HomeMainSelf = "HomeMainSelf";
    public final static String HomeMainGonggao = "HomeMainGonggao";
    public final static String Login = "Login";
    public final static String BuyTo = "BuyTo";
    public final static String SellTO = "SellTO";

    /**
     * Returns an Intent, which the callers shown here ignore.
     */
    public Intent onIntentEvent(Intent intent);

    public Uri onUriEvent(Uri uri);
}
