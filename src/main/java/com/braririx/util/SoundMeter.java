package com.braririx.util;

/**
 * 录音音量计（只作字段类型用）
 *
 */
public class SoundMeter {

}
