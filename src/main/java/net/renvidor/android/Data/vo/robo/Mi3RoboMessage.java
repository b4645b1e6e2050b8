/*
 * Downloads dated robot-message text files, whose names are a prefix, a dot and an eight-digit
 * yyyyMMdd date, caches them in the given folder's robot subfolder, and parses them into per-ID
 * lists of Mi3RoboPush entries. Names are queued with addFileName or setFileName, then ServerFile
 * starts one Mi3FileClient that works through the queue one download at a time: each callback
 * saves and parses a file and starts the next queued name. When a download fails with result code
 * 600 and no data, earlier days are tried instead. Once the queue runs empty, the list for the
 * configured ID goes to the listener. getRoboChatList can also read cached files directly, and
 * deleteFile prunes old ones.
 */
package net.renvidor.android.Data.vo.robo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Control.network.client.Mi3FileClientListener;
import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;

public class Mi3RoboMessage {
	public String RoboFolderPath;
	/**
	 * Parsed entries, keyed by the four-character ID field of each record.
	 */
	private Hashtable<String, ArrayList<Mi3RoboPush>> mPushDataList = new Hashtable<String, ArrayList<Mi3RoboPush>>();
	/**
	 * Names still to download, taken in FIFO order by nextDownFile.
	 */
	private Queue<String> mFileNameQueue = new LinkedList<String>();
	private Mi3RoboFileListener mMi3RoboFileListener;
	private String mRoboID;

	public void setOnRoboListener(Mi3RoboFileListener mi3RoboListener) {
		mMi3RoboFileListener = mi3RoboListener;
	}

	public Mi3RoboMessage(String folderPath) {
		this("", folderPath, null);
	}

	public Mi3RoboMessage(String roboId, String folderPath) {
		this(roboId, folderPath, null);
	}

	public Mi3RoboMessage(String roboID, String folderPath,
			Mi3RoboFileListener aRoboListener) {
		setOnRoboListener(aRoboListener);
		mRoboID = roboID;
		// All cached files live in this subfolder, and FileCheck calls add names straight after
		// it, relying on its trailing slash.
		RoboFolderPath = folderPath + "/robot/";
	}

