/*
 * Event categories, of which EventSlot.typeFromCode never yields All.
 */
package com.samsung.techwin.schedule;

public enum EventType {
    All, Normal, Sensor, VideoLoss, MotionDetection, VideoAnalysis, AudioDetection
}
