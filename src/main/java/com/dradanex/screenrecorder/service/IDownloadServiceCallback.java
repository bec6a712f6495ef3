/*
 * Receives, in one call, the Music items whose downloads are still running.
 */
package com.dradanex.screenrecorder.service;

import com.dradanex.screenrecorder.model.Music;

import java.util.List;

public interface IDownloadServiceCallback {
    void getListMusicDownloading(List<Music> musics);
}
