/*
 * Helpers for photo and audio capture flows: building and launching camera, gallery and recording
 * intents from a fragment, and choosing app storage folders. They also copy streams into files and
 * decode images downsampled to a requested size. resizeAndSaveJpeg ties the decode helpers
 * together. It samples the source down through decodeFileSampled and calculateInSampleSize, turns
 * it upright from its EXIF orientation with rotateBitmap, and writes a JPEG.
 */
package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.draverex.lapptimeapp.ui.activity.AudioRecordActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    public static void startImageCapture(Fragment fragment, File file) {
        Intent intent = createCaptureIntent(file);

        // Request code 101 is what the fragment receives in onActivityResult for this capture. The
        // image goes to the given file rather than into the result intent.
        fragment.startActivityForResult(intent, 101);
    }

    public static Intent createCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uri.fromFile gives a file scheme Uri, which the camera app writes the full-size image
        // into.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    public static void startAudioRecording(Fragment fragment, String file) {
        // Request code 105 identifies the recording result; the path string is handed to
        // AudioRecordActivity.createIntent.
        fragment.startActivityForResult(AudioRecordActivity.createIntent(fragment.getActivity(), file), 105);
    }

    public static void startGalleryPick(Fragment fragment) {
        // Request code 102 identifies the gallery pick in onActivityResult.
        fragment.startActivityForResult(createGalleryIntent(), 102);
    }

    public static Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static boolean copyStreamToFile(InputStream is, File file) {
        // Both streams are closed whether the copy succeeds or fails; a failing close fails the copy.
        try (InputStream in = is; OutputStream os = new FileOutputStream(file)) {
            // Copies 4096 bytes at a time until read reports the end of the stream. An empty
            // stream still creates an empty file and returns true.
            byte[] bytes = new byte[4096];
            int numBytesRead = 0;
            while ((numBytesRead = in.read(bytes)) > 0) {
                os.write(bytes, 0, numBytesRead);
            }
            return true;
        } catch (IOException e) {
            // Opening the target file happens inside the try, so an unwritable path also ends here
            // and returns false.
            e.printStackTrace();
        }
        return false;
    }

    public static File getPicturesDir(Context context) {
        File directory = null;
        // Prefers app-specific external storage when it is mounted or not removable.
        // getExternalFilesDir can still return null, and then a Pictures folder under internal app
        // files is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (directory == null) {
            directory = new File(context.getFilesDir().getPath() + File.separator + Environment.DIRECTORY_PICTURES);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static File getTempDir(Context context) {
        // Same folder choice as getStorageDir, with the subfolder named temp.
        return getStorageDir(context, "temp");
    }

    /**
     * Same external-then-internal choice as getPicturesDir, for any named subfolder, which is
     * created when it does not exist.
     */
    public static File getStorageDir(Context context, String subDir) {
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            directory = context.getExternalFilesDir(subDir);
        }
        if (directory == null) {
            directory = new File(context.getFilesDir().getPath() + File.separator + subDir);
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static boolean resizeAndSaveJpeg(String pathFrom, String pathTo, int requestedWidth, int requestedHeight) {
        // A missing, unreadable or undecodable source gives a null bitmap, and nothing is written.
        Bitmap resizedBitmap = decodeFileSampled(pathFrom, requestedWidth, requestedHeight);
        if (resizedBitmap == null) {
            return false;
        }

        // The orientation is read from the source file because the decoded bitmap carries no EXIF
        // data. A file without the tag gives 0 and no rotation.
        int rotation = getExifRotation(pathFrom);
        try (FileOutputStream out = new FileOutputStream(pathTo)) {
            BufferedOutputStream buf = new BufferedOutputStream(out);
            if (rotation != 0) {
                // Rotating after sampling means the matrix works on the smaller bitmap; a 90 or
                // 270 turn swaps the saved width and height.
                resizedBitmap = rotateBitmap(resizedBitmap, rotation);
            }
            // Quality 95 on the JPEG scale of 0 to 100.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, buf);
            buf.flush();
            buf.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the bitmap written last is always
            // recycled before returning.
            resizedBitmap.recycle();
        }
        return false;
    }

    public static Bitmap decodeFileSampled(String pathName, int requestedWidth, int requestedHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // An undecodable path leaves the bounds at -1, so the sample size stays 1 and this decode
        // returns null.
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeByteArraySampled(byte[] data, int requestedWidth, int requestedHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as decodeFileSampled: bounds first, then pixels, over the whole
        // byte array.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Example: a 4000x3000 image requested at 800x600 gives ratios round(3000/600) = 5 and
        // round(4000/800) = 5, so 5. Then 12,000,000 / 25 = 480,000 pixels, which is within the
        // cap of 960,000, so 5 stays.
        int inSampleSize = 1;

        // Images within both requested dimensions decode at full size, with a sample size of 1.
        if (height > requestedHeight || width > requestedWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Twice the requested pixel count
            final float totalReqPixelsCap = requestedWidth * requestedHeight * 2;

            // Anything more than totalReqPixelsCap will undergo sampling.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                // Example: 8000x1000 requested at 800x600 starts at min(2, 10) = 2. 8,000,000 / 4
                // = 2,000,000 is over 960,000, so the size becomes 3, and 8,000,000 / 9 ≈ 888,889
                // passes. The decoder may still round this value down to a power of two.
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    public static Bitmap rotateBitmap(Bitmap original, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // createBitmap recomputes the bounds for the rotated matrix, so a 90 or 270 turn swaps
        // width and height. The true flag filters the result for smoother edges.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    private static int getExifRotation(String path) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;

        // Only the three pure rotation tags map to degrees. Flipped or transposed orientations, a
        // missing tag and an unreadable file all give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

}
