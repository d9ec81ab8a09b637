/*
 * Turns a camera frame into a rotated buffer in the chroma layout a video encoder expects, and
 * picks an encoder color format that the device supports. Shared static fields hold the state:
 * colorFormat chooses the conversion branch, width and height give the frame size, and libyuv
 * performs the rotations. rotateAndConvert reads the camera facing and display rotation from
 * VideoBroadcasts, rearranges or rotates the source frame, and leaves the result in nv12.
 * findSupportedColorFormat asks the platform codec list for an encoder and returns one of five YUV
 * 420 formats, or throws.
 */
package com.elvalio.itelmobiledialer.video.utility;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import app.permission.RotationCalculator;
import app.video.VideoBroadcasts;

import com.elvalio.itelmobiledialer.libyuv.LibyuvInterface;

public class ColorFormatAndRotationHandler {

	/**
	 * Thrown by findSupportedColorFormat when no encoder matches the MIME type or the matched
	 * encoder offers none of the five accepted formats; the message is fixed text.
	 */
	public static class ColorFormatNotSupportedException extends Exception {

		@Override
		public String getMessage() {
			return "Color Format Not supported";
		}
	}

	/**
	 * Chooses the branch in rotateAndConvert; only the planar and semi-planar values produce
	 * output, and any other value, including the three other formats findSupportedColorFormat can
	 * return, leaves i420 and nv12 unwritten.
	 */
	public static int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public static int yv12Format = ImageFormat.YV12;

	/**
	 * Frame size used by every conversion; the copies here need i420 and nv12 to hold
	 * width*height*3/2 bytes, which is 115200 at the default 320x240.
	 */
	public static int width = 320;
	public static int height = 240;
	public static LibyuvInterface libyuv = LibyuvInterface.getInstance();

	public static void setSize(int w, int h) {
		// Intentionally does nothing; the frame size is not changed here.
	}

	public static void rotateAndConvert(byte[] data, byte[] i420, byte[] nv12) {

        // Resets yv12Format to YV12 on every call, before it is tested below.
        ColorFormatAndRotationHandler.yv12Format = ImageFormat.YV12;
        // Only the results 0, 90, 180 and 270 are handled below; any other value skips the
        // rotation step.
        int rotation = RotationCalculator.calculate(VideoBroadcasts.cameraFacing,
                VideoBroadcasts.displayRotation);

        if (yv12Format == ImageFormat.YV12) {

            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {

                // Copies the frame into i420 with its two chroma planes exchanged, then rotates
                // from i420 into nv12, so the output ends up in nv12.
                copyPlanes(data, i420, width, height);

                // Facing 0 passes 1 as the last libyuv argument and maps each angle to the call of
                // the same angle.
                if (VideoBroadcasts.cameraFacing == 0) {

                    if (rotation == 90) {
                        libyuv.RotateBy90(i420, nv12, width, height, 1);
                    } else if (rotation == 270) {
                        libyuv.RotateBy270(i420, nv12, width, height, 1);
                    } else if (rotation == 0) {
                        libyuv.RotateBy0(i420, nv12, width, height, 1);
                    } else if (rotation == 180) {
                        libyuv.RotateBy180(i420, nv12, width, height, 1);
                    }
                } else if (VideoBroadcasts.cameraFacing == 1) {

                    // Facing 1 passes 0 as the last argument and shifts each angle by 180 degrees:
                    // 270 uses RotateBy90, 90 uses RotateBy270, 0 uses RotateBy180, and 180 uses
                    // RotateBy0.
                    if (rotation == 270) {
                        libyuv.RotateBy90(i420, nv12, width, height, 0);
                    } else if (rotation == 90) {
                        libyuv.RotateBy270(i420, nv12, width, height, 0);
                    } else if (rotation == 0) {
                        libyuv.RotateBy180(i420, nv12, width, height, 0);
                    } else if (rotation == 180) {
                        libyuv.RotateBy0(i420, nv12, width, height, 0);
                    }
                }

            } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {

                // Rotates straight from data into i420 with the same angle mapping as the planar
                // branch; the loop below then builds nv12 from i420.
                if (VideoBroadcasts.cameraFacing == 0) {

                    if (rotation == 90) {
                        libyuv.RotateBy90(data, i420, width, height, 1);
                    } else if (rotation == 270) {
                        libyuv.RotateBy270(data, i420, width, height, 1);
                    } else if (rotation == 0) {
                        libyuv.RotateBy0(data, i420, width, height, 1);
                    } else if (rotation == 180) {
                        libyuv.RotateBy180(data, i420, width, height, 1);
                    }
                } else if (VideoBroadcasts.cameraFacing == 1) {

                    if (rotation == 270) {
                        libyuv.RotateBy90(data, i420, width, height, 0);

                    } else if (rotation == 90) {
                        libyuv.RotateBy270(data, i420, width, height, 0);
                    } else if (rotation == 0) {
                        libyuv.RotateBy180(data, i420, width, height, 0);
                    } else if (rotation == 180) {
                        libyuv.RotateBy0(data, i420, width, height, 0);
                    }
                }

                // Example at 320x240: frameSize is 76800 and chromaSize 19200, so nv12 gets luma
                // at 0..76799 and 38400 interleaved chroma bytes at 76800..115199.
                int frameSize = width * height;
                int chromaSize = frameSize / 4;

                // Copy the luma plane and interleave the two chroma planes
                for (int i = 0; i < i420.length; i++) {

                    // Luma is copied only while i is below frameSize, so a longer i420 adds
                    // iterations but no extra writes.
                    if (i < frameSize) {

                        nv12[i] = i420[i];

                    }

                    if (i < chromaSize) {

                        // Even bytes take the second chroma plane of i420 and odd bytes the first;
                        // for i=0 that is nv12[76800]=i420[96000] and nv12[76801]=i420[76800].
                        nv12[frameSize + i * 2] = i420[frameSize + chromaSize + i];
                        nv12[frameSize + i * 2 + 1] = i420[frameSize + i];
                    }
                }
            }

        } else if (yv12Format == ImageFormat.NV21) {

            Log.e("ColorFormatAndRotation", "Camera color format is not YV12! Found NV21!");

        } else {
            Log.e("ColorFormatAndRotation", "Camera color format is not supported.");
        }
	}

