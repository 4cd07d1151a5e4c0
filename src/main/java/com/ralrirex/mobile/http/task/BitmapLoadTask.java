/*
 * Loads one image off the main thread with CookieBitmapLoader and hands it to a BitmapCallBack on
 * the UI thread.
 */
package com.ralrirex.mobile.http.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralrirex.mobile.utils.CookieBitmapLoader;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>{

    private BitmapCallBack listener;

    public BitmapLoadTask(BitmapCallBack listener){
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL passed to execute is loaded.
        return new CookieBitmapLoader().loadBitmap(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // A null bitmap or listener means no callback at all, so callers get no failure signal.
        if(bitmap != null && listener != null){
            listener.onLoaded(bitmap);
        }
    }

}
