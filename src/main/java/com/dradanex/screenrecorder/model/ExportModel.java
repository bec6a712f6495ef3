/*
 * Parcelable description of one export job: preview and output paths, a command string array, an
 * ExportType code, a total duration and a temp path. writeToParcel and the Parcel constructor move
 * the six fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 * getType turns the type code into a label, which toString uses.
 */
package com.dradanex.screenrecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExportModel implements Parcelable {

    public static final Creator<ExportModel> CREATOR = new Creator<ExportModel>() {
        @Override
        public ExportModel createFromParcel(Parcel in) {
            return new ExportModel(in);
        }

        @Override
        public ExportModel[] newArray(int size) {
            return new ExportModel[size];
        }
    };
    public String videoPreview;
    public String exportPath;
    public String[] command;
    /**
     * Defaults to TRIM, though both constructors overwrite it.
     */
    public int typeExport = ExportType.TRIM;
    public long totalDuration;
    public String exportTempPath;

    /**
     * Reads in exactly the order writeToParcel writes. Reordering a field, or adding one on only
     * one side, shifts every later read.
     */
    protected ExportModel(Parcel in) {
        videoPreview = in.readString();
        exportPath = in.readString();
        command = in.createStringArray();
        typeExport = in.readInt();
        totalDuration = in.readLong();
        exportTempPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPreview);
        dest.writeString(exportPath);
        dest.writeStringArray(command);
        dest.writeInt(typeExport);
        dest.writeLong(totalDuration);
        dest.writeString(exportTempPath);
    }

    @Override
    public int describeContents() {
        // Zero, so no special contents such as file descriptors are flagged.
        return 0;
    }

    /**
     * Parameter order differs from field order: totalDuration comes before command.
     */
    public ExportModel(String videoPreview,
                       String exportPath,
                       long totalDuration,
                       String[] command,
                       int typeExport,
                       String exportTempPath) {

        this.videoPreview = videoPreview;
        this.exportPath = exportPath;
        this.command = command;
        this.typeExport = typeExport;
        this.totalDuration = totalDuration;
        this.exportTempPath = exportTempPath;
    }

    @Override
    public String toString() {
        return "ExportModel" +
                " exportPath=" + exportPath + "\n" +
                "videoPreview=" + videoPreview + "\n" +
                "command=" + command + "\n" +
                "totalDuration=" + totalDuration + "\n" +
                "typeExport=" + getType(typeExport) +
                "exportTempPath0=" + exportTempPath;
    }

    public interface ExportType {
        int TRIM = 0;
        int MERGE = 1;
        int SPEED = 2;
        int ADD_MUSIC = 3;
    }

    /**
     * Maps the four ExportType codes to labels. Any other value, such as 4 or -1, yields null,
     * which toString then prints as "null".
     */
    public String getType(int type) {
        switch (type) {
            case ExportType.TRIM:
                return "trim";
            case ExportType.MERGE:
                return "merge";
            case ExportType.SPEED:
                return "speed";
            case ExportType.ADD_MUSIC:
                return "add_music";
            default:
                return null;
        }
    }
}
