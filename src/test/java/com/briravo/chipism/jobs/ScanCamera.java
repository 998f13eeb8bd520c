package com.briravo.chipism.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's camera for the scan screen: Robolectric has none that films, so this brings up the
 * screen's preview surface (which opens the camera) and, while a QR code is held in front of it,
 * hands each one-shot preview callback the screen asks for a frame of the code, a few pixels further
 * along each time, as a hand-held camera gives.
 */
class ScanCamera {
    private final ShadowCamera shadow;
    private final android.hardware.Camera.Size size;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap held;
    private int frames;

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

    /** Holds the code in front of the camera: the waiting screen gets a frame of it now, and every frame it asks for later. */
    void show(Bitmap code) {
        if (held == null) {
            if (!waiting()) {
                throw new AssertionError("the scan screen asked for no frame");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (waiting()) {
                        byte[] frame = Qr.frame(held, size.width, size.height, frames++ % 10 * 4);
                        android.hardware.Camera.PreviewCallback callback = ReflectionHelpers.getField(shadow, "previewCallback");
                        ReflectionHelpers.setField(shadow, "previewCallback", null);
                        callback.onPreviewFrame(frame, ReflectionHelpers.getField(shadow, "realCamera"));
                    }
                    handler.postDelayed(this, 100);
                }
            });
        }
        held = code;
        frames = 0;
    }
}
