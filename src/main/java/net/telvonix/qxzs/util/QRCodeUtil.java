/*
 * Encodes content as a QR code at exactly the requested pixel size, paints it black on white into
 * a bitmap, optionally draws a logo in a centered square, and writes a JPEG. Encoding or file
 * errors are logged and reported as false.
 */
package net.telvonix.qxzs.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code pictures.
 */
public class QRCodeUtil {

    /**
     * Draws content as a width x height QR code (with the logo, if any, in its middle) and saves it
     * as JPEG at filePath; tells whether that worked.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction, which lets the code still scan with the
            // logo covering its middle, and the margin is a one-module quiet zone.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixels are stored row by row: at width 300, point (10, 2) is index 2 *
                    // 300 + 10 = 610.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo square is a fifth of the shorter side: for 300 x 300 it is 60 px,
                // spanning 120 to 180 on both axes.
                int side = Math.min(width, height) / 5;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect((width - side) / 2, (height - side) / 2,
                        (width + side) / 2, (height + side) / 2), null);
            }
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
