/*
 * Replaces emoticon codes in text with image spans. A static map pairs a literal-match pattern for
 * each code with either a drawable resource id or a file path. EmoticonTable fills the map when
 * the class loads, and addEmoticon can add more entries. replaceEmoticons attaches an EmoticonSpan
 * to each match of every pattern. toEmoticonSpannable wraps plain text in a new Spannable before
 * calling it.
 */
package com.talribex.swingers.ui.activity.chat.a;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpanner {

    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    /**
     * HashMap iteration order is unspecified, so the patterns are tried in no fixed order.
     */
    private static final Map<Pattern, Object> patterns = new HashMap<Pattern, Object>();

    static {
        for (Emoticon emoticon : EmoticonTable.getItems()) {
            addEmoticon(emoticon.getCode(), emoticon.getResId());
        }
    }

    public static void addEmoticon(String code, Object resIdOrUrl) {
        // Pattern.quote makes brackets and symbols literal, so a code like "[:D]" matches exactly
        // that text and is not read as a character class.
        patterns.put(Pattern.compile(Pattern.quote(code)), resIdOrUrl);
    }

    public static boolean replaceEmoticons(Context context, Spannable spannable) {
        boolean hasChanges = false;

        for (Map.Entry<Pattern, Object> entry : patterns.entrySet()) {

            // Find all regex matches
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // A match gets a span only if every ImageSpan overlapping it lies fully inside it;
                // those inner spans are removed and replaced. One that extends past the match
                // leaves the match untouched.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Object resIdOrUrl = entry.getValue();

                    // A String value not starting with "http" is taken as a local file path. A
                    // missing file or a directory makes the method return false at once, ending
                    // the scan with any earlier matches already spanned.
                    if (resIdOrUrl instanceof String && !((String) resIdOrUrl).startsWith("http")) {

                        File file = new File((String) resIdOrUrl);
                        if (!file.exists() || file.isDirectory())
                            return false;
                        spannable.setSpan(new EmoticonSpan(context, Uri.fromFile(file)), matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Other values, such as the Integer ids from EmoticonTable, are used as
                        // drawable resource ids.
                        spannable.setSpan(new EmoticonSpan(context, (Integer) resIdOrUrl), matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return hasChanges;
    }

    /**
     * Ignores the result of replaceEmoticons and returns the new Spannable whether or not anything
     * was replaced.
     */
    public static Spannable toEmoticonSpannable(Context context, CharSequence text) {
        final Spannable spannable = factory.newSpannable(text);
        replaceEmoticons(context, spannable);
        return spannable;
    }
}
