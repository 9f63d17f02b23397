package appconfig;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import static android.Manifest.permission.CAMERA;

/**
 * The "Add Photo!" chooser of the photo forms (Take Photo / Choose from Library), the picked
 * photo scaled for upload, and its JPEG bytes. The screen passes its onActivityResult on.
 */
public class PhotoPicker {
    public static final int REQUEST_CAMERA = 0, SELECT_FILE = 1, RequestPermissionCode = 7;
    private final Activity activity;
    private final int permissionCode;
    private final boolean toFile;
    private final int maxSize;
    /** The file the camera writes to (toFile only). */
    private Uri uri;

    /**
     * A missing CAMERA permission is requested with permissionCode, and nothing starts then. With
     * toFile the camera writes the full picture to a new file under Pictures/AVB, handed over as a
     * file Uri as in EditStaff (hence the VM policy); without, it returns only its "data" thumbnail.
     */
    public PhotoPicker(Activity activity, int permissionCode, boolean toFile) {
        this(activity, permissionCode, toFile, 660);
    }

    /** As above, the picked photo's longer side scaled to maxSize. */
    public PhotoPicker(Activity activity, int permissionCode, boolean toFile, int maxSize) {
        this.activity = activity;
        this.permissionCode = permissionCode;
        this.toFile = toFile;
        this.maxSize = maxSize;
        if (toFile) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (ContextCompat.checkSelfPermission(activity, CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, permissionCode);
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (toFile) {
                        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AVB");
                        dir.mkdirs();
                        uri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    activity.startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The photo an OK result brings: the camera's file (toFile only) or the picked image, its
     * longer side scaled to maxSize as in EditStaff. Null when there is none or it can't be read.
     */
    public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = requestCode == REQUEST_CAMERA ? uri : (data != null ? data.getData() : null);
        if (resultCode != Activity.RESULT_OK || picked == null) {
            return null;
        }
        try {
            Bitmap b = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), picked);
            int w = b.getWidth(), h = b.getHeight();
            return w > h ? Bitmap.createScaledBitmap(b, maxSize, h * maxSize / w, true)
                    : Bitmap.createScaledBitmap(b, w * maxSize / h, maxSize, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
