// Stand-in for a UTDID key/value store (peer of com.ta.utdid2.b.a.c): typed entries kept in one
// file, read when opened and rewritten on each editor commit.
package com.ta.utdid2.b.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class b {
    private final File file;
    private final Map<String, Object> entries = new HashMap<>();
    private long loadedStamp;

    b(File file) {
        this.file = file;
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                for (int n = in.readInt(); n > 0; n--) {
                    String key = in.readUTF();
                    switch (in.readByte()) {
                        case 'S': entries.put(key, in.readUTF()); break;
                        case 'I': entries.put(key, in.readInt()); break;
                        case 'J': entries.put(key, in.readLong()); break;
                        case 'F': entries.put(key, in.readFloat()); break;
                        default: entries.put(key, in.readBoolean()); break;
                    }
                }
            } catch (IOException e) {
                entries.clear();
            }
        }
        loadedStamp = file.lastModified();
    }

    public synchronized long a(String key, long def) {
        Object v = entries.get(key);
        return v instanceof Long ? (Long) v : def;
    }

    public synchronized String a(String key, String def) {
        Object v = entries.get(key);
        return v instanceof String ? (String) v : def;
    }

    /** All entries. */
    public synchronized Map<String, ?> b() {
        return new HashMap<>(entries);
    }

    public a c() {
        return new a();
    }

    /** Whether this copy still matches its file. */
    public synchronized boolean a() {
        return file.lastModified() == loadedStamp;
    }

    private synchronized boolean write(Map<String, Object> changes, boolean clear) {
        if (clear) {
            entries.clear();
        }
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            if (e.getValue() == null) {
                entries.remove(e.getKey());
            } else {
                entries.put(e.getKey(), e.getValue());
            }
        }
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(entries.size());
            for (Map.Entry<String, Object> e : entries.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeByte('S');
                    out.writeUTF((String) v);
                } else if (v instanceof Integer) {
                    out.writeByte('I');
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte('J');
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte('F');
                    out.writeFloat((Float) v);
                } else {
                    out.writeByte('Z');
                    out.writeBoolean((Boolean) v);
                }
            }
        } catch (IOException e) {
            return false;
        }
        loadedStamp = file.lastModified();
        return true;
    }

    /** Editor: puts, a(key) removes, a() clears; b() commits to the file. */
    public class a {
        private final Map<String, Object> changes = new HashMap<>();
        private boolean clear;

        public void a(String key, String value) {
            changes.put(key, value);
        }

        public void a(String key, int value) {
            changes.put(key, value);
        }

        public void a(String key, long value) {
            changes.put(key, value);
        }

        public void a(String key, float value) {
            changes.put(key, value);
        }

        public void a(String key, boolean value) {
            changes.put(key, value);
        }

        public void a(String key) {
            changes.put(key, null);
        }

        public void a() {
            clear = true;
            changes.clear();
        }

        public boolean b() {
            boolean ok = write(changes, clear);
            changes.clear();
            clear = false;
            return ok;
        }
    }
}
