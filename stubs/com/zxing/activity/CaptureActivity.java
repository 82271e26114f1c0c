/*
 * Stand-in for the QR-scanner screen (not the scanner library's code). There is no camera here:
 * the picture it would see is the one a run or a test hands it in cameraFrame. It decodes that
 * picture's QR code with the served zxing core and returns the text as the "result" extra.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
    /** What the camera sees. */
    public static Bitmap cameraFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(cameraFrame);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else {
            // With no code found the screen closes at once; a camera scanner keeps reading frames
            // until one decodes or the user leaves.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
