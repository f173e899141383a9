/*
 * Every method only prints its call to standard output, unlike Nokia's DeviceControl, which drives
 * the real backlight and vibra motor. The test reads these printed lines to see which calls were
 * made.
 */
package com.nokia.mid.ui;

/**
 * Stand-in for the phone's lights and vibra motor, a device: each call reports itself on standard output.
 */
public final class DeviceControl {

    private DeviceControl() {
    }

    public static void flashLights(long duration) {
        report("flashLights(" + duration + ")");
    }

    public static void setLights(int num, int level) {
        report("setLights(" + num + ", " + level + ")");
    }

    public static void startVibra(int freq, long duration) {
        report("startVibra(" + freq + ", " + duration + ")");
    }

    public static void stopVibra() {
        report("stopVibra()");
    }

    private static void report(String call) {
        System.out.println("DeviceControl." + call);
    }
}
