package com.dradanex.screenrecorder.dialog;

/**
 * Only the callback of the video rename dialog is used: VideoFragment implements it to reload its
 * list after a rename. Nothing in the app opens the dialog itself, so it has no body here.
 */
public class DialogRenameVideoFragment {

    public interface onRenameSuccess {
        /**
         * No argument carries the new name, so the listener learns only that a rename happened.
         */
        void renameSuccess();
    }
}
