/*
 * Stand-in for Mobile Vision's detector (the served build needs Google Play services): it hands
 * what the camera stand-in sees to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** One frame's findings, as the camera delivers them. */
    void receiveFrame(SparseArray<T> items) {
        if (processor != null)
            processor.receiveDetections(new Detections<>(items));
    }
}
