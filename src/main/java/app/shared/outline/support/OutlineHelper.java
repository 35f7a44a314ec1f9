/*
 * Static helpers for dialog setup, string building and error logging. newBuilder and logError work
 * as a pair: the builder holds a prefix such as "PickerRows - ", and logError appends the
 * exception's text to it before logging under XCIPTV_TAG.
 */
package app.shared.outline.support;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class OutlineHelper {

    /** Sets the window's background and the dialog's view; returns the view's child with the id. */
    public static View setupDialog(Window window, Drawable background, AlertDialog dialog, View view, int id) {
        window.setBackgroundDrawable(background);
        dialog.setView(view);
        // findViewById gives null when no child has the id.
        return view.findViewById(id);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void logError(Exception e, StringBuilder builder) {
        Log.e("XCIPTV_TAG", builder.append(e).toString());
    }

    public static void appendPreference(SharedPreferences preferences, String key, String defValue, StringBuilder builder, String separator) {
        // The separator follows every value, so after several calls the builder ends with a
        // separator.
        builder.append(preferences.getString(key, defValue)).append(separator);
    }
}
