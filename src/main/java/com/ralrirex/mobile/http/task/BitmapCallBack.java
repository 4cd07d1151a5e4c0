/*
 * Receives the Bitmap that BitmapLoadTask loaded; never called when loading yields null.
 */
package com.ralrirex.mobile.http.task;

import android.graphics.Bitmap;

public interface BitmapCallBack {

    public void onLoaded(Bitmap bitmap);

}
