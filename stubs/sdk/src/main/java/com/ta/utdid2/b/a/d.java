// Stand-in for a UTDID store directory (peer of com.ta.utdid2.b.a.c): one file per store name.
package com.ta.utdid2.b.a;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class d {
    private final File dir;
    private final Map<String, b> stores = new HashMap<>();

    public d(String dirPath) {
        dir = new File(dirPath);
    }

    /** Opens the store of that name (mode is unused), reloading it when its file changed. */
    public synchronized b a(String name, int mode) {
        b store = stores.get(name);
        if (store == null || !store.a()) {
            store = new b(new File(dir, name));
            stores.put(name, store);
        }
        return store;
    }
}
