// Stand-in for the app's copy of MultiImageSelector, me.nereo.multi_image_selector.utils.ImageSelectorUtils (image picker library, not served by any registry):
// opens the picker for a result (request code 1); the chosen paths come back in the "select_result" extra.
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageSelectorUtils {
    public static final int REQUEST_IMAGE = 1;

    public static void openPhoto(Activity activity, boolean showCamera, boolean single, int maxCount,
                                 ArrayList<String> selected) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                single ? MultiImageSelectorActivity.MODE_SINGLE : MultiImageSelectorActivity.MODE_MULTI);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        if (selected != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selected);
        }
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
