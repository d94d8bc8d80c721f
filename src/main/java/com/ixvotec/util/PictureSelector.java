package com.ixvotec.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery or take one with the camera. The picture is
 * saved as the private file share_CD_bg.jpg and its path goes to the listener.
 */
public class PictureSelector {
    public static final int REQUEST_GALLERY = 3001;
    public static final int REQUEST_CAMERA = 3002;
    public static final int REQUEST_CAMERA_PERMISSION = 3003;
    private static final String PICTURE_FILE = "share_CD_bg.jpg";

    private final Activity mActivity;
    private OnPictureChangedListener mListener;

    public interface OnPictureChangedListener {
        void onPictureChanged(boolean isSuccess, String path);
    }

    public interface IPictureChanged extends OnPictureChangedListener {
    }

    public PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public void setOnPictureChangedListener(OnPictureChangedListener listener) {
        mListener = listener;
    }

    public void openGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    /** The camera app hands back a small picture in the result's "data" extra. */
    public void openCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Asks for the camera permission instead when the app holds it in the manifest but not yet granted. */
    public void openCameraWithPermissionCheck() {
        try {
            openCamera();
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        File file = mActivity.getFileStreamPath(PICTURE_FILE);
        boolean ok = false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ok = requestCode == REQUEST_GALLERY ? saveUri(data.getData(), file) : saveCameraPicture(data.getExtras(), file);
        }
        notifyResult(ok, ok ? file.getAbsolutePath() : null);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            notifyResult(false, null);
        }
    }

    private boolean saveUri(Uri uri, File file) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean saveCameraPicture(Bundle extras, File file) {
        Object picture = extras == null ? null : extras.get("data");
        if (!(picture instanceof Bitmap)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void notifyResult(boolean ok, String path) {
        if (mListener != null) {
            mListener.onPictureChanged(ok, path);
        }
    }
}
