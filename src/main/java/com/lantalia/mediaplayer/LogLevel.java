package com.lantalia.mediaplayer;

/**
 * A LogLevel is MediaLog message level.
 */
public enum LogLevel {
    /**
     * The numbers match android.util.Log priorities, from VERBOSE at 2 to ASSERT at 7, plus SILENT
     * at 8.
     */
    VERBOSE(2, "V"),
    DEBUG(3, "D"),
    INFO(4, "I"),
    WARN(5, "W"),
    ERROR(6, "E"),
    FATAL(7, "F"),
    SILENT(8, "S");

    private int mValue;
    private String mShortName;

    LogLevel(int value, String shortName) {
        mValue = value;
        mShortName = shortName;
    }

    final int getValue() { return mValue; }

    /**
     * Getter method of short description of level.
     * @return short description.
     */
    public
    final String getShortName() { return mShortName; }

    /**
     * Static method to convert value to log level.
     * @param value Value to convert log level.
     * @return Log level from value.
     */
    public static LogLevel fromValue(int value){
        for (LogLevel level : LogLevel.values()){
            if (value == level.getValue()){
                return level;
            }
        }

        return DEBUG;
    }

    /**
     * Static method to convert short description to log level.
     * @param shortName Short description of level.
     * @return Log level from short name.
     */
    public static LogLevel fromShortName(String shortName){
        for (LogLevel level : LogLevel.values()){
            if (level.getShortName().equals(shortName)){
                return level;
            }
        }

        return DEBUG;
    }
}
