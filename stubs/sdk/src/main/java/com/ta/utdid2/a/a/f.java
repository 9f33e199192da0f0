// Stand-in for a UTDID helper class (peer of com.ta.utdid2.b.a.c): string checks.
package com.ta.utdid2.a.a;

public class f {

    /** Whether the string is null or empty. */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
