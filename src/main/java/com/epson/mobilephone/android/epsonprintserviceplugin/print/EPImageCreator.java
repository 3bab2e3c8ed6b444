/*
 * Turns the source file of an EPImage into a print-ready bitmap. LoadJpegFile decodes PNG, JPEG,
 * 24-bit or other images into a BMP under TEMP_VIEW_FOLDER and records its size. rotate then turns
 * it, and createImage works out fractional source and destination rectangles to fit it to the
 * target size, optionally converts it to grayscale, and resizes it into PRINT_FOLDER.
 * createJpegImage encodes that BMP as JPEG. Each stage rewrites image.decodeImageFileName, which
 * becomes null on failure. A stop request sets a static flag and creates a cancel file, and each
 * getInstance call clears both.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.data.EPImage;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPImageUtil;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EPImageCreator {

	private static final EPImageCreator instance = new EPImageCreator();

	private static final Object lockObject = new Object();

	/**
	 * Created by requestStop and deleted by deleteCancelFile; only its presence is used, since it
	 * is created empty.
	 */
	private static final String CANCEL_FILE_NAME = CommonDefine.TEMP_VIEW_FOLDER + "/cancel.dat";

	/**
	 * Shared by all callers because it is static; deleteCancelFile is the only place that resets
	 * it to false.
	 */
	private static boolean mStopRequested = false;

	private EPImageCreator() {
	}

	@Override
	protected void finalize() throws Throwable {
		deleteCancelFile();
	}

	/**
	 * Clears any pending stop request on every call, so a stop requested before this call is
	 * discarded.
	 */
	public static EPImageCreator getInstance() {
		deleteCancelFile();
		return instance;
	}

	/**
	 * The flag is checked between conversion steps in LoadJpegFile and createImage, so a running
	 * conversion stops at the next check, not at once.
	 */
	public synchronized void requestStop() {
		mStopRequested = true;
		makeCancelFile();
	}

	public synchronized boolean stopRequested() {
		return mStopRequested;
	}

	private synchronized void makeCancelFile() {
		try {
			File cancelFile = new File(CANCEL_FILE_NAME);
			cancelFile.createNewFile();
			EPLog.d("EPImageCreator", "EPImageCreator::makeCancelFile() create cancel file done.");
		} catch (IOException e) {
			EPLog.e("EPImageCreator", "error. can not create cancel_file. " + e);
		}
	}

	private static synchronized void deleteCancelFile() {
		try {
			File cancelFile = new File(CANCEL_FILE_NAME);
			// delete returns false when no file exists; that result is ignored and the flag is
			// reset anyway.
			cancelFile.delete();
			mStopRequested = false;
		} catch (SecurityException e) {
			EPLog.e("EPImageCreator", e.toString());
		}
	}

	/**
	 * Returns the decoded file path and sets decodeWidth/decodeHeight, or returns null on a stop
	 * request or a failed re-encode. The PNG path clears the cancel state on a stop, but the JPEG
	 * and other-format paths leave the flag set until the next getInstance.
	 */
	private String LoadJpegFile(EPImage image, int sampleSize) {

		if (stopRequested()) {
			deleteCancelFile();
			return null;
		}

		try {

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Reads only the header; if the file cannot be decoded, outMimeType is null, equals
			// throws, and the catch below makes the result null.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(image.loadImageFileName, opt);
			if (opt.outMimeType.equals("image/png")) {

				// Sampling is applied here, so the later jpg2bmp uses factor 1; the returned name
				// is relative and is prefixed with TEMP_VIEW_FOLDER.
				String jpegFileName = EPImageUtil.png2jpeg(image.loadImageFileName, sampleSize);


				if (stopRequested()) {
					deleteCancelFile();
					return null;
				}

				// The name is based on index + 1, so index 0 writes decode_1.bmp.
				image.decodeImageFileName = CommonDefine.TEMP_VIEW_FOLDER + "/decode_" + (image.index + 1) + ".bmp";
				EPImageUtil.jpg2bmp(CommonDefine.TEMP_VIEW_FOLDER + "/" + jpegFileName, image.decodeImageFileName, 1);

				if (stopRequested()) {
					deleteCancelFile();
					return null;
				}

			} else if (opt.outMimeType.equals("image/jpeg")) {

				image.decodeImageFileName = CommonDefine.TEMP_VIEW_FOLDER + "/decode_" + (image.index + 1) + ".bmp";
				EPImageUtil.jpg2bmp(image.loadImageFileName, image.decodeImageFileName, sampleSize);

				if (stopRequested()) {

					EPLog.e("EPImageCreator", "EPImageCreator::LoadJpegFile() jpg2bmp stoped.");
					return null;
				}
			} else if(EPImageUtil.getBitCount(image.loadImageFileName) == 24) {
		        // 24-bit images are used in place, without copying or sampling.
		        image.decodeImageFileName = image.loadImageFileName;
			} else {
				try {
			        // Other formats are re-encoded through the Android decoder as JPEG at quality
			        // 100, then go through the same jpg2bmp step as JPEG input.
			        image.decodeImageFileName = CommonDefine.TEMP_VIEW_FOLDER + "/decode_" + (image.index + 1) + ".jpg";

			        FileOutputStream decodeStream = new FileOutputStream(new File(image.decodeImageFileName));

			        final BitmapFactory.Options opt2 = new BitmapFactory.Options();
			        opt2.inSampleSize = sampleSize;
			        try {
			            BitmapFactory.decodeFile(image.loadImageFileName, opt2).compress(Bitmap.CompressFormat.JPEG, 100, decodeStream);
			        } finally {
			            decodeStream.close();
			        }

			        image.loadImageFileName = image.decodeImageFileName;
				} catch (OutOfMemoryError | Exception e) {
					return null;
				}

		        image.decodeImageFileName = CommonDefine.TEMP_VIEW_FOLDER + "/decode_" + (image.index + 1) + ".bmp";
		        EPImageUtil.jpg2bmp(image.loadImageFileName, image.decodeImageFileName, sampleSize);

		        if (stopRequested()) {

		            EPLog.e("EPImageCreator", "EPImageCreator::LoadJpegFile() jpg2bmp stoped.");
                    return null;
		        }
		    }

			// Re-reads the size of the file actually produced; if the header gives no size, the
			// previous decodeWidth/decodeHeight stay.
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(image.decodeImageFileName, opt);
			if (opt.outWidth > 0 && opt.outHeight > 0) {
				image.decodeWidth = opt.outWidth;
				image.decodeHeight = opt.outHeight;
			}

		} catch (Exception e) {

			e.printStackTrace();
			image.decodeImageFileName = null;
		}

		return image.decodeImageFileName;
	}

	public String createImage(EPImage image, int imageWidth, int imageHeight, int paperSize, final int layout,
			int mono) {
		synchronized (lockObject) {
			EPLog.d("EPImageCreator", "Lcok function by createPrintImage().");
			String tmpImageFileName = null;

			try {

				if (image == null || image.loadImageFileName == null) {
					return null;
				}

				// Integer division floors the factor along the longer target side: target 1000x800
				// with srcWidth 3000 gives 3, and srcWidth 2500 gives 2.
				int sampleSize = 1;
				if (imageWidth > imageHeight) {
					if (image.srcWidth > imageWidth) sampleSize = image.srcWidth / imageWidth;
				} else {
					if (image.srcHeight > imageHeight) sampleSize = image.srcHeight / imageHeight;
				}
				if (sampleSize < 1) sampleSize = 1;

				tmpImageFileName = LoadJpegFile(image, sampleSize);
				if (tmpImageFileName == null) return null;

				if (stopRequested()) {
					deleteCancelFile();
					return null;
				}

				// Runs after loading so that decodeWidth/decodeHeight already reflect a
				// quarter-turn swap before the aspect maths below.
				tmpImageFileName = rotate(image, imageWidth, imageHeight);

				// image.src and image.dst hold fractions from 0 to 1 of the decoded and target
				// images; dst starts as the whole target.
				image.dst.left = 0;
				image.dst.top = 0;
				image.dst.right = 1;
				image.dst.bottom = 1;

				float swaprate = 1.0f;
				if (image.decodeWidth > image.decodeHeight) {
					{
						image.src.top = 0;
						image.src.bottom = 1;

						// Crops the sides to the target aspect: decode 4000x3000 into 1000x800
						// gives w_ = 3000*1000/800 = 3750 and swaprate = (1-3750/4000)/2 =
						// 0.03125, so src spans 0.03125 to 0.96875.
						float w = image.decodeHeight * imageWidth;
						int w_ = (int) (w / imageHeight);
						swaprate = (1 - w_ / (float) image.decodeWidth) / 2.0f;
						image.src.left = swaprate;
						image.src.right = 1 - swaprate;
					}

					// Overrides the crop: the full source is kept and dst is shrunk instead. With
					// the numbers above, h_ = 3000*1000/4000 = 750 and dst.bottom = 0.9375, while
					// dst.right = 3000/1000 = 3 is later clamped to imageWidth - 1.
					if (image.srcWidth > imageWidth || image.srcHeight > image.srcWidth) {
						{
							image.src.top = 0;
							image.src.bottom = 1;

							image.src.left = 0;
							image.src.right = 1;

							int h_ = (image.decodeHeight * imageWidth / (image.decodeWidth));
							swaprate = ((float) h_ / (float) imageHeight);
							image.dst.bottom = 1 * swaprate;
							image.dst.right = (1 * (float) image.decodeHeight / (float) imageWidth);
						}
					}

					if (image.srcWidth < (image.srcWidth * image.src.width()) -1) {
						{
							int heightTemp = (int)((image.decodeWidth*imageHeight)/(float)imageWidth);

							image.src.top = (1-((float)heightTemp/(float)image.decodeHeight))/2.0f;
							image.src.bottom = 1-image.src.top;

							image.src.left = 0;
							image.src.right = 1;
						}
					}

				} else {
					{
						// Pillarbox: target 1000x800 (ratio 1.25) with decode 600x800 (0.75) gives
						// w = 600 and swaprate = 400/2000 = 0.2, centring the image between 0.2
						// and 0.8.
						float wRadio = (float) imageWidth / (float) imageHeight;
						float oTargetImageRadio = (float) image.decodeWidth / (float) image.decodeHeight;

						if (wRadio > oTargetImageRadio) {
							int w = imageHeight * image.decodeWidth / image.decodeHeight;
							swaprate = (float) (imageWidth - w) / (float) (imageWidth * 2);
							image.dst.left = swaprate;
							image.dst.right = 1 - swaprate;
						}
					}

					{
						float wRadio = (float) imageWidth / (float) imageHeight;
						float oTargetImageRadio = (float) image.decodeWidth / (float) image.decodeHeight;

						// Letterbox: target 800x1000 with decode 900x1000 gives h = 888 and
						// swaprate = 112/2000 = 0.056 at top and bottom.
						if (wRadio < oTargetImageRadio) {
							int h = imageWidth * image.decodeHeight / image.decodeWidth;
							swaprate = (float) (imageHeight - h) / (float) (imageHeight * 2);
							image.dst.top = swaprate;
							image.dst.bottom = 1 - swaprate;
						}
					}
				}

				// Fractions become pixel indices by subtracting 1, so 1000 * 0.2 gives 199;
				// results of -1 are raised to 0 by the clamp below.
				Rect src = new Rect(0, 0, 0, 0);
				Rect dst = new Rect(0, 0, 0, 0);
				src.left = (int) ((float) image.decodeWidth * image.src.left - 1);
				src.top = (int) ((float) image.decodeHeight * image.src.top - 1);
				src.right = (int) ((float) image.decodeWidth * image.src.right - 1);
				src.bottom = (int) ((float) image.decodeHeight * image.src.bottom - 1);
				dst.left = (int) ((float) imageWidth * image.dst.left - 1);
				dst.right = (int) ((float) imageWidth * image.dst.right - 1);
				// For 180 and 270 the vertical destination band is mirrored, so top is taken from
				// 1 - dst.bottom.
				if (image.rotate == EPImage.EPS_ROTATE_180 || image.rotate == EPImage.EPS_ROTATE_270) {
					dst.bottom = (int) ((float) imageHeight * (1 - image.dst.top) - 1);
					dst.top = (int) ((float) imageHeight * (1 - image.dst.bottom) - 1);
				} else {
					dst.bottom = (int) ((float) imageHeight * image.dst.bottom - 1);
					dst.top = (int) ((float) imageHeight * image.dst.top - 1);
				}

				// The margin shrinks the destination by the same amount on all four sides.
				dst.left += image.margin;
				dst.top += image.margin;
				dst.right -= image.margin;
				dst.bottom -= image.margin;

				// Clamps every edge into valid pixel indices so resizeImage never gets coordinates
				// outside either image.
				src.left = Math.max(0, Math.min(src.left, image.decodeWidth - 1));
				src.top = Math.max(0, Math.min(src.top, image.decodeHeight - 1));
				src.right = Math.max(0, Math.min(src.right, image.decodeWidth - 1));
				src.bottom = Math.max(0, Math.min(src.bottom, image.decodeHeight - 1));

				dst.left = Math.max(0, Math.min(dst.left, imageWidth - 1));
				dst.top = Math.max(0, Math.min(dst.top, imageHeight - 1));
				dst.right = Math.max(0, Math.min(dst.right, imageWidth - 1));
				dst.bottom = Math.max(0, Math.min(dst.bottom, imageHeight - 1));

				String orgFile = tmpImageFileName;

                // Only a value of 1 selects grayscale; the resize then reads the gray copy instead
                // of the colour file.
                if (mono == 1) {

                    tmpImageFileName = CommonDefine.TEMP_VIEW_FOLDER + "/decode_" + (image.index + 1) + "_gray.bmp";
                    EPImageUtil.color2grayscale(orgFile, tmpImageFileName);
                }

                String resizedImageFileName = CommonDefine.PRINT_FOLDER + "/_" + (image.index + 1) + ".bmp";

                EPImageUtil.resizeImage(tmpImageFileName, resizedImageFileName, imageWidth, imageHeight, src.left,
                        src.top, src.right, src.bottom, dst.left, dst.top, dst.right, dst.bottom);

				image.decodeImageFileName = resizedImageFileName;

			} catch (Exception e) {

				e.printStackTrace();
				image.decodeImageFileName = null;
			}

			return image.decodeImageFileName;
		}
	}

	/**
	 * Must follow createImage, because it reads the resized BMP path. Returns the bmp2jpg result
	 * or -1 on exception, and repoints decodeImageFileName whatever value bmp2jpg returns.
	 */
	public int createJpegImage(EPImage image, int paperSize, String printImageFileName) {
		synchronized (lockObject) {
			int ret = -1;
			try {
				ret = EPImageUtil.bmp2jpg(image.decodeImageFileName, printImageFileName, paperSize);
				image.decodeImageFileName = printImageFileName;
			} catch (Exception e) {

				e.printStackTrace();
				image.decodeImageFileName = null;
			}
			return ret;
		}
	}

	/**
	 * Not locked itself; createImage calls it while holding lockObject.
	 */
	public String rotate(EPImage image, int imageWidth, int imageHeight) {

		String tmpImageFileName = image.decodeImageFileName;
		// Built before the modulo below, so the name carries the unreduced rotate value.
		String rotatedFileName = CommonDefine.TEMP_VIEW_FOLDER + "/rotate_" + image.rotate + "_" + (image.index + 1)
				+ ".bmp";

		image.rotate = image.rotate % 360;

		if (image.rotate == EPImage.EPS_ROTATE_0) return image.decodeImageFileName;

		// Quarter turns swap the stored dimensions so callers see the rotated width and height.
		if (image.rotate == EPImage.EPS_ROTATE_90 || image.rotate == EPImage.EPS_ROTATE_270) {
			int tmp = image.decodeWidth;
			image.decodeWidth = image.decodeHeight;
			image.decodeHeight = tmp;
		}

        if (image.rotate != EPImage.EPS_ROTATE_0) {
            EPImageUtil.rotateImage(tmpImageFileName, rotatedFileName, image.rotate);
            image.decodeImageFileName = rotatedFileName;
        } else {

            image.decodeImageFileName = tmpImageFileName;
        }

        return image.decodeImageFileName;
    }
}
