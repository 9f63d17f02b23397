// Stand-in for the ImageSaveandShare library (in.myinnos.savebitmapandsharelib): saves the bitmap, then offers it to share.
package in.myinnos.savebitmapandsharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveAndShare {

    /**
     * Writes the bitmap as a JPEG named imageName into the app's pictures folder, adds it to the
     * gallery, and starts a share chooser with it (title as the chooser title, message as text).
     */
    public static void save(Context context, Bitmap bitmap, String imageName, String title, String message) {
        if (bitmap == null) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, imageName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return;
        }
        Uri uri = null;
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imageName, message);
            if (url != null) {
                uri = Uri.parse(url);
            }
        } catch (Exception e) {
            // no gallery access: share the file itself
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (message != null) {
            share.putExtra(Intent.EXTRA_TEXT, message);
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
