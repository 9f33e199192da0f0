/*
 * Keeps key-value settings in two copies, an app-private SharedPreferences file and a store of
 * type b opened from a directory under external storage. The constructor checks the storage state,
 * opens both copies and, by comparing the long under "t" (or "t2" when useSyncTime is set), copies
 * one into the other. Writes through a(String) and a(String, String) go to both editors. a()
 * commits them and stamps "t" with the time unless useSyncTime is set. b(String) reads preferences
 * first and falls back to the store.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class c {
  private Context context;
  private boolean externalWritable;
  private String prefsName;
  private String dirName;
  private boolean c;
  private boolean externalReadable;
  private b store;
  private SharedPreferences preferences;
  private SharedPreferences.Editor preferencesEditor;
  private b.a storeEditor;
  private d storeDir;
  private boolean useSyncTime;

  /**
   * A null context leaves preferences null, so later reads and writes skip the preferences copy.
   */
  public c(Context context, String dirName, String prefsName, boolean flag, boolean useSyncTime) {
    this.preferences = null;

    this.store = null;

    this.context = null;

    this.storeDir = null;
    this.prefsName = "";
    this.dirName = "";

    this.c = false;

    this.externalReadable = false;

    this.externalWritable = false;

    this.preferencesEditor = null;

    this.storeEditor = null;

    this.useSyncTime = false;
    this.c = flag;
    this.useSyncTime = useSyncTime;
    this.prefsName = prefsName;
    this.dirName = dirName;
    this.context = context;

    long prefsTime = 0L;
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      this.preferences = preferences;
      prefsTime = preferences.getLong("t", 0L);
    }

    String state = null;
    try
    {
      state = Environment.getExternalStorageState();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Mounted gives read and write, mounted read-only gives read only, and any other state, or
    // f.a(state) being true, gives neither.
    if (!com.ta.utdid2.a.a.f.a(state)) {
      if (state.equals(Environment.MEDIA_MOUNTED)) {
        this.externalWritable = true;
        this.externalReadable = true;
      } else {
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
          this.externalReadable = true;
          this.externalWritable = false;
        } else {
          this.externalWritable = false;
          this.externalReadable = false;
        }
      }

    }
    else
    {
      this.externalWritable = false;
      this.externalReadable = false;
    }

    // timestamps of both copies, compared below to decide whether "t2" is written
    long localStamp = prefsTime;
    long storeStamp = 0L;
    // The store is opened only with some external access, a context, and f.a(dirName) false;
    // otherwise store stays null. An exception while opening or copying is swallowed and leaves
    // the copies as they were.
    if (((this.externalReadable) || (this.externalWritable)) && (context != null) && (!com.ta.utdid2.a.a.f.a(dirName))) {
      this.storeDir = c(dirName);
      if (this.storeDir != null) {
        try {
          this.store = this.storeDir.a(prefsName, 0);
          storeStamp = this.store.a("t", 0L);
          // Example: preferences "t" = 500 and store "t" = 300 copies preferences into the store;
          // equal values copy the same way, so preferences win ties.
          if (!useSyncTime)
          {
            // the copy with the newer "t" is written over the other one
            if (prefsTime > storeStamp) {
              a(this.preferences, this.store);
              this.store = this.storeDir.a(prefsName, 0);
            } else if (prefsTime < storeStamp) {
              a(this.store, this.preferences);
              this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } else if (prefsTime == storeStamp) {
              a(this.preferences, this.store);
              this.store = this.storeDir.a(prefsName, 0);
            }
          } else {
            // the copy with the earlier non-zero "t2" is written over the other one
            localStamp = this.preferences.getLong("t2", 0L);
            storeStamp = this.store.a("t2", 0L);
            if ((localStamp < storeStamp) && (localStamp > 0L)) {
              a(this.preferences, this.store);
              this.store = this.storeDir.a(prefsName, 0);
            } else if ((localStamp > storeStamp) && (storeStamp > 0L)) {
              a(this.store, this.preferences);
              this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } else if ((localStamp == 0L) && (storeStamp > 0L)) {
              a(this.store, this.preferences);
              this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } else if ((storeStamp == 0L) && (localStamp > 0L)) {
              a(this.preferences, this.store);
              this.store = this.storeDir.a(prefsName, 0);
            } else if (localStamp == storeStamp) {
              a(this.preferences, this.store);
              this.store = this.storeDir.a(prefsName, 0);
            }
          }
        } catch (Exception ex) {
        }
      }
    }

    // The values compared here are the ones read before any copy. Without useSyncTime they are the
    // "t" values: differing or both-zero stamps write "t2" = now into both copies. With
    // useSyncTime, "t2" is written only when neither copy had one, such as on a first run.
    if ((localStamp != storeStamp) || ((localStamp == 0L) && (storeStamp == 0L)))
    {
      long now = System.currentTimeMillis();
      if ((!this.useSyncTime) || ((this.useSyncTime) && (localStamp == 0L) && (storeStamp == 0L)))
      {
        if (this.preferences != null) {
          SharedPreferences.Editor editor = this.preferences.edit();
          editor.putLong("t2", now);
          editor.commit();
        }
        try {
          if (this.store != null) {
            b.a storeEditor = this.store.c();
            storeEditor.a("t2", now);
            storeEditor.b();
          }
        }
        catch (Exception ex)
        {
        }
      }
    }
  }

  /**
   * Editors are created once and kept. The store editor is created only when externalWritable is
   * set. Every write calls this, so every write also runs b() first.
   */
  private void c() {
    if ((this.preferencesEditor == null) && (this.preferences != null)) {
      this.preferencesEditor = this.preferences.edit();
    }
    if ((this.externalWritable) && (this.storeEditor == null) && (this.store != null)) {
      this.storeEditor = this.store.c();
    }
    b();
  }

  /**
   * "t" is refused because a() writes it on each commit, and keys for which f.a is true are
   * ignored too. The preferences removal is only committed by a().
   */
  public void a(String key) {
    if ((com.ta.utdid2.a.a.f.a(key)) || (key.equals("t"))) {
      return;
    }
    c();

    if (this.preferencesEditor != null) {
      this.preferencesEditor.remove(key);
    }

    if (this.storeEditor != null)
      this.storeEditor.a(key);
  }

  public void a(String key, String value)
  {
    if ((com.ta.utdid2.a.a.f.a(key)) || (key.equals("t"))) {
      return;
    }
    c();

    if (this.preferencesEditor != null) {
      this.preferencesEditor.putString(key, value);
    }
    if (this.storeEditor != null)
      this.storeEditor.a(key, value);
  }

  /**
   * Returns false when the preferences commit or the store editor's b() reports false, and true
   * otherwise, including when there is nothing to commit.
   */
  public boolean a()
  {
    long now = System.currentTimeMillis();

    boolean result = true;

    if (this.preferencesEditor != null)
    {
      // This stamp is the "t" value the constructor compares on the next start.
      if ((!this.useSyncTime) && (this.preferences != null)) {
        this.preferencesEditor.putLong("t", now);
      }
      if (!this.preferencesEditor.commit()) {
        result = false;
      }
    }

    if ((this.preferences != null) && (this.context != null)) {
      this.preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    String state = null;
    try {
      state = Environment.getExternalStorageState();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    if (!com.ta.utdid2.a.a.f.a(state)) {
      if (state.equals(Environment.MEDIA_MOUNTED)) {
        // If the store could not be opened earlier but storage is mounted now, it is opened here
        // and one copy is filled from the other (direction set by useSyncTime) before its editor
        // is made.
        if (this.store == null) {
          d storeDir = c(this.dirName);
          if (storeDir != null) {
            this.store = storeDir.a(this.prefsName, 0);
            if (!this.useSyncTime) {
              a(this.preferences, this.store);
            } else {
              a(this.store, this.preferences);
            }
            this.storeEditor = this.store.c();
          }
        } else if ((this.storeEditor != null) && 
          (!this.storeEditor.b())) {
          result = false;
        }

      }

      if ((state.equals(Environment.MEDIA_MOUNTED)) || ((state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && (this.store != null)))
        try {
          if (this.storeDir != null)
            this.store = this.storeDir.a(this.prefsName, 0);
        }
        catch (Exception ex)
        {
        }
    }
    return result;
  }

  /**
   * When f.a is true for the preferences value, the store is read with the same key; "" is the
   * default for both reads.
   */
  public String b(String key)
  {
    b();
    if (this.preferences != null) {
      String value = this.preferences.getString(key, "");
      if (!com.ta.utdid2.a.a.f.a(value)) {
        return value;
      }
    }

    String stored = "";
    if (this.store != null) {
      stored = this.store.a(key, "");
    }
    return stored;
  }

  // replaces the content of the external store with all preferences
  private void a(SharedPreferences preferences, b store) {
    if ((preferences == null) || (store == null)) {
      return;
    }
    b.a storeEditor = store.c();
    if (storeEditor == null) {
      return;
    }
    storeEditor.a();

    Iterator iterator = preferences.getAll().entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      Object value = entry.getValue();
      // Only String, Integer, Long, Float and Boolean values are copied, so a string set from
      // getAll is dropped; the loop at 555 does the same.
      if ((value instanceof String)) {
        storeEditor.a(key, (String)value);
      } else if ((value instanceof Integer)) {
        storeEditor.a(key, ((Integer)value).intValue());
      } else if ((value instanceof Long)) {
        storeEditor.a(key, ((Long)value).longValue());
      } else if ((value instanceof Float)) {
        storeEditor.a(key, ((Float)value).floatValue());
      } else if ((value instanceof Boolean))
        storeEditor.a(key, ((Boolean)value).booleanValue());
    }
    storeEditor.b();
  }

  // replaces all preferences with the content of the external store
  private void a(b store, SharedPreferences preferences)
  {
    if ((store == null) || (preferences == null)) {
      return;
    }
    SharedPreferences.Editor editor = preferences.edit();
    if (editor == null) {
      return;
    }
    // clear is applied at commit before the puts, so keys absent from the store disappear from
    // preferences.
    editor.clear();

    Iterator iterator = store.b().entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      Object value = entry.getValue();
      if ((value instanceof String)) {
        editor.putString(key, (String)value);
      } else if ((value instanceof Integer)) {
        editor.putInt(key, ((Integer)value).intValue());
      } else if ((value instanceof Long)) {
        editor.putLong(key, ((Long)value).longValue());
      } else if ((value instanceof Float)) {
        editor.putFloat(key, ((Float)value).floatValue());
      } else if ((value instanceof Boolean)) {
        editor.putBoolean(key, ((Boolean)value).booleanValue());
      }
    }
    editor.commit();
  }

  /**
   * Besides returning it, this sets this.storeDir, which a() later uses to reopen the store; the
   * result is null only when d returns null.
   */
  private d c(String dirName) {
    d storeDir = null;
    File dir = d(dirName);
    if (dir != null) {
      this.storeDir = new d(dir.getAbsolutePath());
      storeDir = this.storeDir;
    }
    return storeDir;
  }

  private File d(String dirName) {
    File externalDir = Environment.getExternalStorageDirectory();
    File dir = null;
    if (externalDir != null) {
      // Example: root /sdcard and dirName abc give /sdcard/abc, created with its parents if
      // missing.
      dir = new File(String.format("%s%s%s", new Object[] { externalDir.getAbsolutePath(), File.separator, dirName }));

      if (!dir.exists())
        dir.mkdirs();
    }
    return dir;
  }

  // flushes the external store; if that fails, everything is committed again
  private boolean b()
  {
    // Returns false when there is no store. When store.a() fails, a() commits both copies again,
    // but false is still returned.
    boolean flushed = false;
    if (this.store != null) {
      flushed = this.store.a();
      if (!flushed)
      {
        a();
      }
    }
    return flushed;
  }
}
