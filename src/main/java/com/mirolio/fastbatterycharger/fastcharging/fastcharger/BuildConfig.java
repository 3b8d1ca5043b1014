package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
