/*
 * Encodes camera frames to H.264 through the native FFMPEG interface and hands the result, split
 * into NAL units, to a bounded queue read by the H264Packetizer built in the constructor. Each
 * encode call copies the frame, rotates it by the camera facing and display rotation shared in
 * VideoBroadcasts, and encodes it. It then scans the output for start codes and queues one
 * EncodedFrame per unit. The constructor opens the native encoder and start() closes it.
 */
package app.video.encoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.os.Environment;
import android.util.Log;

import app.video.VideoBroadcasts;
import app.video.rtp.packetizer.H264Packetizer;
import app.permission.RotationCalculator;

import com.elvalio.itelmobiledialer.ffmpeg.FFMPEGInterface;
import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;

public class H264Encoder extends Encoder {
    /**
     * Static and reset by each new encoder. It advances once per NAL unit, not once per picture.
     */
    public static int frameCounter = 0;
    /**
     * Guards against overlapping calls: encode returns at once while this is false, and each
     * normal return sets it back to true.
     */
    public boolean ready = true;
    public FFMPEGInterface ffmpeg;
    public byte encodedBuffer[] = null;
    public FileOutputStream dumpStream = null;
    public boolean dumpToFile = false; //Debug option. Saves encoded video to a file.


    public H264Encoder(int w, int h, Context context) {
        super(w, h, context);

        // Capacity 100. put blocks when the queue is full, so encoding stalls until the packetizer
        // drains units.
        frameQueue = new ArrayBlockingQueue<EncodedFrame>(100);
        mediaCodec = new H264Packetizer(frameQueue);

        ffmpeg = FFMPEGInterface.getInstance();
        ColorFormatAndRotationHandler.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        try{
            // A failed initialisation is only printed; construction continues and running is still
            // set to true.
            ffmpeg.initencoder(2, this.h, this.w, 20, 256000);
        }catch (Exception e){
            e.printStackTrace();
        }
        frameCounter = 0;
        // YV12 uses 12 bits per pixel, so each buffer holds 1.5 bytes per pixel: 640x480 gives
        // 460800 bytes. configData receives the rotated picture, which has the same pixel count
        // after a 90 or 270 turn.
        encodedBuffer = new byte[w * h * ImageFormat.getBitsPerPixel(ImageFormat.YV12)/8];
        configData = new byte[w * h * ImageFormat.getBitsPerPixel(ImageFormat.YV12)/8];
        frameBuffer = new byte[w * h * ImageFormat.getBitsPerPixel(ImageFormat.YV12)/8];
        running = true;

        if(dumpToFile) {
            try {
                dumpStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/encoded_data.h264");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        // Closes the native encoder only while running, so a second call does not close it again.
        // The dump stream is closed whenever dumping is on.
        if(running){
            running = false;
            ffmpeg.closeencoder();
        }

        if(dumpToFile){
            try {
                dumpStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void encode(byte data[]) {

        if(!ready){
            return;
        }
        ready = false;

        // Only 0, 90, 180 and 270 are handled below. Any other value, or a facing that is neither
        // back nor front, leaves configData as the previous frame left it.
        int rotation = RotationCalculator.calculate(VideoBroadcasts.cameraFacing, VideoBroadcasts.displayRotation);
        int outLength = 0;

        ColorFormatAndRotationHandler.copyPlanes(data, frameBuffer, w, h);

        if(VideoBroadcasts.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (rotation == 90) {
                ColorFormatAndRotationHandler.libyuv.RotateBy90(frameBuffer, configData, w, h, 1);
            } else if (rotation == 270) {
                ColorFormatAndRotationHandler.libyuv.RotateBy270(frameBuffer, configData, w, h, 1);
            } else if (rotation == 0) {
                ColorFormatAndRotationHandler.libyuv.RotateBy0(frameBuffer, configData, w, h, 1);
            } else if (rotation == 180) {
                ColorFormatAndRotationHandler.libyuv.RotateBy180(frameBuffer, configData, w, h, 1);
            }
        }else if(VideoBroadcasts.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            if (rotation == 90) {
                ColorFormatAndRotationHandler.libyuv.RotateBy270(frameBuffer, configData, w, h, 0);
            } else if (rotation == 270) {
                ColorFormatAndRotationHandler.libyuv.RotateBy90(frameBuffer, configData, w, h, 0);
            } else if (rotation == 0) {
                ColorFormatAndRotationHandler.libyuv.RotateBy180(frameBuffer, configData, w, h, 0);
            } else if (rotation == 180) {
                ColorFormatAndRotationHandler.libyuv.RotateBy0(frameBuffer, configData, w, h, 0);
            }
        }

        // A quarter turn transposes the picture, so the size arguments go in swapped order, h
        // before w.
        if(rotation == 90 || rotation == 270) {
            outLength = ffmpeg.encode(configData, configData.length, this.encodedBuffer, h, w);
        }else {
            outLength = ffmpeg.encode(configData, configData.length, this.encodedBuffer, w, h);
        }

        // No output means nothing is queued for this frame. ready is restored so the next frame
        // can be encoded.
        if (outLength == 0) {
            ready = true;
            return;
        }

        if(dumpToFile) {
            try {
                dumpStream.write(this.encodedBuffer, 0, outLength);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //Parse the encoded buffer to find the NAL units (start code 0x000001)
        int nalIndices[] = new int[50];
        int nalCount = 0;
        int nalHeaderLength = 3;

        long startTime = System.currentTimeMillis();

        // Stopping before outLength - 3 keeps i + 2 inside the output.
        for (int i = 0; i < outLength - 3; i++) {
            if (encodedBuffer[i] == 0 &&
                    encodedBuffer[i + 1] == 0 &&
                    encodedBuffer[i + 2] == 1) {
                nalIndices[nalCount] = i;
                nalCount++;
            }
        }

        Log.d("FFMPEG_ENCODER", "Number of NAL units: " + nalCount);

        for (int i = 0; i < nalCount; i++) {
            int nalLength = 0;

            // A unit runs from just after its start code to the next start code, or to the end of
            // the output for the last unit. With start codes at 0 and 20 and outLength 50, the
            // lengths are 17 and 27.
            if (i == nalCount - 1) {
                nalLength = outLength - nalIndices[i] - nalHeaderLength;
            } else {
                nalLength = nalIndices[i + 1] - nalIndices[i] - nalHeaderLength;
            }

            // The low five bits of the header byte are the H.264 nal_unit_type: 6 is SEI, 7 is SPS
            // and 8 is PPS.
            byte nal_unit_type = (byte) (encodedBuffer[nalIndices[i] + nalHeaderLength] & 0x1F); //Removing the first 3 bits
            if(nal_unit_type == 6){
                Log.i("FFMPEG_ENCODER", "Discard SEI (type : 0x06)");
            }
            EncodedFrame encodedFrame = new EncodedFrame(H264Encoder.frameCounter++);
            encodedFrame.data = new byte[nalLength];
            System.arraycopy(encodedBuffer, nalIndices[i] + nalHeaderLength, encodedFrame.data, 0, nalLength);
            // Only the last unit of the output ends the frame, except SPS and PPS below, which are
            // always marked so each parameter set stands alone.
            encodedFrame.lastInFrame = (i == nalCount - 1);
            encodedFrame.timestamp = System.currentTimeMillis();

            // Every unit is flagged as a key frame, whatever its type.
            encodedFrame.keyFrame = true;
            if (nal_unit_type == 7) {
                Log.i("FFMPEG_ENCODER", "SPS found (type : 0x07)");
                encodedFrame.lastInFrame = true;
            } else if (nal_unit_type == 8) {
                Log.i("FFMPEG_ENCODER", "PPS found (type : 0x08)");
                encodedFrame.lastInFrame = true;
            }

            try {
                 // put waits for free space. On interruption, ready is reset, the thread's
                 // interrupt flag is restored, and the remaining units of this output are dropped.
                 frameQueue.put(encodedFrame);
            } catch (InterruptedException e) {
                ready = true;
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }

        ready = true;
        return;
    }
}
