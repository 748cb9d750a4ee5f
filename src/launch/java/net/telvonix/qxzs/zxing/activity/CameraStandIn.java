package net.telvonix.qxzs.zxing.activity;

import android.graphics.Rect;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

import net.telvonix.qxzs.R;

import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera for the scan screen: a back camera (fitted with {@link #install()} before the
 * scanner opens it) whose next preview frame shows a QR code, handed to the scanner as the camera
 * would.
 */
public class CameraStandIn {

    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** One preview frame with the code centred in the scanner's frame reaches the scanner. */
    public static void show(ZXingScanActivity scanner, String text) throws ReflectiveOperationException, WriterException {
        BarcodeScannerView view = scanner.findViewById(R.id.activity_zxing_scan_zXingScannerView);
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        Camera camera = ((CameraWrapper) wrapper.get(view)).mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // In portrait the scanner turns each frame a quarter before it reads the framed part.
        boolean turned = view.getRotationCount() % 2 == 1;
        Rect rect = turned ? view.getFramingRectInPreview(h, w) : view.getFramingRectInPreview(w, h);
        int q = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, q, q,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int r = 0; r < q; r++) {
            for (int c = 0; c < q; c++) {
                if (code.get(c, r)) {
                    int row = rect.centerY() - q / 2 + r, col = rect.centerX() - q / 2 + c;
                    frame[(turned ? h - 1 - col : row) * w + (turned ? row : col)] = 0;
                }
            }
        }
        view.onPreviewFrame(frame, camera);
    }
}
