/*
 * Fetches the device's advertising id off the main thread with an AsyncTask and hands it to a
 * listener. getDeviceAdId starts the task, and doInBackground queries AdvertisingIdClient.
 * onPostExecute then delivers the result on the UI thread, and that result may be null.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class CMPNativeUtil {

    private static String sAppVersionCode;
    private static String sAppVersionName;

    public interface onGetGAIDListener {
        void onGetGAID(String gaid);
    }



    public static void getDeviceAdId(final Context context, final onGetGAIDListener listener) {
        new AsyncTask<Void, Void, String >(){

            @Override
            protected String doInBackground(Void...params) {
                String id = null;
                // Every failure is caught here, including Errors, so callers get no exception: the
                // stack trace is printed and the id stays null.
                try{
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        id = adInfo.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(String gaid) {
                // A null listener is accepted; the lookup still runs, but its result is dropped.
                if (listener != null)
                    listener.onGetGAID(gaid);
            }
        }.execute();
    }
}