	/**
	 * Starts the download chain. The callback below serves every file, and it reports only when
	 * nextDownFile finds the queue empty and the ID is neither null nor empty.
	 */
	public void ServerFile(final Context aContext) {
		final Mi3FileClient lFileClient = new Mi3FileClient(null);
		lFileClient.setListener(new Mi3FileClientListener() {

			@Override
			public void onFileProgress(Mi3FileClient aFileClient,
					String serverFileName, int position, int total,
					int result_code, byte[] droidHTML5Image) {
				String localFileName = aFileClient.getLocalFileName();
				if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS) {

					// The received bytes are written to disk first, then this branch falls through
					// to the shared parse-and-continue step below.
					setRoboFile(droidHTML5Image, localFileName);

				} else if (aFileClient.getFileSendState() == Mi3FileClient.FILE_STATE_FAIL
						&& result_code == 600) {
					// Only an empty failed reply for a name not starting with ROBOT_MSG starts the
					// day-by-day fallback. Other failures, and a date part that fails to parse,
					// fall through and parse whatever is already cached under the local name.
					if (droidHTML5Image.length == 0) {
						if (aFileClient.getLocalFileName().startsWith(
								"ROBOT_MSG") == false) {
							// Missing file: fall back to the previous day's file
							String[] localFileNameList = aFileClient
									.getLocalFileName()
									.split("[.]");
							try {
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyyMMdd", Locale.KOREA);
								Date fileName_date = dateFormat
										.parse(localFileNameList[1]);
								Date before_date = new Date();
								before_date.setTime(fileName_date.getTime()
										- (24 * 3600 * 1000));
								// A name whose date part is day N becomes the same prefix with day
								// N-1; the name needs a dot before its date part.
								String beforeFileName = localFileNameList[0]
										+ "."
										+ dateFormat.format(before_date);

								if (Mi3File.FileCheck(RoboFolderPath
										+ beforeFileName + ".txt")) {
									// A cached previous day is parsed, then the next queued
									// download starts. The list is reported once the queue is
									// empty.
									setRoboHashData(getRoboFile(beforeFileName));
									if (nextDownFile(aContext, lFileClient, 2)
											&& mMi3RoboFileListener != null
											&& mRoboID != null
											&& mRoboID
													.equalsIgnoreCase("") == false) {
										mMi3RoboFileListener
												.OnRoboChatList(
														aFileClient
																.getFileSendState(),
														getRoboChatList(mRoboID));
									}
									// Returning here skips the shared step below, so the failed
									// name itself is not parsed.
									return;
								} else {
									// The client's download count bounds the fallback chain. Each
									// missing day uses one, and at zero an error is logged and
									// the next queued download starts.
									int mFileDownloadCount = aFileClient
											.getFileDownloadCount();
									mFileDownloadCount--;
									aFileClient
											.setFileDownloadCount(mFileDownloadCount);
									if (mFileDownloadCount <= 0) {
										Mi3Log.e("8일전까지 로봇어드바이저 파일 요청했으나 없다!!! 문제다 문제");
										if (nextDownFile(aContext, lFileClient, 2)
												&& mMi3RoboFileListener != null
												&& mRoboID != null
												&& mRoboID.equalsIgnoreCase("") == false) {
											mMi3RoboFileListener.OnRoboChatList(
													aFileClient.getFileSendState(),
													getRoboChatList(mRoboID));
										}
									} else {
										// The earlier day joins the back of the queue, so names
										// already waiting download before it, and nextDownFile may
										// move it off a weekend.
										addFileName(beforeFileName);
										nextDownFile(aContext, lFileClient, 3);
									}
									return;

								}
							} catch (java.text.ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
				setRoboHashData(getRoboFile(localFileName));
				// The next download starts before the listener check, so the chain continues even
				// when no listener is set.
				boolean lBooleanEnd = nextDownFile(aContext, lFileClient, 2);
				if (mMi3RoboFileListener != null && mRoboID != null
						&& mRoboID.equalsIgnoreCase("") == false) {
					if (lBooleanEnd)
						mMi3RoboFileListener.OnRoboChatList(
								aFileClient.getFileSendState(),
								getRoboChatList(mRoboID));
				}

			}

		});
		// Kicks off the first queued download; with an empty queue nothing starts and the listener
		// is never called.
		nextDownFile(aContext, lFileClient, 1);
	}

	/**
	 * Returns true when the queue was empty and nothing started, and false when a download was
	 * launched; callers treat true as the end of the chain.
	 */
	private boolean nextDownFile(Context aContext, Mi3FileClient aFileClient,
			int aKind) {
		boolean lBooleanEnd = true;
		if (mFileNameQueue.peek() != null) {
			String aLocalFile = mFileNameQueue.poll();

			String FileName = WeekedCheck(aLocalFile);
			downFile(aContext, aFileClient, FileName);
			lBooleanEnd = false;
		}
		return lBooleanEnd;
	}

	// Steps back from weekend dates to the preceding weekday
	private String WeekedCheck(String aFileName) {

		try {
			String[] fileNameList = aFileName.split("[.]");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			Date fileDate = dateFormat.parse(fileNameList[1]);
			Calendar cal = Calendar.getInstance();
			cal.setTime(fileDate);
			int dayNum = cal.get(Calendar.DAY_OF_WEEK);

			// Calendar numbers Sunday 1 and Saturday 7. A Sunday steps back to Saturday, recurses
			// and ends on Friday, and a Saturday steps once to Friday. A name whose date cannot be
			// parsed comes back unchanged.
			if (dayNum == 1 || dayNum == 7) {
				Date before_date = new Date();
				before_date.setTime(fileDate.getTime() - (24 * 3600 * 1000));
				String beforeFileName = fileNameList[0] + "."
						+ dateFormat.format(before_date);

				aFileName = WeekedCheck(beforeFileName);
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return aFileName;
	}

	/**
	 * Runs the server choice and the download on a new thread, so this returns at once and results
	 * arrive through the client listener.
	 */
	private void downFile(final Context aContext,
			final Mi3FileClient lFileClient, final String aServerFileName) {

		// 랜덤 함수 콜하여 파일 받을 서버 경로를 결정 한다.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String mRoboServerAddr = "file1";
				try {
					mRoboServerAddr = Mi3Shared
							.getFileServer(aContext.getApplicationContext());
					// The stored setting holds one server entry per CRLF-separated line, and the
					// part before an equals sign is the address. A random line is picked, with an
					// index from 0 to length-1. Any exception while reading or splitting falls
					// back to the default.
					String[] mRoboLists = mRoboServerAddr.split("\r\n");
					int nRand = (int) (Math.random() * mRoboLists.length);
					String mRoboServer = mRoboLists[nRand];
					String[] mRoboFile = mRoboServer.split("=");
					mRoboServerAddr = mRoboFile[0];

				} catch (Exception e) {
					e.printStackTrace();
					mRoboServerAddr = "file1";
				}
				// The same name is passed as both the server and the local file name.
				lFileClient
						.downloadFileRobo(aContext, "0", aServerFileName,
								aServerFileName, mRoboServerAddr,
								Mi3ImageLoader.ServerDirectory.ROBO_FILE.getString(), true);
			}
		}).start();

	}

	/**
	 * Skips names whose .txt file is already cached, and queues every name while the robot folder
	 * does not exist yet. The queue itself is not checked, so a name added twice is downloaded
	 * twice.
	 */
	public void addFileName(String aFileName) {
		if (Mi3File.FileCheck(RoboFolderPath)) {
			if (!Mi3File.FileCheck(RoboFolderPath + aFileName + ".txt"))
				mFileNameQueue.offer(aFileName);
		} else {
			mFileNameQueue.offer(aFileName);
		}
	}

	public void setFileName(String... aFileName) {
		for (String aFile : aFileName) {
			addFileName(aFile);
		}
	}

	private void setRoboFile(byte[] aImage, String mFileName) {

		// Adds the .txt suffix unless it is present, matching the names that FileCheck and
		// getRoboFile look for.
		if (!mFileName.endsWith(".txt"))
			mFileName += ".txt";
		File aFile = new File(RoboFolderPath, mFileName);

		try {
			// Creates the robot folder on the first save.
			Mi3File.makeDirectory(RoboFolderPath);

			FileOutputStream fout = null;
			fout = new FileOutputStream(aFile);
			fout.write(aImage);
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's text decoded as EUC-KR, with every line ending in a newline. A missing
	 * file gives an empty string, and a read error keeps whatever was read so far.
	 */
	private String getRoboFile(String mFileName) {
		if (!mFileName.endsWith(".txt"))
			mFileName += ".txt";
		File aFile = new File(RoboFolderPath, mFileName);
		StringBuilder sb = new StringBuilder();

		if (aFile.exists()) {// 파일존재여부확인
			try {
				FileInputStream fis = new FileInputStream(aFile);
				BufferedReader is = new BufferedReader(new InputStreamReader(
						fis, "EUC-KR"));
				String tmp = "";
				while ((tmp = is.readLine()) != null) {
					sb.append(tmp + "\n");
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	private void setRoboParser(String aText) {
		// A record is eight digits, a bar, six digits, a bar, four word characters, a bar and a
		// double-quoted message. DOTALL lets the message span lines, and the lazy match stops at
		// the first closing quote, so a message holds no quote. For example
		// 12345678|123456|AB12|"hi" gives year 12345678, time 123456, ID AB12 and message hi. Text
		// between records is skipped.
		Pattern pmember = Pattern.compile(
				"([0-9]{8})[|]([0-9]{6})[|](\\w{4})[|]\"(.*?)\"",
				Pattern.DOTALL);
		Matcher mch = pmember.matcher(aText);
		boolean mboolean = mch.find();

		while (mboolean) {
			try {
				addRoboPushMessage(mch.group(1), mch.group(2), mch.group(3),
						mch.group(4));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mboolean = mch.find();
		}
	}

	/**
	 * Drops an empty ID. It also drops an entry that matches a stored one for that ID in all four
	 * fields, ignoring case, which is looser than the case-sensitive Mi3RoboPush.equals.
	 */
	public void addRoboPushMessage(String aYear, String aTime, String aRoboID,
			String aRoboMessage) {
		if (aRoboID.equals(""))
			return;
		ArrayList<Mi3RoboPush> mMi3RoboPushList;
		if (mPushDataList.get(aRoboID) == null) {
			mMi3RoboPushList = new ArrayList<Mi3RoboPush>();
		} else {
			mMi3RoboPushList = mPushDataList.get(aRoboID);
		}

		Mi3RoboPush mMi3RoboPush = new Mi3RoboPush();
		mMi3RoboPush.setYear(aYear);
		mMi3RoboPush.setTime(aTime);
		mMi3RoboPush.setRoboID(aRoboID);
		mMi3RoboPush.setRoboMessage(aRoboMessage);

		for (int i = 0; i < mMi3RoboPushList.size(); i++) {
			Mi3RoboPush aMi3RoboPush = mMi3RoboPushList.get(i);
			if (aMi3RoboPush.getRoboMessage().equalsIgnoreCase(
					mMi3RoboPush.getRoboMessage())
					&& aMi3RoboPush.getRoboID().equalsIgnoreCase(
							mMi3RoboPush.getRoboID())
					&& aMi3RoboPush.getYear().equalsIgnoreCase(
							mMi3RoboPush.getYear())
					&& aMi3RoboPush.getTime().equalsIgnoreCase(
							mMi3RoboPush.getTime())) {
				return;
			}
		}

		mMi3RoboPushList.add(mMi3RoboPush);
		// Putting the list back is what stores a newly created list; an existing list just
		// replaces itself.
		mPushDataList.put(aRoboID, mMi3RoboPushList);
	}

	private void setRoboHashData(String aText) {
		setRoboParser(aText);
	}

	/**
	 * Reads the given dates from disk only while nothing has been parsed yet, so once any entry
	 * exists the dates are ignored. The caller gets a new list, so changing it leaves the stored
	 * entries untouched.
	 */
	public ArrayList<Mi3RoboPush> getRoboChatList(String aRoboID,
			String... aDate) {
		if (mPushDataList.size() == 0)
			setRoboHash(aDate);
		ArrayList<Mi3RoboPush> lMi3RoboPushList = new ArrayList<Mi3RoboPush>();
		if (mPushDataList.get(aRoboID) != null) {
			lMi3RoboPushList.addAll(mPushDataList.get(aRoboID));
		}
		return lMi3RoboPushList;
	}

	// Loads the file for the given date, stepping back up to 8 days if missing
	private void FileLoader(String aFile) {
		// Each pass that misses steps one day back and checks that day. The next pass finds the
		// same day still missing and steps again, so up to eight days before the given one are
		// tried. A hit, or a date that fails to parse, ends the loop through the break at the
		// bottom.
		for (int i = 0; i < 8; i++) {
			try {
				if (Mi3File.FileCheck(RoboFolderPath + aFile + ".txt")) {
					setRoboHashData(getRoboFile(aFile));
				} else {
					String[] aFileNameList = aFile.split("[.]");
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd", Locale.KOREA);
					Date fileName_date = dateFormat.parse(aFileNameList[1]);
					Date before_date = new Date();
					before_date.setTime(fileName_date.getTime()
							- (24 * 3600 * 1000));
					aFile = aFileNameList[0] + "."
							+ dateFormat.format(before_date);

					if (Mi3File.FileCheck(RoboFolderPath + aFile + ".txt")) {
						setRoboHashData(getRoboFile(aFile));
						break;
					} else {
						continue;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void setRoboHash(String... aDate) {
		for (String aFile : aDate) {
			FileLoader(aFile);
		}
	}

	public void deleteFile(final Context context) {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matches any name ending in txt, with or without a dot before it.
				return name.endsWith("txt");
			}
		};

		File dir = new File(RoboFolderPath);
		if (dir.exists()) {

			File[] files = dir.listFiles(filter);
			for (File file : files) {
				if (file.exists()) {
					DayCheck(context, file);
				}
			}
		}
	}

	/**
	 * Names are split on dots, so the second part must be the eight-digit date; a name that fails
	 * to parse is kept.
	 */
	private void DayCheck(Context context, File file) {
		try {
			String[] aFileNameList = file.getName().split("[.]");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			Date today = new Date(System.currentTimeMillis());
			Date fileDate = dateFormat.parse(aFileNameList[1]);

			// A ROBOT_MSG file is kept only while its date part equals the date that Mi3RoboBuffer
			// reports for the current robot message.
			if (aFileNameList[0].startsWith("ROBOT_MSG")) {
				if (aFileNameList[1]
						.equals(Mi3RoboBuffer.getRobo().getRoboMsgDate()) == false) {
					file.delete();
				}
			} else {

				// Counts whole days from the file date's midnight to now, truncated. A file dated
				// nine days back and read at noon gives 9.5, truncated to 9, and is deleted; one
				// dated eight days back gives 8 and is kept.
				int day = (int) ((today.getTime() - fileDate.getTime()) / 1000 / 60 / 60 / 24);

				if (day > 8) {
					file.delete();
					Mi3Log.d("8일이상 파일은 삭제합니다.(" + file.getName() + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
