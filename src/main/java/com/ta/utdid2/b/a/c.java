package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class c {
  private Context j;
  private boolean e;
  private String a;
  private String b;
  private boolean c;
  private boolean d;
  private b g;
  private SharedPreferences f_2;
  private SharedPreferences.Editor h;
  private b.a i;
  private d k;
  private boolean l;

  public c(Context context, String dirName, String prefsName, boolean flag, boolean useSyncTime) {
    this.f_2 = null;

    this.g = null;

    this.j = null;

    this.k = null;
    this.a = "";
    this.b = "";

    this.c = false;

    this.d = false;

    this.e = false;

    this.h = null;

    this.i = null;

    this.l = false;
    this.c = flag;
    this.l = useSyncTime;
    this.a = prefsName;
    this.b = dirName;
    this.j = context;

    long prefsTime = 0L;
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
      this.f_2 = preferences;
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

    if (!com.ta.utdid2.a.a.f.a(state)) {
      if (state.equals("mounted")) {
        this.e = true;
        this.d = true;
      } else {
        if (state.equals("mounted_ro")) {
          this.d = true;
          this.e = false;
        } else {
          this.e = false;
          this.d = false;
        }
      }

    }
    else
    {
      this.e = false;
      this.d = false;
    }

    // timestamps of both copies, compared below to decide whether "t2" is written
    long localStamp = prefsTime;
    long storeStamp = 0L;
    if (((this.d) || (this.e)) && (context != null) && (!com.ta.utdid2.a.a.f.a(dirName))) {
      this.k = c(dirName);
      if (this.k != null) {
        try {
          this.g = this.k.a(prefsName, 0);
          storeStamp = this.g.a("t", 0L);
          if (!useSyncTime)
          {
            // the copy with the newer "t" is written over the other one
            if (prefsTime > storeStamp) {
              a(this.f_2, this.g);
              this.g = this.k.a(prefsName, 0);
            } else if (prefsTime < storeStamp) {
              a(this.g, this.f_2);
              this.f_2 = context.getSharedPreferences(prefsName, 0);
            } else if (prefsTime == storeStamp) {
              a(this.f_2, this.g);
              this.g = this.k.a(prefsName, 0);
            }
          } else {
            // the copy with the earlier non-zero "t2" is written over the other one
            localStamp = this.f_2.getLong("t2", 0L);
            storeStamp = this.g.a("t2", 0L);
            if ((localStamp < storeStamp) && (localStamp > 0L)) {
              a(this.f_2, this.g);
              this.g = this.k.a(prefsName, 0);
            } else if ((localStamp > storeStamp) && (storeStamp > 0L)) {
              a(this.g, this.f_2);
              this.f_2 = context.getSharedPreferences(prefsName, 0);
            } else if ((localStamp == 0L) && (storeStamp > 0L)) {
              a(this.g, this.f_2);
              this.f_2 = context.getSharedPreferences(prefsName, 0);
            } else if ((storeStamp == 0L) && (localStamp > 0L)) {
              a(this.f_2, this.g);
              this.g = this.k.a(prefsName, 0);
            } else if (localStamp == storeStamp) {
              a(this.f_2, this.g);
              this.g = this.k.a(prefsName, 0);
            }
          }
        } catch (Exception ex) {
        }
      }
    }

    if ((localStamp != storeStamp) || ((localStamp == 0L) && (storeStamp == 0L)))
    {
      long now = System.currentTimeMillis();
      if ((!this.l) || ((this.l) && (localStamp == 0L) && (storeStamp == 0L)))
      {
        if (this.f_2 != null) {
          SharedPreferences.Editor editor = this.f_2.edit();
          editor.putLong("t2", now);
          editor.commit();
        }
        try {
          if (this.g != null) {
            b.a storeEditor = this.g.c();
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

  private void c() {
    if ((this.h == null) && (this.f_2 != null)) {
      this.h = this.f_2.edit();
    }
    if ((this.e) && (this.i == null) && (this.g != null)) {
      this.i = this.g.c();
    }
    b();
  }

  public void a(String key) {
    if ((com.ta.utdid2.a.a.f.a(key)) || (key.equals("t"))) {
      return;
    }
    c();

    if (this.h != null) {
      this.h.remove(key);
    }

    if (this.i != null)
      this.i.a(key);
  }

  public void a(String key, String value)
  {
    if ((com.ta.utdid2.a.a.f.a(key)) || (key.equals("t"))) {
      return;
    }
    c();

    if (this.h != null) {
      this.h.putString(key, value);
    }
    if (this.i != null)
      this.i.a(key, value);
  }

  public boolean a()
  {
    long now = System.currentTimeMillis();

    boolean result = true;

    if (this.h != null)
    {
      if ((!this.l) && (this.f_2 != null)) {
        this.h.putLong("t", now);
      }
      if (!this.h.commit()) {
        result = false;
      }
    }

    if ((this.f_2 != null) && (this.j != null)) {
      this.f_2 = this.j.getSharedPreferences(this.a, 0);
    }

    String state = null;
    try {
      state = Environment.getExternalStorageState();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    if (!com.ta.utdid2.a.a.f.a(state)) {
      if (state.equals("mounted")) {
        if (this.g == null) {
          d store = c(this.b);
          if (store != null) {
            this.g = store.a(this.a, 0);
            if (!this.l) {
              a(this.f_2, this.g);
            } else {
              a(this.g, this.f_2);
            }
            this.i = this.g.c();
          }
        } else if ((this.i != null) && 
          (!this.i.b())) {
          result = false;
        }

      }

      if ((state.equals("mounted")) || ((state.equals("mounted_ro")) && (this.g != null)))
        try {
          if (this.k != null)
            this.g = this.k.a(this.a, 0);
        }
        catch (Exception ex)
        {
        }
    }
    return result;
  }

  public String b(String key)
  {
    b();
    if (this.f_2 != null) {
      String value = this.f_2.getString(key, "");
      if (!com.ta.utdid2.a.a.f.a(value)) {
        return value;
      }
    }

    String stored = "";
    if (this.g != null) {
      stored = this.g.a(key, "");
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

  private d c(String dirName) {
    d store = null;
    File dir = d(dirName);
    if (dir != null) {
      this.k = new d(dir.getAbsolutePath());
      store = this.k;
    }
    return store;
  }

  private File d(String dirName) {
    File externalDir = Environment.getExternalStorageDirectory();
    File dir = null;
    if (externalDir != null) {
      dir = new File(String.format("%s%s%s", new Object[] { externalDir.getAbsolutePath(), File.separator, dirName }));

      if (!dir.exists())
        dir.mkdirs();
    }
    return dir;
  }

  // flushes the external store; if that fails, everything is committed again
  private boolean b()
  {
    boolean flushed = false;
    if (this.g != null) {
      flushed = this.g.a();
      if (!flushed)
      {
        a();
      }
    }
    return flushed;
  }
}
