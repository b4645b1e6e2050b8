/*
 * Posts the user id, encoded by Mi3WebConst.BASE64_encoding, to a time-key endpoint and either
 * stores the reply or passes it on. The base address is the production one unless the
 * application's debugMode flag is set, in which case the dev one is used. Both getTimeKey
 * overloads build the same request. The Context overload saves the response in Mi3Shared as the
 * web certification key, while the listener overload leaves handling to the caller. getParam
 * separately pulls one field out of a JSON text.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.PushActivity.PushcatUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Mi3WebUtil {

    /**
     * Fire-and-forget variant: the outcome is written to Mi3Shared when the callback from
     * PushcatUtil.httpPost runs, not when this method returns.
     */
    public static void getTimeKey(final Context context, String userId) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The request carries a single form field, "uid", holding the encoded id.
        nameValuePairs.add(new BasicNameValuePair("uid", Mi3WebConst.BASE64_encoding(userId)));

        String url;
        // Only the base differs between modes; the same time-parameter suffix is appended in both
        // branches.
        if(!RenvidorApplication.getApp().debugMode){
            url = Mi3WebConst.FINANCE_URL_MAINS  + Mi3WebConst.FINANCE_URL_TIME_PARAM;
        }else{
            url = Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_TIME_PARAM;
        }



        PushcatUtil.httpPost( url, nameValuePairs, new PushcatUtil.onRegisterPushKeyListener() {
            @Override
            public void onSuccess(String result) {
                // The raw response body is stored as-is, with no JSON parsing.
                Mi3Shared.setWebCertificationKey(context,result);
            }

            @Override
            public void onFail(Exception e) {
                // On failure the key is overwritten with an empty string, so a key from an earlier
                // success does not survive.
                Mi3Shared.setWebCertificationKey(context,"");
            }
        });
    }

    /**
     * Same request as above, but nothing is stored; the supplied listener receives success or
     * failure.
     */
    public static void getTimeKey(String userId ,PushcatUtil.onRegisterPushKeyListener onRegisterPushKeyListener) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("uid", Mi3WebConst.BASE64_encoding(userId)));

        String url;
        if(!RenvidorApplication.getApp().debugMode){
            url = Mi3WebConst.FINANCE_URL_MAINS  + Mi3WebConst.FINANCE_URL_TIME_PARAM;
        }else{
            url = Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_TIME_PARAM;
        }

        PushcatUtil.httpPost( url , nameValuePairs, onRegisterPushKeyListener);
    }


    /**
     * Returns the named field as a string, or "" when the text is not valid JSON or the key is
     * absent, since getString then throws JSONException. Example: ("{\"k\":\"abc\"}", "k") gives
     * "abc", and ("{}", "k") gives "".
     */
    public static String getParam(String jsonObject,String Param) {

        String json = jsonObject;
        String result="";

        try {
            JSONObject array = new JSONObject(json);
            result =  array.getString(Param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


}
