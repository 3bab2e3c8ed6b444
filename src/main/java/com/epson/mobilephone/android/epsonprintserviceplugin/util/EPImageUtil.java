/*
 * Decodes image files and streams into Bitmaps sized near a target box. Each loader first reads
 * only the header to pick a sample size, then decodes, and most then scale with a Matrix; the
 * file-based loadBitmapWithExif also applies the Exif rotation. png2jpeg writes an image as a JPEG
 * temp file over a white background and retries with coarser sampling on OutOfMemoryError. File
 * rotation and format conversion are forwarded to native methods whose library is loaded when the
 * class initializes. Every method is static, and the only static fields are constants, so calls
 * share no state.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EPImageUtil {

    private final static int EPS_ROTATE_0   = 0;
    private final static int EPS_ROTATE_90  = 90;
    private final static int EPS_ROTATE_180 = 180;
    private final static int EPS_ROTATE_270 = 270;

    public final static int RETURN_CODE_CANCLE = -257;

    public final static String CANCEL_FILE_BASE_NAME = "cancel.dat";



    static {
        try {
            // Loads the native library that supplies the bodies of the native methods at the end
            // of the class; this runs once, when the class is first initialized.
            System.loadLibrary("image");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Rotates the image file; any other degree returns 0 without rotating
     */
    public static int rotateImage(String srcFilepath, String dstFilepath, int degree) {

        int ret = 0; // EPS_ROTATE_0

        // Only exact values match, so 450 or -90 fall through and return 0; for 90, 180 and 270
        // the native call's return code is passed back unchanged.
        switch (degree) {
            case EPS_ROTATE_90:
                ret = rotateR90Image(srcFilepath, dstFilepath);
                break;
            case EPS_ROTATE_180:
                ret = rotate180Image(srcFilepath, dstFilepath);
                break;
            case EPS_ROTATE_270:
                ret = rotateR270Image(srcFilepath, dstFilepath);
                break;
        }

        return ret;
    }

    /*
     * Usage : Check the Orientation of Image
     * Return : Bitmap
     */
    public static Bitmap check_rotate(String picturePath, Bitmap bitmap){
        // Starts as the input, so an IOException while reading the Exif data returns the original
        // bitmap.
        Bitmap rotateBitmap = bitmap;

        try {
            ExifInterface ei = new ExifInterface(picturePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            // Mirrored orientations and a missing tag return the very Bitmap object passed in, not
            // a copy.
            if(orientation != ExifInterface.ORIENTATION_ROTATE_90 &&
                    orientation != ExifInterface.ORIENTATION_ROTATE_180 &&
                    orientation != ExifInterface.ORIENTATION_ROTATE_270) {

                return bitmap;
            }

            Matrix m = new Matrix();
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.setRotate(EPS_ROTATE_90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.setRotate(EPS_ROTATE_180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.setRotate(EPS_ROTATE_270);
                    break;
                default:
                    m.setRotate(EPS_ROTATE_0);
            }
            // The rotated copy is built from the whole source; for 90 and 270 its sides swap, e.g.
            // 400x300 becomes 300x400. The input is not recycled here, so the caller still owns
            // it.
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateBitmap;

    }


    public final static int SCALE_TYPE_INSIDE  = 0;
    public final static int SCALE_TYPE_OUTSIDE = 1;

    public static Bitmap loadBitmapWithExif(String picturePath, int width, int height,
                                            int sampling, int scaleType) throws OutOfMemoryError, IOException {

        Bitmap bitmap = null;
        Bitmap dstbitmap;

        try {

            // decode Bitmap
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the header, filling outWidth and outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, o);
            // The longer side picks the divisor, plus one, so the sample is coarser than the box
            // needs: a 4000x3000 file with width 1000 gives 4000/1000+1 = 5, and a 900x900 file in
            // a 1000 box gives 1. A square image uses height. width and height must be nonzero, or
            // the division throws ArithmeticException.
            if (o.outWidth > o.outHeight) {
                o.inSampleSize = (o.outWidth / width) + 1;
            } else {
                o.inSampleSize = (o.outHeight / height) + 1;
            }

            o.inJustDecodeBounds = false;
            // After this decode, outWidth and outHeight hold the sampled size, and the scaling
            // below uses its ratio.
            dstbitmap = BitmapFactory.decodeFile(picturePath, o);

            if(dstbitmap == null) {
                return null;
            }

            // scaling
            if (scaleType == SCALE_TYPE_INSIDE) {
                if(o.outWidth >= o.outHeight) {
                    height = (int)(width * ((float)o.outHeight / o.outWidth));
                }
                else {
                    width = (int)(height * ((float)o.outWidth / o.outHeight));
                }
            } else { // SCALE_TYPE_OUTSIDE
                if(o.outWidth <= o.outHeight) {
                    height = (int)(width * ((float)o.outHeight / o.outWidth));
                }
                else {
                    width = (int)(height * ((float)o.outWidth / o.outHeight));
                }
            }

            int Orientation_stat;
            ExifInterface im = new ExifInterface(picturePath);
            // A missing tag yields 0, which, like ORIENTATION_NORMAL and the mirrored values,
            // leaves the matrix without rotation.
            Orientation_stat = im.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix mat = new Matrix();

            switch (Orientation_stat) {

                case ExifInterface.ORIENTATION_NORMAL:
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(EPS_ROTATE_90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(EPS_ROTATE_270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(EPS_ROTATE_180);
                    break;

                default:
                    break;
            }

            // The factors are target size over decoded size, e.g. 1000/800 = 1.25 on x; postScale
            // appends them after any rotation, so they act on the axes of the rotated image.
            mat.postScale((float)width/dstbitmap.getWidth(), (float)height/dstbitmap.getHeight());
            bitmap = Bitmap.createBitmap(dstbitmap, 0, 0, dstbitmap.getWidth(), dstbitmap.getHeight(),
                                         mat, false);

            // Only the scaled result is returned, so the intermediate decode is recycled and a
            // collection is requested before returning.
            dstbitmap.recycle();
            System.gc();

        } catch(OutOfMemoryError e) {
            // The error is logged and rethrown, so the caller decides how to recover.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            // An IOException reaches the caller, as the signature declares.
            e.printStackTrace();
            throw e;
        }

        return bitmap;
    }

    /**
     * Stream variant with the same sampling and INSIDE/OUTSIDE sizing but no Exif rotation; an
     * IOException is logged and the method returns the bitmap decoded so far, which is null if the
     * failure came before the second decode.
     */
    public static Bitmap loadBitmapWithExif(InputStream picture, int width, int height,
                                            int sampling, int scaleType) throws OutOfMemoryError {

        Bitmap bitmap = null;

        try {

            // decode Bitmap
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            Rect outPadding = new Rect();
            // Both decode passes read the same stream: it is buffered and marked here, and reset
            // to the start before the second pass.
            picture = new BufferedInputStream(picture);
            // With a read limit of Integer.MAX_VALUE the buffer can grow to hold all that the
            // first pass reads, so reset can go back to the start.
            picture.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(picture, outPadding, o);

            if (o.outWidth > o.outHeight) {
                o.inSampleSize = (o.outWidth / width) + 1;
            } else {
                o.inSampleSize = (o.outHeight / height) + 1;
            }

            o.inJustDecodeBounds = false;
            picture.reset();
            bitmap = BitmapFactory.decodeStream(picture, outPadding, o);

            // Undecodable data gives null, which skips the scaling and is returned as is.
            if(bitmap != null) {

                // scaling
                if (scaleType == SCALE_TYPE_INSIDE) {
                    if(o.outWidth >= o.outHeight) {
                        height = (int)(width * ((float)o.outHeight / o.outWidth));
                    }
                    else {
                        width = (int)(height * ((float)o.outWidth / o.outHeight));
                    }
                } else { // SCALE_TYPE_OUTSIDE
                    if(o.outWidth <= o.outHeight) {
                        height = (int)(width * ((float)o.outHeight / o.outWidth));
                    }
                    else {
                        width = (int)(height * ((float)o.outWidth / o.outHeight));
                    }
                }

                Matrix mat = new Matrix();
                mat.postScale((float)width/bitmap.getWidth(), (float)height/bitmap.getHeight());
                Bitmap dstbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        mat, false);
                // The unscaled decode is recycled and replaced, so only the scaled copy leaves the
                // method.
                bitmap.recycle();
                bitmap = dstbitmap;
                System.gc();
            }

        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /*
     * return	Bitmap on success and null on failure
     */
    public static Bitmap loadScaledBitmap(String picturePath, int width, int height, int degree) throws OutOfMemoryError{

        Bitmap bitmap = null;
        Bitmap dstbitmap;

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, o);

            if (o.outWidth > o.outHeight) {
                o.inSampleSize = (o.outWidth / width) + 1;
            } else {
                o.inSampleSize = (o.outHeight / height) + 1;
            }

            o.inJustDecodeBounds = false;
            dstbitmap = BitmapFactory.decodeFile(picturePath, o);

            if(dstbitmap != null) {

                // The short side is taken from the box and the long side follows the ratio: a
                // 1000x750 decode with height 600 becomes 800x600, and a 750x1000 decode with
                // width 600 becomes 600x800. No Exif rotation is applied.
                if (o.outWidth > o.outHeight) {
                    width = (int)(height * ((float)o.outWidth / o.outHeight));
                } else {
                    height = (int)(width * ((float)o.outHeight / o.outWidth));
                }

                // Filtering is off, so scaling picks the nearest pixels; the unscaled decode is
                // recycled afterwards.
                bitmap =  Bitmap.createScaledBitmap(dstbitmap, width, height, false);

                dstbitmap.recycle();
                System.gc();
            }

        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }

        return bitmap;
    }

    /*
     * return	Bitmap on success and null on failure
     */
    public static Bitmap loadBitmap(String picturePath, int width, int height, int degree) throws OutOfMemoryError{

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, o);

            if (o.outWidth > o.outHeight) {
                o.inSampleSize = (o.outWidth / width) + 1;
            } else {
                o.inSampleSize = (o.outHeight / height) + 1;
            }

            o.inJustDecodeBounds = false;
            // The subsampled decode is returned without scaling to the box; width and height only
            // choose the sample size, and decodeFile gives null for a missing or undecodable file.
            bitmap = BitmapFactory.decodeFile(picturePath, o);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }

        return bitmap;
    }

    /*
     *  PNG-to-JPEG conversion
     */
    public static String png2jpeg(String filepath, int sampling){
        String strPath = null;
        Bitmap originalBitmap = null;
        Bitmap mutableBitmap = null;

        // retry with a larger sample size while memory runs out
        while (true) {

            try {

                // Each pass opens a new stream, because the previous decode has consumed the old
                // one.
                File file = new File(filepath);
                FileInputStream fis = new FileInputStream(file);
                BitmapFactory.Options o = new BitmapFactory.Options();
                // sampling grows by one after each OutOfMemoryError, so each retry decodes a
                // smaller image.
                o.inSampleSize = sampling;
                try {
                    originalBitmap = BitmapFactory.decodeStream(fis, null, o);
                } finally {
                    fis.close();
                }
                // A file that cannot be decoded gives no file name.
                if (originalBitmap == null) {
                    break;
                }

                mutableBitmap =
                    Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                // Filling the ARGB_8888 canvas with white before drawing makes transparent PNG
                // pixels white, since JPEG stores no alpha.
                Canvas canvas = new Canvas(mutableBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(originalBitmap, 0, 0, null);

                // create file name
                long date = System.currentTimeMillis();
                // The name comes from the current time in milliseconds, so two calls in the same
                // millisecond produce the same name.
                String tempfn = String.valueOf(date) + ".jpg";
                File tempFile = new File(CommonDefine.TEMP_VIEW_FOLDER, tempfn);
                if (file.exists()) {
                    tempFile.delete();
                }
                if (tempFile.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    try {
                        fos.write(bmp2data(mutableBitmap, Bitmap.CompressFormat.JPEG, 100));
                    } finally {
                        fos.close();
                    }
                }
                // Only the bare file name is returned; the caller joins it with
                // CommonDefine.TEMP_VIEW_FOLDER to reach the file.
                strPath = tempfn;
                break;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                sampling++;
                if(originalBitmap != null) {
                    originalBitmap.recycle();
                    originalBitmap = null;
                }
                if(mutableBitmap != null) {
                    mutableBitmap.recycle();
                    mutableBitmap = null;
                }
                System.gc();
            }

        }

        return strPath;

    }

    /**
     * Compresses the whole bitmap into memory and returns the bytes; png2jpeg passes JPEG at
     * quality 100.
     */
    private static byte[] bmp2data(Bitmap bitmap, Bitmap.CompressFormat format, int quality){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    /*
     * JNI functions
     */
    public static native int color2grayscale(String srcfile, String dstfile);
    public static native int getBitCount(String bmpfile);
    /**
     * rotateImage calls these three rotation methods, passing source and destination paths.
     */
    public static native int rotateR90Image(String srcfile, String dstfile);
    public static native int rotate180Image(String srcfile, String dstfile);
    public static native int rotateR270Image(String srcfile, String dstfile);
    public static native int writeDate(String srcfile, String dstfile, int x, int y);

    public static native int bmp2jpg(String srcfile, String dstfile, int quality);
    public static native int jpg2bmp(String srcfile, String dstfile, int sampleSize);

    public static native int resizeImage(String src, String dest,
        int width, int height, int srcLeft, int srcTop, int srcRight,
        int srcBottom, int dstLeft, int dstTop, int dstRight,
        int dstBottom);

}
