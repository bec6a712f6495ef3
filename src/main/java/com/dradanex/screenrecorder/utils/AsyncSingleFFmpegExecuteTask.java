/*
 * Runs one FFmpeg command off the main thread. When it finishes, it passes the return code and the
 * library's last captured command output to the callback on the main thread.
 */
package com.dradanex.screenrecorder.utils;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class AsyncSingleFFmpegExecuteTask extends AsyncTask<String, Integer, Integer> {

    private final String[] command;
    private final SingleExecuteCallback singleExecuteCallback;

    public AsyncSingleFFmpegExecuteTask(String[] command, SingleExecuteCallback singleExecuteCallback) {
        this.command = command;
        this.singleExecuteCallback = singleExecuteCallback;
    }

    /**
     * The command comes from the constructor; any arguments given to execute are not read.
     */
    @Override
    protected Integer doInBackground(String... strings) {
        return FFmpeg.execute(command);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (singleExecuteCallback != null) {
            singleExecuteCallback.apply(integer, Config.getLastCommandOutput());
        }
    }
}
