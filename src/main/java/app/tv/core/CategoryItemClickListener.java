/*
 * The clicked position indexes Config.categoriesJson, so that array must hold the categories in
 * the list's row order. The chosen id and name go both to the activity and to Config, and then a
 * channel task reloads the channel list.
 */
package app.tv.core;

import android.view.View;
import android.widget.AdapterView;

import com.synolix.xciptv.ChannelPickerActivity;
import com.synolix.xciptv.util.Config;

import org.json.JSONObject;

/** Selects the clicked category and loads its channels. */
public class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public CategoryItemClickListener(ChannelPickerActivity.CategoryListTask task) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelPickerActivity activity = (ChannelPickerActivity) parent.getContext();
        JSONObject category = Config.categoriesJson.optJSONObject(position);
        activity.categoryId = category.optString("category_id");
        activity.categoryName2 = category.optString("category_name");
        Config.selectedCategoryName = activity.categoryName2;
        Config.selectedCategoryIndex = position;
        // A new task is needed for each click, because an AsyncTask instance can run only once.
        activity.new ChannelListTask().execute();
    }
}
