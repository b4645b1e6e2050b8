package net.renvidor.android.Control.network.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;

/**
 * Fetches a profile or robo image from the file server on a background thread, keeps it in the
 * app cache directory, shows it in the given ImageView and hands it to a PostJob.
 */
public class Mi3ImageLoader {

	/** The file type of the image on the server; the name is the extension. */
	public enum FileExtension {
		jpg, png
	}

	/** The file server directory an image is kept in. */
	public enum ServerDirectory {
		USR("usrphoto"), ROBO_IMAGE("roboimage"), ROBO_FILE("robofile");

		private final String mDir;

		ServerDirectory(String aDir) {
			mDir = aDir;
		}

		/** The directory name sent to the file server, e.g. "usrphoto". */
		public String getString() {
			return mDir;
		}
	}

	private Activity mActivity;
	private ImageView mImageView;
	private Bitmap mDefaultBitmap;

	public Mi3ImageLoader(Activity aActivity, ImageView aImageView) {
		this(aActivity, aImageView, null);
	}

	/**
	 * @param aDefaultBitmap shown in the view while the image loads; null leaves the view as it is
	 */
	public Mi3ImageLoader(Activity aActivity, ImageView aImageView, Bitmap aDefaultBitmap) {
		mActivity = aActivity;
		mImageView = aImageView;
		mDefaultBitmap = aDefaultBitmap;
	}

	/**
	 * Loads a user's profile photo "<userId>.<ext>" from the named file server, e.g. "file1". The
	 * file is kept as "<userId>.<ext>" in the cache directory, and the photo is shown resized to
	 * 250 and clipped to a circle. The PostJob gets the user id and that circle bitmap, or null
	 * when the download or the decoding fails.
	 */
	public void fromServerAsync(String aUserId, String aFileServerName, FileExtension aExtension, ServerDirectory aDirectory, PostJob aPostJob) {
		load(aUserId, aUserId + "." + aExtension.name(), aFileServerName, aDirectory, true, aPostJob);
	}

	/**
	 * Loads a robo image "<name>.<ext>" from the named file server. The file is kept under the same
	 * name in the cache directory, and the image is shown as it is. The PostJob gets the name and
	 * the bitmap, or null when the download or the decoding fails.
	 */
	public void fromServerRoboImage(String aImageName, String aFileServerName, FileExtension aExtension, ServerDirectory aDirectory, PostJob aPostJob) {
		load(aImageName, aImageName + "." + aExtension.name(), aFileServerName, aDirectory, false, aPostJob);
	}

	private void load(final String aKey, final String aFileName, final String aFileServerName, final ServerDirectory aDirectory, final boolean aCircle, final PostJob aPostJob) {
		if (mDefaultBitmap != null && mImageView != null) {
			mImageView.setImageBitmap(mDefaultBitmap);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap lBitmap = null;
				try {
					// Tag "-1" with no UI update keeps the file client from touching the message
					// table, which it does for chat attachments.
					byte[] lBuffer = new Mi3FileClient(null).downloadFile(mActivity.getApplicationContext(), "-1",
							aFileName, aFileName, aFileServerName, aDirectory.getString(), false);
					if (lBuffer != null && lBuffer.length > 0) {
						Bitmap lImage = BitmapFactory.decodeByteArray(lBuffer, 0, lBuffer.length);
						if (lImage != null) {
							saveCache(aFileName, lBuffer);
							lBitmap = aCircle ? Mi3Image.getBitmapClippedCircle(Mi3Image.resizeBitmapImage(lImage, 250)) : lImage;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (lBitmap == null) {
					Mi3Log.d("Mi3ImageLoader: no image " + aDirectory.getString() + "/" + aFileName + " on " + aFileServerName);
				} else {
					show(lBitmap);
				}

				if (aPostJob != null) {
					aPostJob.onDo(aKey, lBitmap);
				}
			}
		}).start();
	}

	private void saveCache(String aFileName, byte[] aBuffer) {
		FileOutputStream lOut = null;
		try {
			lOut = new FileOutputStream(new File(mActivity.getApplicationContext().getCacheDir(), aFileName));
			lOut.write(aBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (lOut != null)
					lOut.close();
			} catch (Exception e) {
			}
		}
	}

	private void show(final Bitmap aBitmap) {
		if (mImageView == null)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mImageView.setBackgroundResource(0);
				mImageView.setImageBitmap(aBitmap);
			}
		});
	}
}
