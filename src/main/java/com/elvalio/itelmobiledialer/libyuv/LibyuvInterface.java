/*
 * Exposes native image-rotation routines as instance methods on a lazily created singleton; the
 * native library loads when the class initializes, before any native method can be called.
 */
package com.elvalio.itelmobiledialer.libyuv;

/**
 * Libyuv interface for rotating raw byte buffers.
 */
public class LibyuvInterface {

  public static LibyuvInterface instance = null;

  /**
   * Synchronized so that concurrent first calls through this method create only one instance.
   */
  public synchronized static LibyuvInterface getInstance() {
	if(instance == null){
	  instance = new LibyuvInterface();
	}
	return instance;
  }	

  static {
    System.loadLibrary("yuv");
  }
  
  /**
   * Provide native interfaces for rotating images.
   */

  public native void RotateBy0(byte[] src_buf, byte[] dst_buf, int width, int height, int src_stride);

  public native void RotateBy180(byte[] src_buf, byte[] dst_buf, int width, int height, int src_stride);

  public native void RotateBy90(byte[] src_buf, byte[] dst_buf, int width, int height, int src_stride);

  public native void RotateBy270(byte[] src_buf, byte[] dst_buf, int width, int height, int src_stride);

}
