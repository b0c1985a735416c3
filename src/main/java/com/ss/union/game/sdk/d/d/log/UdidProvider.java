/*
 * Supplies two device identifiers and mirrors them in a shared file on external storage, so an id
 * written there is reused when the preferences are empty. getOpenUdid prefers ANDROID_ID and falls
 * back to a random hex id; getClientUdid uses a random UUID. Both check SharedPreferences first.
 * When they must create an id, they call readOrWriteFile, which returns an id already in the file
 * if one is valid and otherwise writes the new one. The resulting id is then stored in the
 * preferences, and isValidUdid is the common check for preference, file and generated values.
 */
package com.ss.union.game.sdk.d.d.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * __openudid__ 设备
 * <p/>
 * Provider class for the __openudid__ identifier
 */
class UdidProvider {

    private static final String PREF_KEY_OPENUDID = "openudid";
    private static final String PREF_KEY_CLIENTUDID = "clientudid";
    /**
     * Shortest accepted id; generated open ids are left-padded with 'F' to reach this length.
     */
    private static final int MIN_ID_LENGTH = 13;
    /**
     * Longest accepted id; readOrWriteFile reads one byte more than this to detect longer file
     * contents.
     */
    private static final int MAX_ID_LENGTH = 128;
    private static final String OPENUDID_FILE = "game_openudid.dat";
    private static final String CLIENTUDID_FILE = "game_clientudid.dat";
    private static final String PREFS_NAME = "game_snssdk_openudid";

    /**
     * Returns ANDROID_ID when isBlankOrDefault rejects nothing; otherwise it returns a stored or
     * newly generated id. Example: a random 64-bit value printed as hex 3a9f0c (6 digits) is
     * padded to FFFFFFF3a9f0c, 13 characters. If anything in the fallback throws, the ANDROID_ID
     * value read earlier, possibly null, is returned.
     */
    @SuppressLint({"TrulyRandom", "HardwareIds"})
    public static synchronized String getOpenUdid(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            EventLog.w("exception when getting ANDROID_ID: ", e);
        }
        try {
            if (isBlankOrDefault(androidId)) {
                // Generate new OPENUDID if missing
                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
                String openUdid = settings.getString(PREF_KEY_OPENUDID, null);
                // The stored id is reused only if it passes isValidUdid, so an invalid preference
                // value is replaced.
                if (!isValidUdid(openUdid)) {
                    SecureRandom random = new SecureRandom();
                    openUdid = new BigInteger(8 * 8, random).toString(16);

                    if (openUdid.charAt(0) == '-') {
                        openUdid = openUdid.substring(1);
                    }
                    int len = MIN_ID_LENGTH - openUdid.length();
                    if (len > 0) {
                        StringBuilder sb = new StringBuilder();
                        while (len > 0) {
                            sb.append('F');
                            len--;
                        }
                        sb.append(openUdid);
                        openUdid = sb.toString();
                    }

                    // try save id to external storage
                    String cache = readOrWriteFile(OPENUDID_FILE, openUdid);
                    // An id already in the shared file takes precedence over the freshly generated
                    // one.
                    if (isValidUdid(cache)) {
                        openUdid = cache;
                    }
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREF_KEY_OPENUDID, openUdid);
                    editor.apply();
                }
                androidId = openUdid;
            }
        } catch (Exception e) {
            EventLog.w("exception when making openudid:  ", e);
        }
        return androidId;
    }

    /**
     * Returns data unchanged when external storage is not mounted, the directory cannot be created
     * or an exception occurs. Otherwise it takes an exclusive FileChannel lock, which blocks until
     * other holders release it, and reads up to 129 bytes. If 1 to 128 bytes were read and they
     * form a valid id, it returns them; otherwise it truncates the file, writes data and returns
     * data.
     */
    private static String readOrWriteFile(String name, String data) {
        String ret = data;
        if(!"mounted".equals(Environment.getExternalStorageState())) {
            return ret;
        }
        String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/cache";
        String fullPath = path + "/" + name;
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;

        try {
            File dir = new File(path);
            if (!dir.exists()) {
                boolean e = dir.mkdirs();
                if (!e) {
                    return ret;
                }
            }

            File file2 = new File(fullPath);
            // rwd mode creates the file if it is absent and writes content changes to the device
            // synchronously.
            randomAccessFile = new RandomAccessFile(file2, "rwd");
            FileChannel channel = randomAccessFile.getChannel();
            fileLock = channel.lock();
            if(file2.isFile()) {
                byte[] lenBytes = new byte[MAX_ID_LENGTH + 1];
                int len = randomAccessFile.read(lenBytes, 0, MAX_ID_LENGTH + 1);
                // A read of 129 bytes means the content is longer than any valid id, and -1 means
                // an empty file; both cases fall through to overwriting.
                if(len > 0 && len < MAX_ID_LENGTH + 1) {
                    String bytes = new String(lenBytes, 0, len, "UTF-8");
                    if (isValidUdid(bytes)) {
                        ret = bytes;
                        return ret;
                    }
                }
            }

            byte[] e1 = data.getBytes("UTF-8");
            randomAccessFile.setLength(0L);
            randomAccessFile.write(e1);
        } catch (Exception e2) {
            EventLog.w("load openudid exception ", e2);
            return ret;
        } finally {
            // On every path, including the early returns, the lock is released before the file is
            // closed.
            if(fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception ex) {
                }
            }

            if(randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ex) {
                }
            }

        }

        return ret;
    }

    /**
     * True for null, a string shorter than 13 characters, or one fixed value compared literally.
     */
    private static boolean isBlankOrDefault(String id) {
        return (id == null || id.equals("9774d56d682e549c") || id.length() < MIN_ID_LENGTH);
    }

    /**
     * A UUID string is 36 characters of hex digits and hyphens, so it passes isValidUdid. On any
     * exception an empty string is returned and nothing is stored.
     */
    public static synchronized String getClientUdid(Context context) {
        String result;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            result = settings.getString(PREF_KEY_CLIENTUDID, null);
            if (!isValidUdid(result)) {
                result = UUID.randomUUID().toString();
                String cache = readOrWriteFile(CLIENTUDID_FILE, result);
                if (isValidUdid(cache)) {
                    result = cache;
                }

                // Save the new ID
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_KEY_CLIENTUDID, result);
                editor.apply();
            }
        } catch (Exception e) {
            EventLog.w("exception when making client_udid: ", e);
            result = "";
        }
        return result;
    }

    /**
     * Accepts 13 to 128 characters drawn only from 0-9, a-f, A-F and '-'; the numeric bounds in
     * the loop are those ASCII ranges.
     */
    private static boolean isValidUdid(String udid) {
        if(udid == null) {
            return false;
        }

        int length = udid.length();
        if(length < MIN_ID_LENGTH || length > MAX_ID_LENGTH) {
            return false;
        }

        for(int i = 0; i < length; ++i) {
            char c = udid.charAt(i);
            if((c < 48 || c > 57) && (c < 97 || c > 102) && (c < 65 || c > 70) && c != 45) {
                return false;
            }
        }

        return true;
    }
}
