/*
 * Empty base type, which Music extends through a plain super() call.
 */
package com.dradanex.screenrecorder.model;

public class BaseDownload {
    public BaseDownload(){
    }
}
