package android.common.cache;

import android.common.io.Storage;
import android.content.Context;

/**
 * A named cache belonging to one storage scope (app, corporation or user). The storage may be
 * null when the storage roots could not be set up.
 */
public class DatabaseCache extends BaseCache {
    private final Context _context;
    private final String _name;
    private final Storage _storage;

    /**
     * The context, name and storage are kept as given and never replaced. Storage may be null.
     */
    public DatabaseCache(Context context, String name, Storage storage) {
        _context = context;
        _name = name;
        _storage = storage;
    }
}
