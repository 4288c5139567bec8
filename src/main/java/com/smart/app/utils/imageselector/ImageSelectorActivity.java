/*
 * Starts either the camera or the system image picker and answers its caller with file paths.
 * onCreate launches one of them, and onActivityResult gathers the outcome. A picker result is
 * copied into new files under the cache's images folder, and setResult reports the paths or a
 * cancel before the activity finishes. The camera's target file is kept in photo and saved across
 * re-creation, because onActivityResult needs it to find the photo.
 */
package com.smart.app.utils.imageselector;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.smart.app.utils.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Asks the system camera for a photo, or the system picker for images, and hands the photos back
 * as files of the app (their paths under ImageSelector.SELECT_RESULT).
 */
public class ImageSelectorActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final String STATE_PHOTO = "photo";
    /**
     * The file the camera app is asked to write into. It is null in picker mode.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the request is already running, so nothing is launched again. Only the
        // photo path is restored so the result can be matched.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_PHOTO);
            photo = path == null ? null : new File(path);
            return;
        }
        if (getIntent().getBooleanExtra("only_take_photo", false)) {
            photo = newImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes through a content URI from the FileProvider with authority package
            // name + ".fileprovider". The flag grants it write access to that URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Multiple selection is offered unless is_single was set.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra("is_single", false));
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString(STATE_PHOTO, photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        // A camera result counts only if the file exists with data, so a zero-length file is
        // treated as no photo.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && photo != null && photo.length() > 0) {
            paths.add(photo.getAbsolutePath());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM && data != null) {
            // A max of 0 or less, or a missing extra, means no limit. With max 3 and 5 images
            // chosen, only the first 3 are copied.
            int max = getIntent().getIntExtra("max_select_count", 0);
            for (Uri uri : uris(data)) {
                if (max > 0 && paths.size() >= max) {
                    break;
                }
                // An image that fails to copy is skipped, so fewer paths than picked images may
                // come back.
                File file = copy(uri);
                if (file != null) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // When nothing usable came back, including when every copy failed, the caller sees a
        // cancel.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths)
                    .putExtra(ImageSelector.IS_CAMERA_IMAGE, requestCode == REQUEST_CAMERA));
        }
        finish();
    }

    private static ArrayList<Uri> uris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Several picked images arrive as ClipData, and a single one only as getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File newImageFile() {
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        // The current entry count in the folder is added to the timestamp, so two files made in
        // the same millisecond still get different names.
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + dir.list().length + ".jpg");
    }

    private File copy(Uri uri) {
        File file = newImageFile();
        // Opening the output stream creates the file before the input is checked.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
