/*
 * Asks the user for screen-capture consent on the recording service's behalf and passes the answer
 * back to it. onCreate starts the system consent dialog with one of two request codes, chosen by
 * the "action_request_record" extra. onActivityResult then gives the service a MediaProjection for
 * recording or for a screenshot and triggers that action, or reports a refusal. The screen
 * finishes once a result arrives.
 */
package com.dradanex.screenrecorder.activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.service.IServiceListener;

public class ProjectionActivity extends AppCompatActivity {
    /**
     * These two codes only tell recording results and screenshot results apart.
     */
    private static final int REQUEST_RECORD = 0x88;
    private static final int REQUEST_CAPTURE = 0x66;
    private MediaProjectionManager mediaProjectionManager;
    private IServiceListener iServiceListener;
    private boolean isResumeRecord = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RECORD:
                if (iServiceListener != null) {
                    if (resultCode == RESULT_OK) {
                        // A copy of the consent intent and the projection built from it are stored
                        // on the service first. Then the extra_is_resume_record flag picks
                        // pauseOrResume over startRecorder.
                        iServiceListener.setIntentProjection((Intent) data.clone());
                        iServiceListener.setMediaProjection(mediaProjectionManager.getMediaProjection(resultCode, data));
                        if (isResumeRecord) {
                            iServiceListener.pauseOrResume();
                        } else {
                            iServiceListener.startRecorder();
                        }
                    } else {
                        // Any result other than RESULT_OK is reported through cancelRequest.
                        iServiceListener.cancelRequest();
                    }
                }
                // Finished with or without a service, so this invisible screen never stays on top.
                finish();

                break;
            case REQUEST_CAPTURE:

                if (iServiceListener != null) {
                    if (resultCode == RESULT_OK) {
                        // Same order as for recording: the intent copy and the screenshot
                        // projection are set before onCaptureScreen is called.
                        iServiceListener.setIntentProjection((Intent) data.clone());
                        iServiceListener.setMediaProjectionCapture(mediaProjectionManager.getMediaProjection(resultCode, data));
                        iServiceListener.onCaptureScreen();
                    } else {
                        iServiceListener.cancelRequest();
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the service is not bound. The result is then dropped, but the screen still
        // finishes.
        iServiceListener = ((MyApplication) getApplicationContext()).getService();
        isResumeRecord = getIntent().getBooleanExtra("extra_is_resume_record", false);

        if (getIntent() != null) {
            // Defaults to true, so an intent without this extra asks for recording consent.
            boolean isRequestRecord = getIntent().getBooleanExtra("action_request_record", true);
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            if (isRequestRecord) {
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_RECORD);
            } else {
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
            }
        }
    }
}
