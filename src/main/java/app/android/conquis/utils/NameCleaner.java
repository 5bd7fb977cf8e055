/*
 * Keeps the text after the first "(" and removes every ")", so "x (y)" gives "y".
 */
package app.android.conquis.utils;

public class NameCleaner {

    public static String clean(String name){

        String cleanName = name.substring(name.indexOf("(") + 1);
        cleanName = cleanName.replace(")","");

        return cleanName;
    }
}
