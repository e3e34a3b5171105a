/*
 * A SurfaceView that hosts a camera preview: once its surface exists it attaches the given camera
 * and starts previewing, and when the surface goes it stops the preview. It never opens or
 * releases the camera itself, so the caller owns it.
 */
package com.alvador.wifi.walkie.compass.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvador.wifi.walkie.compass.CompassActivity;

/**
 * Shows the camera preview at the given size. CompassActivity.isSurfaceAlive is true while the
 * surface lives.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    Camera camera;
    int width, height;

    public CameraPreview(Context context, Camera camera, int width, int height) {
        super(context);
        this.camera = camera;
        this.width = width;
        this.height = height;
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed by the constructor, whatever the parent's measure specs allow.
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the camera is attached, so it is true even when starting the preview fails.
        CompassActivity.isSurfaceAlive = true;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("camera_preview", "Error starting preview " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
        CompassActivity.isSurfaceAlive = false;
    }
}
