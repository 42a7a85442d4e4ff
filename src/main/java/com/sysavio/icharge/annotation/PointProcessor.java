/*
 * Sends a page and operation tracking event, tagged with a city name, through a shared
 * holder-idiom instance. send builds a SendRequest and passes it to sendPoint on AsyncTask's
 * thread pool.
 */
package com.sysavio.icharge.annotation;

import android.os.AsyncTask;

import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.SendRequest;
import com.sysavio.icharge.service.response.Response;

public class PointProcessor {

    private static class InstanceHolder {
        private static final PointProcessor instance = new PointProcessor();
    }

    public static PointProcessor getInstance() {
        return InstanceHolder.instance;
    }

    public void send(String pageArea, String cityName, String pageName, String operateName) {
        final SendRequest req = new SendRequest();
        req.pageName = pageName;
        req.operateName = operateName;
        req.pageArea = pageArea;
        req.cityName = cityName;
        // The call runs off the caller's thread, so send returns at once and the caller never sees
        // the Response.
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                Response response = null;
                if (req != null) {
                    response = DelegateFactory.getSvrInstance().sendPoint(req);
                }
                return response;
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