	/**
	 * The width and height parameters shadow the static fields; both arrays need at least
	 * width*height*3/2 bytes, or arraycopy throws IndexOutOfBoundsException.
	 */
	public static void copyPlanes(byte[] src, byte[] dest, int width, int height) {

		int size = width * height;
		int offset = size;
		int cbCrSize = size >> 2;

		// Copy luma, then swap the two chroma planes
		System.arraycopy(src, 0, dest, 0, size);
		// Example at 320x240: source bytes 76800..95999 go to destination 96000..115199, and
		// source bytes 96000..115199 go to destination 76800..95999.
		System.arraycopy(src, offset, dest, offset + cbCrSize, cbCrSize);
		System.arraycopy(src, offset + cbCrSize, dest, offset, cbCrSize);
	}

	/**
	 * Walks codecs in list order and keeps only the first encoder with a supported type containing
	 * mimeType as a substring; the search stops there, so later encoders are not checked even if
	 * that one offers no accepted format.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static int findSupportedColorFormat(String mimeType) throws ColorFormatNotSupportedException {
		MediaCodecInfo codecInfo = null;
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs && codecInfo == null; i++) {

			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			Log.i("SupportedCodec", "name : " + info.getName() + " isEncoder = " + info.isEncoder());

			if (!info.isEncoder()) {
				continue;
			}
			boolean isSupported = false;
            for (int j = 0; j < info.getSupportedTypes().length && !isSupported; j++) {
                if (info.getSupportedTypes()[j].contains(mimeType)) {
                    isSupported = true;
                }
            }
            if (!isSupported) {
                continue;
            }
			codecInfo = info;
		}

		if (codecInfo != null) {

			MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(mimeType);
			// Logs every format the codec reports, including ones the checks below do not accept.
			for (int i = 0; i < cap.colorFormats.length; i++) {
				Log.i("ColorFormat", "" + cap.colorFormats[i]);
			}

            // These five loops fix the preference order, not the codec's own list: semi-planar,
            // packed semi-planar, TI packed semi-planar, planar, then packed planar. A codec
            // listing planar before semi-planar still returns semi-planar.
            for (int i = 0; i < cap.colorFormats.length; i++) {
                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    Log.i("ColorFormat", "COLOR_FormatYUV420SemiPlanar found!");
                    return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                }
            }

            for (int i = 0; i < cap.colorFormats.length; i++) {
                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar){
                    Log.i("ColorFormat", "COLOR_FormatYUV420PackedSemiPlanar found!");
                    return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
                }
            }

            for (int i = 0; i < cap.colorFormats.length; i++) {

                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                    Log.i("ColorFormat", "COLOR_TI_FormatYUV420PackedSemiPlanar found!");
                    return MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
                }
            }

            for (int i = 0; i < cap.colorFormats.length; i++) {

                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    Log.i("ColorFormat", "COLOR_FormatYUV420SemiPlanar found!");
                    return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                }
            }

            for (int i = 0; i < cap.colorFormats.length; i++) {

                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar){
                    Log.i("ColorFormat", "COLOR_FormatYUV420PackedPlanar found!");
                    return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
                }
            }
		} else {
			Log.e("ColorFormatAndRotation", "codecInfo null");
		}

		// Reached when no encoder matched or none of the five formats was listed.
		throw new ColorFormatNotSupportedException();
	}
}
