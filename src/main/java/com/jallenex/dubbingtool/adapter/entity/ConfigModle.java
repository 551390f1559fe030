/*
 * Holds three integer settings in a mutable bean with defaults of 60, 1800 and 19900. The
 * no-argument constructor keeps these defaults and the three-argument constructor replaces them.
 * Each getter and setter reads or writes one field directly.
 */
package com.jallenex.dubbingtool.adapter.entity;

public class ConfigModle {

    private int updateUserTimes = 60;
    private int freeUserTimes = 1800;
    private int customSounds = 19900;

    /**
     * Leaves every field at its declared default, so callers that set only one value still get the
     * other two.
     */
    public ConfigModle() { }

    public ConfigModle(int updateUserTimes, int freeUserTimes, int customSounds) {
        this.updateUserTimes = updateUserTimes;
        this.freeUserTimes = freeUserTimes;
        this.customSounds = customSounds;
    }

    public int getUpdateUserTimes() {
        return updateUserTimes;
    }

    public void setUpdateUserTimes(int updateUserTimes) {
        this.updateUserTimes = updateUserTimes;
    }

    public int getFreeUserTimes() {
        return freeUserTimes;
    }

    public void setFreeUserTimes(int freeUserTimes) {
        this.freeUserTimes = freeUserTimes;
    }

    public int getCustomSounds() {
        return customSounds;
    }

    public void setCustomSounds(int customSounds) {
        this.customSounds = customSounds;
    }
}
