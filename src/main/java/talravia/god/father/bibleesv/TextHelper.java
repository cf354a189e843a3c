/*
 * Text helpers: keyword highlighting rendered through Html.fromHtml, formatting and parsing of
 * durations and dates with a layout chosen by locale, a numeric check, and a width count that
 * gives non-Latin-1 characters a weight of two.
 */
package talravia.god.father.bibleesv;

import android.text.Html;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    /**
     * 在荧幕文字中将关键字高亮显示出来
     */
    public static CharSequence highlightKeywords(String text,
                                                 ArrayList<String> keywords,
                                                 boolean appendBlankLines)
    {
        // Each keyword is matched as plain text. The result is parsed as HTML, so tags already in
        // text are interpreted too.
        String replaced = text;

        // replace keywords to html content
        for (String word: keywords) {
            String newWord = "<b><font color='red'>" + word + "</font></b>";
            // Every occurrence is replaced, matched case-sensitively; quoteReplacement stops "$"
            // or "\" in a keyword from being read as group references.
            replaced = replaced.replaceAll(Pattern.quote(word), Matcher.quoteReplacement(newWord));
        }

        // 需要时在末尾添加空行
        if(appendBlankLines)
            replaced += "<br/><br/><br/><br/><br/><br/><br/><br/>";

        return Html.fromHtml(replaced);
    }

    /**
     * Below 60000 the value is divided by 60 and rounded up, e.g. 90 gives 2; larger values are
     * divided by 3600 without rounding.
     */
    public static String formatDuration(int miliseconds) {
        String formatted;

        if(miliseconds<60*1000) {
            int mins = miliseconds / 60;
            if(miliseconds % 60 != 0)
                mins++;

            formatted = mins + " " + MyApp.appContext.getString(R.string.minute);
        }
        else {
            formatted = (miliseconds/3600) + MyApp.appContext.getString(R.string.hour);
        }

        return formatted;
    }

    public static String formatDate(Date date, Locale locale) {
        DateFormat dateFormat;
        // This is an identity check, so only the Locale.CHINA constant itself chooses the
        // year-first layout.
        if(Locale.CHINA==locale)
            dateFormat = new SimpleDateFormat("yyyy MMMM d", locale);
        else
            dateFormat = new SimpleDateFormat("MMMM d, yyyy", locale);

        return dateFormat.format(date);
    }

    public static Date parseDate(String dateString, Locale locale) {
        DateFormat dateFormat;
        // Uses the same patterns as formatDate, so its output parses back when the locale is the
        // same; returns null on failure.
        if(Locale.CHINA==locale)
            dateFormat = new SimpleDateFormat("yyyy MMMM d", locale);
        else
            dateFormat = new SimpleDateFormat("MMMM d, yyyy", locale);

        try {
            return dateFormat.parse(dateString);
        }
        catch (Exception e) {
            MyApp.logError(e);
            return null;
        }
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            // Accepts whatever Double.parseDouble accepts, such as "1e3" or "NaN"; null gives
            // false.
            Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        catch (NullPointerException e) {
            return false;
        }

        return true;
    }

    public static int byteLength(String string) {
        int length = 0;
        for (int i = 0; i < string.length(); i++) {
            int codePoint = Character.codePointAt(string, i);
            // Characters up to 255 count 1 and all others count 2, e.g. "a中" gives 3.
            if (codePoint >= 0 && codePoint <= 255) {
                length += 1;
            } else {
                length += 2;
            }
        }
        return length;
    }
}
