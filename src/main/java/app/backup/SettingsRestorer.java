/*
 * Parses a shared-preferences XML stream with a pull parser and puts each typed entry into one
 * editor, which is applied once at the end. String elements inside a set element go into that set
 * instead of becoming preferences of their own.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import androidx.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Restores the app's default shared preferences from a copy of their XML file (the
 * "org.dalvolor.b2_preferences.xml" part of a backup): each &lt;string&gt;, &lt;int&gt;, &lt;long&gt;,
 * &lt;float&gt;, &lt;boolean&gt; and &lt;set&gt; entry is written under its name; keys not in the file stay.
 */
public final class SettingsRestorer {
    public final Context context;

    public SettingsRestorer(Context context) {
        this.context = context;
    }

    public void restore(InputStream input) throws IOException, XmlPullParserException {
        // Every put collects in this editor and nothing is written until apply; a parse error or
        // bad number throws first, so the preferences stay unchanged.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            // Non-null only between a set start tag and its end tag; while it is, string children
            // are added to it rather than stored by name.
            Set<String> set = null;
            String setName = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    switch (tag) {
                        case "string":
                            if (set != null) {
                                // nextText reads the element's text and leaves the parser on its
                                // END_TAG, so the loop's next() continues after it.
                                set.add(parser.nextText());
                            } else if (name != null) {
                                editor.putString(name, parser.nextText());
                            }
                            break;
                        case "int":
                            // parseInt throws NumberFormatException on a non-numeric value, which
                            // ends the restore before anything is applied.
                            if (name != null && value != null) editor.putInt(name, Integer.parseInt(value));
                            break;
                        case "long":
                            if (name != null && value != null) editor.putLong(name, Long.parseLong(value));
                            break;
                        case "float":
                            if (name != null && value != null) editor.putFloat(name, Float.parseFloat(value));
                            break;
                        case "boolean":
                            // parseBoolean gives false for anything other than "true" (any case),
                            // so a malformed value is stored as false instead of failing.
                            if (name != null && value != null) editor.putBoolean(name, Boolean.parseBoolean(value));
                            break;
                        case "set":
                            set = new HashSet<>();
                            // A set with no name attribute is still collected, but it is dropped
                            // at its end tag.
                            setName = name;
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG && "set".equals(parser.getName())) {
                    // An empty set element with a name stores an empty set under that name.
                    if (setName != null) editor.putStringSet(setName, set);
                    set = null;
                    setName = null;
                }
                event = parser.next();
            }
        } finally {
            // The stream is closed even when parsing fails, so the caller must not reuse it.
            input.close();
        }
        editor.apply();
    }
}
