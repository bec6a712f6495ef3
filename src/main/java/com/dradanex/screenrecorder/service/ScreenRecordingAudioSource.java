/*
 * Audio to capture with a recording: none, internal, microphone, or both.
 */
package com.dradanex.screenrecorder.service;

public enum ScreenRecordingAudioSource {
    NONE,
    INTERNAL,
    MIC,
    MIC_AND_INTERNAL
}
