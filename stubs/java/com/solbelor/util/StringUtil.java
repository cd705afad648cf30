// Stand-in for the maker's string helper.
package com.solbelor.util;

public class StringUtil {
    // Replaces {0}, {1}, ... with String.valueOf of the matching argument.
    public static String format(String template, Object... args) {
        String s = template;
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }
}
