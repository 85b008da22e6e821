/*
 * Resolves and creates pairs of app-private and external directories. Each Storage holds an
 * internal root and an external root, creates both when constructed, and derives sub-paths or
 * sub-storages by appending the same relative path to each root. initialize must run before the
 * rest of the static API: it records the app's files directory and the external storage root, or a
 * fallback under the files directory, and creates the app storage. createCorporationStorage and
 * createUserStorage build trees under those two recorded roots, beside the app storage rather than
 * inside it. The current corporation and user storages are plain static slots that callers set and
 * read.
 */
package android.common.io;

import android.common.Guid;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {
    private String _internalStorageRoot;
    private String _externalStorageRoot;

    /**
     * Both roots are created at construction; the results of mkdirs are not checked.
     */
    private Storage(String internalStorageRoot, String externalStorageRoot) {
        _internalStorageRoot = internalStorageRoot;
        File f = new File(_internalStorageRoot);
        if (!f.exists()) {
            f.mkdirs();
        }

        _externalStorageRoot = externalStorageRoot;
        File extF = new File(_externalStorageRoot);
        if (!extF.exists()) {
            extF.mkdirs();
        }
    }

    /**
     * Example: relationPath Images on roots A and B gives a new Storage on A combined with Images
     * and on B combined with Images, and both directories are created.
     */
    public Storage createSubStorage(String relationPath) {
        return new Storage(
                StorageUtility.combinePath(_internalStorageRoot, relationPath),
                StorageUtility.combinePath(_externalStorageRoot, relationPath));
    }

    /**
     * Only computes the path; unlike buildInternalPath, it creates nothing on disk.
     */
    public String getInternalPath(String relationPath) {
        return StorageUtility.combinePath(_internalStorageRoot, relationPath);
    }

    /**
     * Ensures a Temp directory exists under the internal root and returns its path.
     */
    public String getInteranlTempPath() {
        return buildInternalPath("Temp/");
    }

    public String getExternalTempPath() {
        return buildExternalPath("Temp/");
    }

    public String buildInternalPath(String relationPath) {
        String path = getInternalPath(relationPath);
        File f = new File(path);
        // The path is returned whether or not mkdirs succeeded.
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return path;
    }

    public String getExternalPath(String relationPath) {
        return StorageUtility.combinePath(_externalStorageRoot, relationPath);
    }

    public String buildExternalPath(String relationPath) {
        String path = getExternalPath(relationPath);
        File f = new File(path);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return path;
    }

    private static String _internalRootPath;
    private static String _externalRootPath;

    /*
        Initialization thread unsafe.
     */
    public static boolean initialize(Context context, String appNameOnExternalStorage) {
        return initialize(context, appNameOnExternalStorage, true);
    }

    /**
     * When no external storage directory exists and the fallback is disallowed, returns false and
     * leaves _appStorage unchanged, which is null on a first call, although _internalRootPath is
     * already set.
     */
    public static boolean initialize(Context context, String appNameOnExternalStorage, boolean allowInternalStorageAsFlashSdCard) {
        _internalRootPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        File extSdCardRootDir =
                Environment.getExternalStorageDirectory();
        if (extSdCardRootDir.exists()) {
            _externalRootPath = extSdCardRootDir.getAbsolutePath();
        } else if (allowInternalStorageAsFlashSdCard) {
            // Fallback: an ExtStorage folder inside the app's files directory serves as the
            // external root.
            _externalRootPath = StorageUtility.combinePath(_internalRootPath, "ExtStorage");
        } else {
            return false;
        }

        // Both roots get the app name appended, for example filesDir/AppName and
        // externalRoot/AppName.
        _appStorage = new Storage(
                StorageUtility.combinePath(_internalRootPath, appNameOnExternalStorage),
                StorageUtility.combinePath(_externalRootPath, appNameOnExternalStorage));
        return true;
    }

    private static Storage _appStorage;

    /**
     * Null until initialize succeeds.
     */
    public static Storage getAppStorage() {
        return _appStorage;
    }

    private static Storage _currentCorporationStorage;

    /**
     * Null until setCurrentCorporationStorage is called.
     */
    public static Storage getCurrentCorporationStorage() {
        return _currentCorporationStorage;
    }

    public static void setCurrentCorporationStorage(Storage currentCorporationStorage) {
        _currentCorporationStorage = currentCorporationStorage;
    }

    private static Storage _currentUserStorage;

    /**
     * Null until setCurrentUserStorage is called.
     */
    public static Storage getCurrentUserStorage() {
        return _currentUserStorage;
    }

    public static void setCurrentUserStorage(Storage currentUserStorage) {
        _currentUserStorage = currentUserStorage;
    }

    /**
     * Must be called after initialize, which sets the two root paths used here.
     */
    public static Storage createCorporationStorage(Guid corporationId) {  // 租户存储目录：父目录/Cor/corporationId/
        String corporationIdString = "Cor/" + corporationId.toString();
        return new Storage(
                StorageUtility.combinePath(_internalRootPath, corporationIdString),
                StorageUtility.combinePath(_externalRootPath, corporationIdString));
    }

    public static Storage createUserStorage(String userId) {              // 用户存储目录：父目录/Usr/userId/
        // toString on a String returns the same text; a null userId throws NullPointerException
        // here.
        String userIdString = "Usr/" + userId.toString();
        return new Storage(
                StorageUtility.combinePath(_internalRootPath, userIdString),
                StorageUtility.combinePath(_externalRootPath, userIdString));
    }
}
