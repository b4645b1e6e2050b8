package net.renvidor.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;

/**
 * Bitmap helpers: decoding with a size limit, resizing, rotating, clipping and saving.
 */
public class Mi3Image {

	/** The longer side of a chat image is at most this share of the screen width. */
	private static final float CHAT_IMAGE_SCREEN_RATE = 0.6f;
	/** The longer side of a picked photo is at most this many pixels. */
	private static final int SCALE_IMAGE_MAX = 1200;

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * PNG bytes of the bitmap, so a circle-clipped picture keeps its transparent corners. Null for
	 * a null bitmap.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Decodes the bytes; null when they are null or no image, and then logMsg goes to the log.
	 */
	public static Bitmap byteArrayToBitmap(byte[] data, String logMsg) {
		Bitmap bitmap = null;
		if (data != null && data.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bitmap == null) {
			Mi3Log.e(logMsg);
		}
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The clockwise turn that shows a picture with this EXIF orientation upright: 90, 180, 270, or
	 * 0 for any other value.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * How far the stored picture at this path is turned from upright, clockwise positive: a file
	 * tagged ORIENTATION_ROTATE_90 is turned 90 degrees counterclockwise and gives -90, so
	 * rotating by the negated value stands it up. 0 when the file has no readable EXIF data.
	 */
	public static int getPhotoOrientationDegree(String filePath) {
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return -exifOrientationToDegrees(orientation);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Turns the bitmap clockwise by degrees (negative turns counterclockwise). 0 or a null bitmap
	 * returns the bitmap itself.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0)
			return bitmap;

		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Mi3Log.e("rotateBitmap: " + e.toString());
			return bitmap;
		}
	}

	/**
	 * Scales the bitmap down so that its longer side is maxResolution, keeping the aspect ratio;
	 * e.g. 1000x500 with 250 gives 250x125. A smaller bitmap is returned as it is.
	 */
	public static Bitmap resizeBitmapImage(Bitmap source, int maxResolution) {
		if (source == null)
			return null;

		int width = source.getWidth();
		int height = source.getHeight();
		if (width <= maxResolution && height <= maxResolution)
			return source;

		float rate = (float) maxResolution / Math.max(width, height);
		int newWidth = Math.max(1, Math.round(width * rate));
		int newHeight = Math.max(1, Math.round(height * rate));
		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

	/**
	 * The centre square of the bitmap clipped to a circle, with transparent corners. Null for a
	 * null bitmap.
	 */
	public static Bitmap getBitmapClippedCircle(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** All four corners rounded with a radius of roundDp. */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int roundDp) {
		return getRoundedCornerBitmap(context, bitmap, roundDp, true, true, true, true);
	}

	/**
	 * Rounds the chosen corners with a radius of roundDp; the others stay square. Null for a null
	 * bitmap.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int roundDp,
			boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
		if (bitmap == null)
			return null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float radius = roundDp * context.getResources().getDisplayMetrics().density;

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		// The corners that stay square are painted over with plain quarters.
		float halfWidth = width / 2f;
		float halfHeight = height / 2f;
		if (!roundTopLeft)
			canvas.drawRect(0, 0, halfWidth, halfHeight, paint);
		if (!roundTopRight)
			canvas.drawRect(halfWidth, 0, width, halfHeight, paint);
		if (!roundBottomLeft)
			canvas.drawRect(0, halfHeight, halfWidth, height, paint);
		if (!roundBottomRight)
			canvas.drawRect(halfWidth, halfHeight, width, height, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * The image scaled down for a chat bubble: its longer side at most 60% of the screen width.
	 * Null for null or undecodable data.
	 */
	public static Bitmap loadChatImage(Context context, byte[] data) {
		if (data == null || data.length == 0)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, chatImageMax(context), chatImageMax(context));
		options.inJustDecodeBounds = false;
		return loadChatImage(context, BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	/** As loadChatImage(Context, byte[]), for an image file. */
	public static Bitmap loadChatImage(Context context, String filePath) {
		if (filePath == null || !new File(filePath).exists())
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = sampleSize(options, chatImageMax(context), chatImageMax(context));
		options.inJustDecodeBounds = false;
		return loadChatImage(context, BitmapFactory.decodeFile(filePath, options));
	}

	/** As loadChatImage(Context, byte[]), for a decoded bitmap. */
	public static Bitmap loadChatImage(Context context, Bitmap bitmap) {
		return resizeBitmapImage(bitmap, chatImageMax(context));
	}

	/**
	 * Decodes an image file, sampled down to about the screen size. Null when there is no image
	 * at the path.
	 */
	public static Bitmap loadBitmapFromFile(Context context, String filePath) {
		if (filePath == null)
			return null;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = sampleSize(options, dm.widthPixels, dm.heightPixels);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Reads a picked image and scales it to fit width x height, keeping the aspect ratio. Null when
	 * the Uri gives no image.
	 */
	public static Bitmap getResizeBitmap(Context context, Uri uri, int width, int height) throws IOException {
		Bitmap bitmap = decodeUri(context, uri, width, height);
		if (bitmap == null)
			return null;

		float rate = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (rate >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * rate)),
				Math.max(1, Math.round(bitmap.getHeight() * rate)), true);
	}

	/**
	 * Reads a picked photo, scaled down to at most 1200 on its longer side and turned upright by
	 * its EXIF orientation when that can be read. Null when the Uri gives no image.
	 */
	public static Bitmap scaleImage(Context context, Uri uri) throws IOException {
		Bitmap bitmap = resizeBitmapImage(decodeUri(context, uri, SCALE_IMAGE_MAX, SCALE_IMAGE_MAX), SCALE_IMAGE_MAX);
		if (bitmap == null)
			return null;

		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in != null) {
				ExifInterface exif = new ExifInterface(in);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				bitmap = rotateBitmap(bitmap, exifOrientationToDegrees(orientation));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				in.close();
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap to the path, as PNG when the name ends in ".png" and as JPEG at quality
	 * (0-100) otherwise; missing folders are made. Returns the file, or null when nothing could
	 * be written.
	 */
	public static File saveImageToFile(Bitmap bitmap, String filePath, int quality) {
		if (bitmap == null || filePath == null)
			return null;

		File file = new File(filePath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(format, Math.max(0, Math.min(100, quality)), out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Stores the user's own chat background as the file Mi3ChatBackground reads
	 * ("<userId>_background.png"); a null bitmap deletes that file, so the chosen colour or
	 * pattern shows again.
	 */
	public static void setBackgroundImage(Context context, Bitmap bitmap) throws IOException {
		File file = new File(String.format(Mi3ChatBackground.BITMAP_LOCAL_PATH + "%s_background.png",
				Mi3Shared.getUserId(context)));
		if (bitmap == null) {
			if (file.exists() && !file.delete()) {
				throw new IOException("cannot delete " + file.getPath());
			}
			return;
		}

		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("cannot write " + file.getPath());
			}
		} finally {
			out.close();
		}
	}

	private static int chatImageMax(Context context) {
		return Math.max(1, (int) (context.getResources().getDisplayMetrics().widthPixels * CHAT_IMAGE_SCREEN_RATE));
	}

	/** The power of two that brings the image's size down to about maxWidth x maxHeight. */
	private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}

		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
