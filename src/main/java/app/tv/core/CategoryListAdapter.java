/*
 * Shows each row's category_name in Android's one-line list item, the key that
 * PickerRows.getCategories fills.
 */
package app.tv.core;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListAdapter extends SimpleAdapter {

    public CategoryListAdapter(Context context, ArrayList<HashMap<String, String>> rows) {
        super(context, rows, android.R.layout.simple_list_item_1, new String[]{"category_name"}, new int[]{android.R.id.text1});
    }
}
