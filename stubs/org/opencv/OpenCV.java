// Stand-in for the OpenCV module of WeChatQRCode (org.opencv, not served): there is no native library
// to load, since WeChatQRCodeDetector decodes with ZXing.
package org.opencv;

import android.content.Context;

public class OpenCV {

    public static void initAsync(Context context) {
    }
}
