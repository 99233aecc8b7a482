package com.velreren.tvapi.device.check;

/**
 * Per-call device-check helper held by DeviceCheckState.
 */
public final class DeviceChecker {
}
