/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling the bitmap once it has been
 * encoded.
 */
package com.bravidor.app.utils.snsUtil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    /**
     * 将图片转换为 PNG 字节数组
     *
     * @param bitmap
     * @param recycle 转换后是否回收图片
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress has produced all the bytes; once recycle is true the
        // caller must not use the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
