package com.dradanex.screenrecorder;

/**
 * An empty class whose only purpose is to be present.
 */
public class DataBindingTriggerClass {}
