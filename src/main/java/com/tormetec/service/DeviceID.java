/*
 * Keeps a device identifier in an INSTALLATION file in internal app storage, mirrored in a
 * per-package folder on external storage. GetDeviceID prefers the internal copy, then the external
 * one, and copies whichever exists to the other place. With neither, it falls back to ANDROID_ID
 * or a random UUID without saving it. SaveDeviceID writes the current static m_deviceId to both
 * places. All four public methods synchronize on the class and share m_deviceId and m_context.
 */
package com.tormetec.service;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.tormetec.core.TormetecActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceID {
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Captured once when the class first loads, so TormetecActivity.getContext() must already return
	 * a context by then.
	 */
	private static Context m_context = TormetecActivity.getContext();
	/**
	 * Empty means no id is known yet; SaveDeviceID writes nothing while it is empty.
	 */
	private static String m_deviceId = "";

	/**
	 * Returns true only when both files are missing, unreadable or empty. As a side effect, it
	 * sets m_deviceId to whichever copy was found.
	 */
	public synchronized static boolean IsFirstInstall()
	{
		m_deviceId = ReadInstallFile();
		if(m_deviceId.isEmpty())
		{
			m_deviceId = ReadInstallSDFile();
			if(m_deviceId.isEmpty())
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 使用順序(優先順位)
	 * 1.inside
	 * 2.outside
	 * 3.android_id
	 * 4.UUID
	 */
	public synchronized static String GetDeviceID()
	{
		try {
			//uuid 取得
			String insideId = ReadInstallFile();
			String outsideId = ReadInstallSDFile();

			//inside & outside 存在なら inside を優先
			if(!insideId.isEmpty())
			{
				// Example: internal "abc" with external "xyz" or missing overwrites the external
				// copy with "abc".
				if(!insideId.equals(outsideId) || outsideId.isEmpty())
				{
					WriteInstallSDFile(insideId);	// outside 書き込み
				}
				m_deviceId = insideId;
				return insideId;

			}
			else if(!outsideId.isEmpty())
			{
					WriteInstallFile(outsideId);		// inside 書き込み
					m_deviceId = outsideId;
					return outsideId;
			}

			String androidId = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// This fixed value and a null or empty result are all treated as having no usable id,
			// and a random UUID is used instead.
			if(androidId==null || androidId.isEmpty() || "9774d56d682e549c".equals(androidId) )//デバイス ID が存在しない場合にはこの値が返る
			{
				androidId = UUID.randomUUID().toString();
			}
			// The fallback id is only kept in memory; SaveDeviceID must be called to write it.
			m_deviceId = androidId;
			return androidId;
		} catch (Exception e) {
			// IOExceptions from the mirroring writes, and any other failure, reach the caller as
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
	/**
	 * UUID を生成
	 */
	public synchronized static String RenewDeviceID()
	{
		String uuid = UUID.randomUUID().toString();
		m_deviceId = uuid;
		return uuid;
	}

	/**
	 * 内部＆外部保存
	 */
	public synchronized static void SaveDeviceID()
	{
		try {
			if(!m_deviceId.isEmpty())
			{
				WriteInstallFile(m_deviceId);
				WriteInstallSDFile(m_deviceId);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	//内部ストレージに保存
	private static void WriteInstallFile(String str) throws IOException {
		File installation = new File(m_context.getFilesDir(), INSTALLATION);
		writeInstallationFile(installation, str);
	}

	//外部ストレージに保存
	private static void WriteInstallSDFile(String str) throws IOException {
		// The write is skipped only in the MEDIA_REMOVED state. In other unavailable states it is
		// still tried, and an IOException then reaches the caller.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) //SDカードが存在する
		{
			String strSDCardPath = Environment.getExternalStorageDirectory()+"/tormetec/"+m_context.getPackageName()+"/";
			//ディレクトリ無きゃ生成
			File file = new File(strSDCardPath);
	        // The result of mkdirs is not checked; a failure shows up when the file is opened.
	        if(file.exists() == false) file.mkdirs();
			File sdInstallation = new File(strSDCardPath, INSTALLATION);
			writeInstallationFile(sdInstallation, str);
		}
	}

	//内部ストレージから読み込み
	private static String ReadInstallFile() {
		// Any read failure, including a missing context, gives "" just like a missing file.
		try {
			 File installation = new File(m_context.getFilesDir(), INSTALLATION);
			if(installation.exists())
				return readInstallationFile(installation);
		} catch (Exception e) {
			Log.v("TEST",	"inside has no file.");
		}
		return "";
    }
	//外部ストレージから読み込み
	private static String ReadInstallSDFile() {
		try {
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) //SDカードが存在する
			{
				String strSDCardPath = Environment.getExternalStorageDirectory()+"/tormetec/"+m_context.getPackageName()+"/";
		        //ファイル存在確認
				File sdInstallation = new File(strSDCardPath, INSTALLATION);
				if(sdInstallation.exists())
					return readInstallationFile(sdInstallation);
			}
		} catch (Exception e) {
			Log.v("TEST",	"outside has no file.");
		}
		return "";
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes;
        try {
            // Reads the whole file in one buffer sized by the file length.
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
        } finally {
            f.close();
        }
        // Decodes with the platform default charset, the same one writeInstallationFile uses with
        // getBytes.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation, String str) throws IOException {
        // Creates the file or truncates an existing one before writing.
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(str.getBytes());
        } finally {
            out.close();
        }
    }
}
