/*
 * Answers the intents that AppDriver cannot start inside the app, turning each into the activity
 * result another app would return, and serves the media content addresses the app resolves.
 * answer() chooses by intent action and reads and writes through the app's ContentResolver, so
 * camera and crop output lands wherever the app's output address points. newestImage supplies the
 * gallery's pick by walking external storage.
 */
package launch;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-ins for the phone's other apps that the app hands intents to (as the device stand-ins of
 * stubs/): the gallery hands back the newest image file in the device's storage, the camera
 * writes a new picture at the given output, the crop returns its input at the given output; the
 * media provider gives each scanned file a content address.
 */
class OtherApps {

    /** What the app that answers the intent hands back, or null where no stand-in answers it. */
    static Instrumentation.ActivityResult answer(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", so the intent falls to the default case
        // instead of failing the switch.
        String action = String.valueOf(intent.getAction());
        try {
            switch (action) {
                case Intent.ACTION_PICK:
                case Intent.ACTION_GET_CONTENT:
                    // With no image in storage, the pick is cancelled rather than answered with
                    // nothing.
                    File newest = newestImage(Environment.getExternalStorageDirectory(), null);
                    return newest == null ? new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null)
                            : new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(newest)));
                case MediaStore.ACTION_IMAGE_CAPTURE:
                    // The camera's picture is a plain 640 by 480 image in one colour, saved as
                    // JPEG at quality 90 to the EXTRA_OUTPUT address; the result intent carries no
                    // data.
                    Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(Color.rgb(40, 120, 200));
                    try (OutputStream out = context.getContentResolver().openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent());
                // The crop copies the input bytes unchanged to the output and returns that
                // address.
                case "com.android.camera.action.CROP":
                    Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    try (InputStream in = context.getContentResolver().openInputStream(intent.getData());
                         OutputStream out = context.getContentResolver().openOutputStream(output)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(output));
                default:
                    return null;
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("(" + action + " failed: " + e + ")");
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
    }

    /** The phone's media provider: a scanned file gets a content address, through which it is opened. */
    static class Media extends ContentProvider {
        /**
         * The path of each scanned file; its position in the list is its id.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if (!paths.contains(arg)) {
                paths.add(arg);
            }
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + paths.indexOf(arg)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is parsed back into a list index; the mode string is converted
            // by ParcelFileDescriptor.parseMode.
            return ParcelFileDescriptor.open(new File(paths.get(Integer.parseInt(uri.getLastPathSegment()))), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Walks the directory tree depth-first, keeping the non-empty .jpg, .jpeg or .png file (any
     * case) with the strictly latest modification time; on a tie the first one found stays, and an
     * unreadable directory counts as empty.
     */
    private static File newestImage(File dir, File newest) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                newest = newestImage(f, newest);
            } else if (f.getName().matches("(?i).*\\.(jpe?g|png)") && f.length() > 0 && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }
}
