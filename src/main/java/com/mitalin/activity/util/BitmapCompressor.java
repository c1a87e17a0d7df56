/*
 * Makes a smaller JPEG copy of an image in three steps. It decodes at a power-of-two sample size,
 * scales the result to the target width keeping the aspect ratio, then lowers the JPEG quality in
 * steps until the bytes fit. Each call writes a new file in the cache folder, named from the
 * nanosecond clock; nothing here deletes it.
 */
package com.mitalin.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file to at most targetWidth pixels wide and, where JPEG quality allows, at most
 * targetSize bytes, written as a JPEG into the cache folder.
 */
public class BitmapCompressor {
    private Context mContext;
    private int mTargetWidth;
    private int mTargetSize;

    public BitmapCompressor(Context context, int targetWidth, int targetSize) {
        mContext = context;
        mTargetWidth = targetWidth;
        mTargetSize = targetSize;
    }

    /**
     * Throws FileNotFoundException when the file is missing, cannot be decoded or the copy cannot be
     * written.
     */
    public File compress(String filePath) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills outWidth with the image size without allocating any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // The sample size doubles while one more halving still leaves at least the target width.
        // For example, width 4000 with target 720: 2000 and 1000 pass, 500 fails, so inSampleSize
        // is 4 and the decoded width is 1000.
        while (opts.outWidth / (opts.inSampleSize * 2) >= mTargetWidth) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            throw new FileNotFoundException(filePath);
        }
        // The exact scale comes after the coarse one: 1000x750 becomes 720x540, with the height
        // computed in integer arithmetic.
        if (bitmap.getWidth() > mTargetWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, mTargetWidth,
                    bitmap.getHeight() * mTargetWidth / bitmap.getWidth(), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality goes 100, 90, and so on down to 10. If the image is still too big at 10, that
        // result is kept, so targetSize is a goal rather than a limit.
        while (bytes.size() > mTargetSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(mContext.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
            out.close();
        } catch (IOException e) {
            // The IOException is rethrown as FileNotFoundException, so callers handle a single
            // checked exception.
            throw new FileNotFoundException(e.getMessage());
        }
        return file;
    }
}
