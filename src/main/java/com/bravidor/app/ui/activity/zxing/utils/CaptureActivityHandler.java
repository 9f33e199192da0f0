/*
 * Drives barcode scanning across two threads. This handler runs on the main looper and talks to
 * the activity, while a private HandlerThread owns decodeHandler and does the decoding. The camera
 * posts each requested frame to decodeHandler, the result is posted back here, and a failure asks
 * for exactly one more frame, so at most one frame is in flight. The running flag ends the loop
 * after the first success or after quit.
 */
package com.bravidor.app.ui.activity.zxing.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bravidor.app.ui.activity.zxing.activity.CaptureActivity;
import com.bravidor.app.ui.activity.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan loop: asks the camera for one preview frame at a time, decodes it on a background
 * thread and, on success, passes the text to CaptureActivity.handleDecodeResult. A frame that holds
 * no code makes it ask for the next one.
 */
public class CaptureActivityHandler extends Handler {

    /**
     * Bit flags for decodeMode that can be ORed: 0x300 enables all nine barcode formats plus QR.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        List<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Byte-mode content inside codes is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Stops this thread's looper; a DECODE message already queued ahead of QUIT is
                    // still handled first.
                    Looper.myLooper().quit();
                }
            }
        };

        running = true;
        cameraManager.startPreview();
        // Starts the first round: the frame arrives on decodeHandler as DECODE, with the preview
        // width and height in arg1 and arg2.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // Cleared before the callback so that no later result or failure from this session is
            // acted on; nothing here requests another frame after a success.
            running = false;
            activity.handleDecodeResult((String) message.obj, message.getData());
        } else if (message.what == DECODE_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most half a second for the decode thread. A decode still running after that
            // may post a result, but the running flag stops it from reaching the activity.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * The frame is NV21 in sensor orientation; its Y plane is turned 90 degrees clockwise to match
     * the portrait screen, in which the activity's crop rectangle is given.
     */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands in row x, column height-1-y of the rotated image, a
                // clockwise quarter turn. For example, in a 4×2 frame pixel (0,0) goes to index 1,
                // the right end of the first row. Only the first width*height bytes, the Y plane,
                // are read.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // A 1920×1080 preview becomes 1080 wide and 1920 tall.
        int rotatedWidth = height;
        int rotatedHeight = width;

        Rect crop = new Rect(0, 0, rotatedWidth, rotatedHeight);
        Rect cropRect = activity.getCropRect();
        if (cropRect != null) {
            // Left as the whole frame when the two do not overlap.
            crop.intersect(cropRect);
        }

        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            // decodeWithState reuses the format readers set up by setHints; reset in the finally
            // block clears their state whether or not a code was found.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }

        if (result != null) {
            Message message = obtainMessage(DECODE_SUCCEEDED, result.getText());
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
