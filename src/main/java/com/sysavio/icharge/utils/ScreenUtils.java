/*
 * Saves what a view currently shows as an image in the device gallery and reports the result in a
 * toast.
 */
package com.sysavio.icharge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenUtils {

    /**
     * Saves what the view shows as a picture in the gallery and tells the user the outcome. A view
     * not laid out yet is drawn at its wrap-content size.
     */
    public static void saveImageToGallery(Context context, View view) {
        Bitmap bitmap;
        // A view that has been laid out is drawn at its current size onto a new ARGB_8888 bitmap.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } else {
            bitmap = AMapUtil.getViewBitmap(view);
        }
        String uri;
        try {
            // insertImage returns the new image's URI string, or null when it fails. The
            // millisecond time gives each save its own title.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "icharge_" + System.currentTimeMillis(), null);
        } catch (RuntimeException e) {
            uri = null;
        }
        ToastUtil.show(context, uri != null ? "已保存到相册" : "保存到相册失败");
    }
}
