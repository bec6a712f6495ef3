/*
 * Operations a bound client calls on the download service, where TypeModel selects which kind of
 * download checkFileDownloading reports.
 */
package com.dradanex.screenrecorder.service;

import com.dradanex.screenrecorder.model.BaseDownload;

public interface IDownloadServiceListener {
    void downloadFile(BaseDownload model);

    void removeAllDownloading();

    void checkFileDownloading(IDownloadServiceCallback downloadServiceCallback, TypeModel downloadModel);

    enum TypeModel {
        MUSIC, BACKGROUND_IMAGE
    }
}
