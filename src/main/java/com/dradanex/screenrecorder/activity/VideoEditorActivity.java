/*
 * Hosts one video editing tool, chosen by the "extra_tool_type" extra, starting with a video
 * selection fragment for that tool and a banner ad. Back goes first to the save or music selection
 * fragment in the outer container, then to the add music or speed fragment in the inner container,
 * and each of these handles it itself. Otherwise the selection screen, or a back stack of one
 * entry, closes the activity, and deeper stacks are popped one step.
 */
package com.dradanex.screenrecorder.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.Fragment;

import com.example.libcore.admob.MyAdmobBanner;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.base.BaseActivity;
import com.dradanex.screenrecorder.base.TypeAnim;
import com.dradanex.screenrecorder.fragment.SelectVideoFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.AddMusicFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.SaveFragment;
import com.dradanex.screenrecorder.fragment.videoeditor.SelectMusicFragmentNew;
import com.dradanex.screenrecorder.fragment.videoeditor.SpeedFragment;

public class VideoEditorActivity extends BaseActivity {

    public enum ToolType {
        TRIM,
        MERGE,
        SPEED,
        ADD_MUSIC
    }

    private ToolType mToolType;

    @Override
    protected int getView() {
        return R.layout.activity_video_editor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // With saved state present, this overload finishes instead of rebuilding the editor.
        if (savedInstanceState != null) {
            finish();
        }
    }

    private void loadAdsBanner() {
        MyAdmobBanner.init(this, findViewById(R.id.layout_ad_banner))
                .setAdUnitId(getString(R.string.admob_banner_id))
                .loadAd();
    }


    @Override
    public void initViews() {
        mToolType = (ToolType) getIntent().getSerializableExtra("extra_tool_type");
        // Without a tool type there is nothing to show, so the activity closes before the banner
        // is loaded.
        if (mToolType == null) {
            finish();
            return;
        }
        switch (mToolType) {
            case TRIM:
                loadVideoSelection(1, SelectVideoFragment.ToolType.TRIM_VIDEO);
                break;
            case SPEED:
                loadVideoSelection(1, SelectVideoFragment.ToolType.SPEED_VIDEO);
                break;
            case ADD_MUSIC:
                loadVideoSelection(1, SelectVideoFragment.ToolType.ADD_MUSIC);
                break;
            // Merge passes select type 0, while the single video tools pass 1.
            case MERGE:

                loadVideoSelection(0, SelectVideoFragment.ToolType.MERGE_VIDEO);
                break;
        }
        loadAdsBanner();
    }

    @Override
    public void onBackPressed() {
        // The outer container is checked first, so a save or music selection screen shown there
        // takes back before whatever lies beneath it in the inner container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container_all);
        if (fragment instanceof SaveFragment && fragment.isAdded()) {
            ((SaveFragment) fragment).onBackPressed();
            return;
        }

        if (fragment instanceof SelectMusicFragmentNew && fragment.isAdded()) {
            ((SelectMusicFragmentNew) fragment).onBackPressed();
            return;
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

        if (fragment instanceof AddMusicFragment && fragment.isAdded()) {
            ((AddMusicFragment) fragment).onBackPressed();
            return;
        }

        if (fragment instanceof SpeedFragment) {
            ((SpeedFragment) fragment).onBackPressed();
            return;
        }

        // The selection fragment is the first screen, so back from it, or from a stack with at
        // most one entry, closes the editor instead of leaving an empty container.
        if (fragment instanceof SelectVideoFragment || getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    private void loadVideoSelection(int selectType, SelectVideoFragment.ToolType toolType) {
        // NONE adds no fragment and leaves the container as it was.
        if (toolType == SelectVideoFragment.ToolType.NONE) {
            return;
        }
        addFragment(SelectVideoFragment.newInstance(selectType, toolType),
                R.id.main_container,
                TypeAnim.FADE_IN);
    }
}
