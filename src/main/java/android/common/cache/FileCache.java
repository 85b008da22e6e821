package android.common.cache;

import android.common.io.Storage;

/**
 * A cache of files kept in one sub-folder of a storage scope.
 */
public class FileCache extends BaseCache {
    private final Storage _storage;
    private final String _subFolder;

    /**
     * subFolder is relative to the given storage and is kept as given.
     */
    public FileCache(Storage storage, String subFolder) {
        _storage = storage;
        _subFolder = subFolder;
    }
}
