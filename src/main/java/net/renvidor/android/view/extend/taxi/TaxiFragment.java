package net.renvidor.android.view.extend.taxi;

import android.app.Activity;

import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.view.Mi3CommonFragment;

/**
 * Base of the pages that a Taxi host (the tab screen) shows. mActivity, setActivity, hideKeyboard,
 * onReload, isWebBackpress and onBackPressed come from Mi3CommonFragment; this adds the host and
 * the listener through which the host hands server events to the page.
 */
public abstract class TaxiFragment extends Mi3CommonFragment {

    /**
     * The host activity as a Taxi. mActivity is preferred, since the pages set it on attach; before
     * that the attached activity is used. Throws ClassCastException when the host is no Taxi.
     */
    public Taxi getTaxi() {
        Activity activity = (mActivity != null) ? mActivity : getActivity();
        return (Taxi) activity;
    }

    /**
     * The object that receives this page's server events from the host.
     */
    public abstract Mi3FragmentListner getMi3FragmentListener();
}
