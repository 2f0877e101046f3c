package com.pelrevex.comm.model;

/**
 * Fields are public and hold each setting as a raw int with no range check; the numbered comments
 * give each setting's item number in the report.
 */
public class TCPReportModel {

    public int code;// state

    //1.Photo Resolution
    public int photoResolution;
    //2.Video Resolution
    public int videoResolution;
    //3.Preview Resolution
    public int previewResolution;
    //4.Time Lapse Photo
    public int photoTimelapse;
    //5.Screen Saver
    public int screenSaver;
    //6.Photo Quality
    public int photoQuality;
    //7.Button Sound
    public int buttonSound;
    //8.Auto Shutdown
    public int autoShutdown;
    //9.Video Quality
    public int videoQuality;
    //10.Seamless Loop Recording
    public int cyclicRecord;
    //11.Motion Detection
    public int motionDetection;
    //12.Video Sound
    public int videoSound;
    //13.Preview Quality
    public int previewQuality;
    //14.Photo Burst
    public int photoBurst;
    //15.Photo exposure_compensation
    public int exposureCompensation;
    //16.Photo white_balance
    public int whiteBalance;
    //17.Date Stamp
    public int dateStamp;
    //18.LANGUAGE
    public int language;
    //19.POWER
    public int power;

}
