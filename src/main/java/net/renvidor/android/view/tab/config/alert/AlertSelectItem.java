/*
 * Holds one alert-sound choice for AdapterAlert: a title, the sound Uri (null for a label row),
 * and whether it is selected.
 */
package net.renvidor.android.view.tab.config.alert;

import android.net.Uri;

public class AlertSelectItem {

    boolean mSelected;
    String mTitle;
    Uri mUri;

    public AlertSelectItem(String mTitle, Uri mUri, boolean mSelected) {
        this.mTitle = mTitle;
        this.mUri = mUri;
        this.mSelected = mSelected;
    }

}
