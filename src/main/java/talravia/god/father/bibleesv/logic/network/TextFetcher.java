/*
 * Downloads a URL's body as text on a background thread and hands it to a callback on the UI
 * thread. start records the callback and URL and launches the task. doInBackground runs fetchText,
 * and onPostExecute passes its result through deliverResult to the callback. A null result covers
 * every failure: no network, a non-200 status, an empty body, or an exception. Because this is an
 * AsyncTask, each instance can be started only once.
 */
package talravia.god.father.bibleesv.logic.network;

import android.os.AsyncTask;
import android.os.Build;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class TextFetcher extends AsyncTask<String,Void,String> {
    private String url;

    protected String fetchText(String... urls) {

        if(!AppUtils.hasNetwork())
        {
            return null;
        }

        StringBuffer text=null;
        HttpURLConnection hc = null;
        BufferedReader r = null;

        try {

            URL url = new URL(urls[0]);
            hc = (HttpURLConnection) url.openConnection();

            // A connect taking over 8 seconds, or a read stalling over 15, throws; the exception
            // is logged below and the method returns null.
            hc.setReadTimeout(15000); // milliseconds
            hc.setConnectTimeout(8000); // milliseconds
            hc.setRequestMethod("GET");
            hc.connect();
            int responseCode=hc.getResponseCode();

            if(responseCode==HttpURLConnection.HTTP_OK)
            {
                InputStream stream = hc.getInputStream();
                text = new StringBuffer();

                if (stream != null) {

                    r = new BufferedReader(new InputStreamReader(stream));
                    String line;

                    // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                    while ((line = r.readLine()) != null) {
                        text.append(line);
                    }

                    if(text.length()>0)
                    {
                        return text.toString();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // The local URL is out of scope here, so this logs the string field that start stored.
            MyApp.logErrorWithMessage(e, "URL is '"+url+"'");
        }
        finally {
            if (hc != null) {
                hc.disconnect();
            }

            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    MyApp.logError(e);
                }
            }
        }

        return null;
    }

    protected void deliverResult(String text)
    {
        super.onPostExecute(text);

        // With no callback, the result is dropped.
        if(callback==null)
        {
            return;
        }

        callback.onResult(text);
    }

    private ResultCallback callback;

    public void start(String url, ResultCallback callback)
    {
        this.callback=callback;
        this.url=url;

        // From Honeycomb on, the thread-pool executor lets several fetchers run at once instead of
        // queuing one behind another.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        else
        {
            this.execute(url);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchText(strings);
    }

    @Override
    protected void onPostExecute(String text) {
        deliverResult(text);
    }

    public interface ResultCallback
    {
        void onResult(String text);
    }
}
