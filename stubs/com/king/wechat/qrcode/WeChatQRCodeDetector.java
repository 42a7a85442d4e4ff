// Stand-in for WeChatQRCode's WeChatQRCodeDetector (com.king.wechat.qrcode, not served): decodes the QR
// codes of a bitmap with ZXing instead of OpenCV's WeChat models.
package com.king.wechat.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class WeChatQRCodeDetector {

    /**
     * An empty body, unlike the library's init, which prepares the WeChat models; the ZXing
     * decoding below needs no setup.
     */
    public static void init(Context context) {
    }

    /** The texts of the QR codes found in the bitmap; empty when there is none. */
    public static List<String> detectAndDecode(Bitmap bitmap) {
        List<String> texts = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap[] candidates = {new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))};
        // The hybrid binarizer goes first; the global-histogram one is tried only when the first
        // finds no code, and their results are never merged.
        for (BinaryBitmap candidate : candidates) {
            try {
                for (Result result : new QRCodeMultiReader().decodeMultiple(candidate, hints)) {
                    texts.add(result.getText());
                }
                return texts;
            } catch (ReaderException e) {
                // none found with this binarizer; try the next
            }
        }
        return texts;
    }
}
