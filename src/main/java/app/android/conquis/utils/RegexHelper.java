/*
 * Counts matches of a pattern in a text, with shortcuts for lowercase letters, uppercase letters
 * and digits. For example, "aB3c" has 2 lowercase letters. A malformed regex given to regexCount
 * throws PatternSyntaxException.
 */
package app.android.conquis.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {
	public static final String DIGIT = "[0-9]";
	public static final String UPPERCASE = "[A-Z]";
	public static final String LOWERCASE = "[a-z]";
	
	public static int lowercaseCount(String text){
		return countMatches(LOWERCASE, text);
	}
	
	public static int uppercaseCount(String text){
		return countMatches(UPPERCASE, text);
	}
	
	public static int digitCount(String text){
		return countMatches(DIGIT, text);
	}
	
	public static int regexCount(String regex, String text){
		return countMatches(regex, text);
	}
	
	private static int countMatches(String regex, String text){
		int count = 0;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        // Each search resumes after the previous match, so matches never overlap: "aa" found in
        // "aaa" counts 1.
        while (m.find()){
        	count++;
        }
        return count;
	}
}
