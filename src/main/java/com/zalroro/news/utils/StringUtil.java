package com.zalroro.news.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers. Emoji here are the characters outside the Basic Multilingual Plane (four UTF-8
 * bytes, surrogate pairs in Java): comments send each as "[e]" + its hex code point + "[/e]" and
 * show them decoded again; titles and post texts have them removed.
 */
public class StringUtil {

    private static final Pattern EMOJI_CODE = Pattern.compile("\\[e\\]([0-9a-fA-F]{5,6})\\[/e\\]");

    /** Whether text is null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Whether text is made only of letters, digits and underscores (at least one character). */
    public static boolean isNumAndStr(String text) {
        return text != null && text.matches("[A-Za-z0-9_]+");
    }

    /** text with every emoji written as "[e]" + hex code point + "[/e]". */
    public static String resonlveToByteFromEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                out.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    /** The reverse of resonlveToByteFromEmoji: each "[e]hex[/e]" back to its character. */
    public static String resolveToEmojiFromByte(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = EMOJI_CODE.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** text with every emoji removed. */
    public static String dislodgeEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isSupplementaryCodePoint(codePoint)) {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    /**
     * A list time "yyyy-MM-dd HH:mm:ss" shortened to "MM-dd HH:mm"; a bare date "yyyy-MM-dd" to
     * "MM-dd". Anything else is returned as it is.
     */
    public static String splitDate3(String time) {
        if (time == null) {
            return null;
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time, new ParsePosition(0));
        if (date != null) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time, new ParsePosition(0));
        if (date != null) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return time;
    }

    /** The app's versionName, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
