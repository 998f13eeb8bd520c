package com.briravo.chipism.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's camera for the scan screen: Robolectric has none that films, so this brings up the
 * screen's preview surface (which opens the camera) and hands the preview callback the screen asked
 * for one frame holding a QR code, once per request, as a one-shot callback gets it.
 */
class ScanCamera {
    private final ShadowCamera shadow;
    private final android.hardware.Camera.Size size;

    private ScanCamera(android.hardware.Camera camera) {
        shadow = shadowOf(camera);
        size = camera.getParameters().getPreviewSize();
    }

    static ScanCamera of(CaptureActivity screen) {
        SurfaceView preview = screen.findViewById(R.id.capture_preview_sv);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        android.hardware.Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        if (camera == null) {
            throw new AssertionError("the scan screen opened no camera");
        }
        return new ScanCamera(camera);
    }

    /** Whether the screen waits for a frame. */
    boolean waiting() {
        return ReflectionHelpers.getField(shadow, "previewCallback") != null;
    }

    /** Gives the waiting screen one preview frame with the code in its middle. */
    void show(Bitmap code) {
        if (!waiting()) {
            throw new AssertionError("the scan screen asked for no frame");
        }
        byte[] frame = Qr.frame(code, size.width, size.height);
        android.hardware.Camera.PreviewCallback callback = ReflectionHelpers.getField(shadow, "previewCallback");
        ReflectionHelpers.setField(shadow, "previewCallback", null);
        callback.onPreviewFrame(frame, ReflectionHelpers.getField(shadow, "realCamera"));
    }
}
