/*
 * Shows each row's name in Android's one-line list item. Rows from both PickerRows.getChannels and
 * getFavorites carry that key.
 */
package app.tv.core;

import android.widget.SimpleAdapter;

import com.synolix.xciptv.ChannelPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelListAdapter extends SimpleAdapter {

    public ChannelListAdapter(ChannelPickerActivity activity, ArrayList<HashMap<String, String>> rows) {
        super(activity, rows, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
    }
}
