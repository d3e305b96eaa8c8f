/*
 * Stand-in for Mobile Vision's camera source (the camera is a device): the camera "sees" the
 * barcode text that the system property "camera.barcode" names and, once started, hands it to
 * the detector on a worker thread, as the real camera does with each frame. As with the real
 * one, a released camera source has let go of its detector: started again, it delivers nothing.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.IOException;

public class CameraSource {

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }

    private final Detector<?> detector;
    private Thread frames;
    private boolean released;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    @SuppressWarnings("unchecked")
    public CameraSource start(SurfaceHolder holder) throws IOException {
        final String seen = System.getProperty("camera.barcode", "");
        if (!seen.isEmpty() && frames == null && !released) {
            frames = new Thread(new Runnable() {
                @Override
                public void run() {
                    SparseArray<Barcode> items = new SparseArray<>();
                    items.put(0, new Barcode(seen));
                    ((Detector<Barcode>) detector).receiveFrame(items);
                }
            }, "camera-frames");
            frames.start();
        }
        return this;
    }

    public void stop() {
        frames = null;
    }

    public void release() {
        stop();
        released = true;
    }
}
