/*
 * Shows one photo from a list at full size. openActivity pulls each item's "path" into a list of
 * strings and passes it with the chosen position as intent extras. onCreate reads them back,
 * titles the screen with the photo's place among them, and decodes that file into the image view.
 */
package com.smart.app.utils.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One of the feedback's photos at full size, with its place among them ("2/3") as the title. */
public class PreviewGridViewActivity extends BaseToolbarActivity {
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_POSITION = "position";

    /** lastIndex is the index of the last photo; position the one to show. */
    public static void openActivity(Activity activity, List<Map<String, Object>> list, Map<String, Object> current, int lastIndex, int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (Map<String, Object> item : list) {
            // Each map must hold its file path as a String under "path", or the cast fails.
            paths.add((String) item.get("path"));
        }
        Intent intent = new Intent(activity, PreviewGridViewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_preview_grid);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // With no paths or a position past the end there is nothing to show, so the screen closes
        // at once.
        if (paths == null || position >= paths.size()) {
            finish();
            return;
        }
        // The title is 1-based, so position 1 of 3 photos reads "2/3".
        setActivityTitle((position + 1) + "/" + paths.size());
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }
}
