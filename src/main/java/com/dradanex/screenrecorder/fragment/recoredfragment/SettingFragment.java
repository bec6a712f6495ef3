/*
 * Settings screen for a screen recorder, where each recording option opens a single-choice dialog
 * and is saved through Preferences, along with toggles for two floating overlay tools. A tap on a
 * recording option first asks the bound record service whether a recording is running, and only
 * goes on to nextOnClick when none is. initViews fills every label from the saved preferences and
 * registers a receiver, and onDestroy unregisters it. The overlay toggles go through the service,
 * and its callbacks or a broadcast turn the checked icons on or off. When overlay permission is
 * missing, the toggle is held in typeTool until onActivityResult.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.example.libcore.admob.MyAdmobFull;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.base.BaseFragment;
import com.dradanex.screenrecorder.controller.Preferences;
import com.dradanex.screenrecorder.databinding.FragmentSettingBinding;
import com.dradanex.screenrecorder.service.IServiceCallback;
import com.dradanex.screenrecorder.service.IServiceFloatingListener;
import com.dradanex.screenrecorder.service.IServiceListener;
import com.dradanex.screenrecorder.utils.AppConstants;
import com.dradanex.screenrecorder.utils.AppUtils;
import com.dradanex.screenrecorder.utils.HAppInfoUtils;
import com.dradanex.screenrecorder.utils.PermissionHelper;
import com.dradanex.screenrecorder.utils.StorageUtils;
import com.dradanex.screenrecorder.utils.Utils;

import java.util.ArrayList;

/**
 * Relies on requireActivity() being a MainActivity, because every service call casts to it to
 * reach getRecordService().
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These two values are stored in typeTool to record which overlay tool a tap or a pending
     * permission grant refers to.
     */
    private static final int TYPE_BALL = 0;
    private static final int TYPE_SCREENSHOT = 1;

    private FragmentSettingBinding binding;

    /**
     * Set in initViews and passed to Utils.isSupport1080, which picks between the two resolution
     * lists.
     */
    private WindowManager window;
    /**
     * Holds the last tool requested, so addOrRemoveFloatingBall can act on it after the permission
     * screen returns, and checkStateFloatingBall reads it as well.
     */
    private int typeTool = TYPE_BALL;
    /**
     * Audio option labels for the running platform version, loaded in initViews and indexed by the
     * saved sound index in both initViews and the mic dialog.
     */
    private String[] record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because dialog callbacks, service callbacks and the
        // receiver all update its views later.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false);
        return binding.getRoot();
    }

    /**
     * Explains the internal-audio choice, joining two string resources with a space into one
     * message, and only offers an OK button.
     */
    private void showDialogWarning() {
        String message = getString(R.string.msg_internal_audio_warning) + " " + getString(R.string.msg_internal_audio_warning_2);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_internal_warning)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();

    }

    /**
     * Runs the action for a settings button once checkRecording has found no recording in
     * progress. Most dialogs preselect the saved index, so a saved index outside the current
     * array's range would break that dialog.
     */
    private void nextOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quality:
                AlertDialog.Builder alertQuality = new AlertDialog.Builder(requireActivity());
                alertQuality.setTitle(R.string.video_quality).setSingleChoiceItems(
                        R.array._quality, Preferences.getIndexQuality(requireContext()),
                        (dialog, which) -> {
                            String[] qualit = getResources().getStringArray(R.array._quality);
                            // The index and the derived bitrate are saved together, so the
                            // recorder never has to map the quality index itself; for example,
                            // picking entry 2 stores index 2 and Utils.getBitrate(2).
                            Preferences.setIndexQuality(requireContext(), which);
                            Preferences.setBitrate(requireContext(), Utils.getBitrate(which));
                            binding.tvCurrentQuality.setText(qualit[which]);
                        }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
                // Requested just after the dialog is shown, for quality, fps, resolution and
                // orientation but not for mic or countdown.
                MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                break;
            case R.id.btn_fps:
                AlertDialog.Builder builderfps = new AlertDialog.Builder(requireActivity());
                builderfps.setTitle(R.string.fps).setSingleChoiceItems(
                        R.array._fps, Preferences.getIndexFps(requireContext()),
                        (dialog, which) -> {
                            String[] fps = getResources().getStringArray(R.array._fps);
                            binding.fpsSubtext.setText(fps[which]);
                            // Both the label and the index are saved, because initViews restores
                            // the label from the text while the dialog preselects by index; the
                            // rate itself is stored for the recorder, as the bitrate is.
                            Preferences.setTextFps(requireContext(), fps[which]);
                            Preferences.setIndexFps(requireContext(), which);
                            // The fps array entries must be plain integers, because
                            // Integer.parseInt turns an entry that reads 30 into the stored rate
                            // 30 and throws on any other text.
                            Preferences.setFps(requireContext(), Integer.parseInt(fps[which]));
                        }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
                MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                break;
            case R.id.btn_mic:
                AlertDialog.Builder builderMic = new AlertDialog.Builder(requireContext());
                builderMic.setTitle(R.string.record_audio).setSingleChoiceItems(
                        AppUtils.fromAndroidQ() ? R.array.list_record_audio_android_10 : R.array.list_record_audio_android, Preferences.getIndexSound(requireContext()),
                        (dialog, which) -> {
                            // The index is saved before the label is updated, and it indexes the
                            // record array chosen in initViews, which matches the array this
                            // dialog shows.
                            Preferences.setIndexSound(requireContext(), which);
                            binding.tvCurrentAudio.setText(record[which]);
                            // Third entry on Android 10+ records internal audio
                            if (AppUtils.fromAndroidQ() && which == 2) {
                                showDialogWarning();
                            }
                            dialog.dismiss();
                        }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
                break;
            case R.id.btn_resolution:
                AlertDialog.Builder alertResolution = new AlertDialog.Builder(requireContext());

                // Devices that fail this check get the shorter resolution list, and the saved
                // index is used in both branches, so it must fit whichever list is active.
                if (!Utils.isSupport1080(window, requireContext())) {
                    alertResolution.setTitle(R.string.video_resolution)
                            .setSingleChoiceItems(
                                    R.array.resolution, Preferences.getIndexresolution(requireContext()),
                                    (dialog, which) -> {
                                        Preferences.setIndexresolution(requireContext(), which);
                                        String[] resolution = getResources().getStringArray(R.array.resolution);
                                        binding.tvCurrentResolution.setText(resolution[which]);
                                        Preferences.setTextResolution(requireContext(), resolution[which]);
                                    }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                } else {
                    alertResolution.setTitle(R.string.video_resolution)
                            .setSingleChoiceItems(
                                    R.array.resolution_support, Preferences.getIndexresolution(requireContext()),
                                    (dialog, which) -> {
                                        Preferences.setIndexresolution(requireContext(), which);
                                        String[] resolution = getResources().getStringArray(R.array.resolution_support);
                                        binding.tvCurrentResolution.setText(resolution[which]);
                                        Preferences.setTextResolution(requireContext(), resolution[which]);
                                        // Only this branch closes the dialog on selection, while
                                        // the other one waits for OK.
                                        dialog.dismiss();
                                    }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                }
                MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                break;
            case R.id.btn_floating_ball:
                // If permission is missing, hasPermissionOnTop stores the tool and opens the
                // permission screen, and onActivityResult finishes the toggle.
                if (hasPermissionOnTop(TYPE_BALL)) {
                    // Set again even when permission already exists, because
                    // addOrRemoveFloatingBall reads typeTool to choose which tool to toggle.
                    typeTool = TYPE_BALL;
                    addOrRemoveFloatingBall();
                }
                break;
            case R.id.btn_screenshot:
                if (hasPermissionOnTop(TYPE_SCREENSHOT)) {
                    typeTool = TYPE_SCREENSHOT;
                    addOrRemoveFloatingBall();
                }
                break;
            case R.id.btn_orientation:
                AlertDialog.Builder builderOrient = new AlertDialog.Builder(requireActivity());
                builderOrient.setTitle(R.string.orientation).setSingleChoiceItems(
                        R.array._orientation, Preferences.getOrientation(requireContext()),
                        (dialog, which) -> {
                            String[] orientation = getResources().getStringArray(R.array._orientation);
                            Preferences.setOrientation(requireContext(), which);
                            binding.tvCurrentOrient.setText(orientation[which]);
                            Preferences.setTextOrient(requireContext(), orientation[which]);
                        }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
                MyAdmobFull.show(AppConstants.TIME_SHOW_FULL_AD);
                break;
            case R.id.count_down_btn:
                String[] list = getResources().getStringArray(R.array._count_time);
                // Without overlay permission no dialog opens, and the label is reset to the first
                // countdown entry, although the saved index stays as it was.
                if (!PermissionHelper.hasPermissionOnTop(requireContext()))
                    binding.tvCurrentCountTime.setText(list[0]);
                else
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.count)
                            .setSingleChoiceItems(R.array._count_time, Preferences.getIndexCountTime(requireContext()), (dialog, which) -> {
                                binding.tvCurrentCountTime.setText(list[which]);
                                Preferences.setIndexCountTime(requireContext(), which);
                                dialog.dismiss();
                            }).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                break;
        }
    }

    /**
     * Stops any setting from being changed during a recording. With no service available, the
     * action runs straight away, and otherwise the answer arrives in a callback.
     */
    private void checkRecording(View view) {
        IServiceListener serviceListener = ((MainActivity) requireActivity()).getRecordService();
        if (serviceListener == null) {
            nextOnClick(view);
            return;
        }
        serviceListener.requestCheckRecording(new IServiceCallback() {
            @Override
            public void onResultCheckRecording(boolean checkRecoring) {
                // True means a recording is active, so the user only gets a toast and the dialog
                // never opens.
                if (checkRecoring) {
                    Toast.makeText(requireContext(), getString(R.string.msg_modify_setting_when_recording), Toast.LENGTH_SHORT).show();
                } else {
                    nextOnClick(view);
                }
            }

            @Override
            public void onStopRecord() {

            }

            @Override
            public void updateTimeRecording(long second) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Wrapped because unregisterReceiver throws if the receiver is not registered, for example
        // when initViews never ran.
        try {
            requireContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Must be set before the resolution label is computed below and before any resolution
        // dialog opens.
        window = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);

        // Android 10 and later get a separate audio list, so saved sound indices refer to
        // whichever list was shown when they were picked.
        if (AppUtils.fromAndroidQ())
            record = getResources().getStringArray(R.array.list_record_audio_android_10);
        else
            record = getResources().getStringArray(R.array.list_record_audio_android);
        binding.tvCurrentAudio.setText(record[Preferences.getIndexSound(requireContext())]);

        // Registered here and unregistered in onDestroy, so floating-tool changes made elsewhere
        // update the icons while this fragment exists.
        requireContext().registerReceiver(receiver, new IntentFilter("action_floating_ball_removed"));

        binding.tvCurrentLocation.setText(AppUtils.getAppFolder());
        binding.btnResolution.setOnClickListener(this);
        binding.btnFps.setOnClickListener(this);
        binding.btnOrientation.setOnClickListener(this);
        binding.videoLocationBtn.setOnClickListener(this);
        binding.btnQuality.setOnClickListener(this);
        binding.countDownBtn.setOnClickListener(this);
        binding.btnMic.setOnClickListener(this);
        binding.btnFeedback.setOnClickListener(this);
        binding.btnShare.setOnClickListener(this);
        binding.btnVersion.setOnClickListener(this);
        binding.btnFloatingBall.setOnClickListener(this);
        binding.btnScreenshot.setOnClickListener(this);

        // This label from text is replaced at once by the index-based label below, so the saved
        // index decides what is shown.
        binding.tvCurrentResolution.setText(Preferences.getTextResolution(requireContext()));
        if (!Utils.isSupport1080(window, requireContext())) {
            String[] resolution = getResources().getStringArray(R.array.resolution);
            binding.tvCurrentResolution.setText(resolution[Preferences.getIndexresolution(requireContext())]);
        } else {
            String[] resolution = getResources().getStringArray(R.array.resolution_support);
            binding.tvCurrentResolution.setText(resolution[Preferences.getIndexresolution(requireContext())]);
        }
        // The saved countdown index must fall within the _count_time array, or this lookup throws.
        int index = Preferences.getIndexCountTime(requireContext());
        String[] list = getResources().getStringArray(R.array._count_time);
        binding.tvCurrentCountTime.setText(list[index]);

        String[] qualit = getResources().getStringArray(R.array._quality);
        binding.tvCurrentQuality.setText(qualit[Preferences.getIndexQuality(requireContext())]);

        // Fps and orientation labels come from their saved text rather than from an index, unlike
        // quality and countdown.
        binding.fpsSubtext.setText(Preferences.getTextFps(requireContext()));

        binding.tvCurrentOrient.setText(Preferences.getTextOrient(requireContext()));

        // Asks the service for the current overlay states, so the checked icons match them when
        // the screen opens.
        checkStateFloatingBall();
    }

    /**
     * Returns true only when overlay permission exists. Otherwise it remembers the requested tool
     * and starts the permission flow, so the caller must do nothing more.
     */
    private boolean hasPermissionOnTop(int typeTool) {
        if (PermissionHelper.hasPermissionOnTop(requireContext())) {
            return true;
        } else {
            // Saved so the toggle can be resumed for the same tool after the permission screen
            // closes.
            this.typeTool = typeTool;
            startActivityPermissionOnTop();
            return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips the work when the fragment is detached, since addOrRemoveFloatingBall needs the
        // activity and the binding.
        if (isFragmentAdded()) {
            if (requestCode == 1222) {
                if (resultCode == Activity.RESULT_OK) {
                    addOrRemoveFloatingBall();
                } else {
                    // Even without RESULT_OK the toggle still runs when the system now allows
                    // overlays, which covers a return from the settings screen through the back
                    // button.
                    if (Settings.canDrawOverlays(requireContext())) {
                        addOrRemoveFloatingBall();
                    }
                }
            }
        }
    }

    /**
     * isShown true sets the checked icon, false the unchecked one.
     */
    private void updateStateFloatingBall(boolean isShown, boolean isScreenshot) {
        // One method serves both tools, with isScreenshot selecting which icon view changes.
        if (isScreenshot) {
            binding.ivCheckFloatScreenshot.setImageResource(!isShown ? R.drawable.ic_unckecked : R.drawable.ic_checked);
        } else {
            binding.ivCheckFloatBall.setImageResource(!isShown ? R.drawable.ic_unckecked : R.drawable.ic_checked);
        }
    }

    @Override
    public void onUpdateUIPermissionGranted() {
        // Any granted permission reported to this fragment turns the sound state on.
        Preferences.setSoundState(requireContext(), true);
    }

    /**
     * Public so other code can refresh the icons. It does nothing without a bound service, and its
     * flag is true when typeTool is TYPE_SCREENSHOT.
     */
    public void checkStateFloatingBall() {
        IServiceListener serviceListener = ((MainActivity) requireActivity()).getRecordService();
        if (serviceListener != null) {
            serviceListener.requestCheckFloatingBall(new IServiceFloatingListener() {
                @Override
                public void updateStateFloatingBall(boolean isShown) {
                    SettingFragment.this.updateStateFloatingBall(isShown, false);
                }

                @Override
                public void updateStateFloatingScreenshot(boolean isShown) {
                    SettingFragment.this.updateStateFloatingBall(isShown, true);
                }
            }, typeTool == TYPE_SCREENSHOT);
        }
    }

    /**
     * Asks the service to show or hide the overlay tool, passing true when typeTool is TYPE_BALL.
     * The service reports the new state through callbacks for either tool.
     */
    private void addOrRemoveFloatingBall() {
        IServiceListener serviceListener = ((MainActivity) requireActivity()).getRecordService();
        if (serviceListener != null) {
            serviceListener.requestShowOrHideFloatingBall(new IServiceFloatingListener() {
                @Override
                public void updateStateFloatingBall(boolean isShown) {
                    SettingFragment.this.updateStateFloatingBall(isShown, false);
                }

                @Override
                public void updateStateFloatingScreenshot(boolean isShown) {
                    SettingFragment.this.updateStateFloatingBall(isShown, true);
                }
            }, typeTool == TYPE_BALL);
        }
    }

    /**
     * Listens for the floating-tool broadcast registered in initViews, and ignores it once the
     * fragment is detached or the intent has no action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFragmentAdded()) {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals("action_floating_ball_removed")) {
                        // Both extras default to false, so a broadcast without them marks the
                        // screenshot tool as unchecked.
                        boolean isRemove = intent.getBooleanExtra("extra_is_remove_floating_ball", false);
                        boolean isAdded = intent.getBooleanExtra("extra_is_added", false);
                        // The remove flag only chooses which icon to update, while the added flag
                        // sets whether it is checked.
                        if (isRemove) {
                            updateStateFloatingBall(isAdded, false);
                        } else {
                            updateStateFloatingBall(isAdded, true);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every recording-related setting goes through checkRecording, while the info buttons and
        // the location dialog skip the recording check.
        switch (v.getId()) {
            case R.id.btn_resolution:
            case R.id.btn_quality:
            case R.id.btn_fps:
            case R.id.btn_mic:
            case R.id.btn_floating_ball:
            case R.id.btn_screenshot:
            case R.id.btn_orientation:
            case R.id.count_down_btn:
                checkRecording(v);
                break;
            case R.id.btn_feedback:
                HAppInfoUtils.feedback(requireContext(), "feedback@mail.example");
                break;
            case R.id.btn_share:
                HAppInfoUtils.shareApp(requireActivity(), getString(R.string.app_name));
                break;
            case R.id.btn_version:
                HAppInfoUtils.showVersion(requireActivity());
                break;
            case R.id.video_location_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View view = getLayoutInflater().inflate(R.layout.dialog_location, null, false);
                builder.setView(view);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                });
                final AlertDialog dialog = builder.create();
                TextView location_info = view.findViewById(R.id.location_info);
                TextView name_image_info = view.findViewById(R.id.name_image_info);
                // The first storage directory is assumed to exist, because get(0) throws on an
                // empty list.
                ArrayList<String> storagePaths = StorageUtils.getStorageDirectories(requireContext());
                long totalSpace = StorageUtils.getTotalSpace(storagePaths.get(0));
                // Free space is derived as total minus used; for example, 64 GB total and 40 GB
                // used shows 24 GB over 64 GB.
                long freeSpace = totalSpace - StorageUtils.getUsedSpace(storagePaths.get(0));
                name_image_info.setText(Formatter.formatFileSize(requireContext(), freeSpace) + "/" + Formatter.formatFileSize(requireContext(), totalSpace) + " " + getString(R.string.avai));
                // The location text shows a fixed folder name, while the settings row shows
                // AppUtils.getAppFolder().
                location_info.setText("H2OScreenRecorder");
                dialog.show();
                break;
        }
    }
}
