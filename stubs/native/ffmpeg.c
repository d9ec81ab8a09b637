/* Stand-in for the app's native FFmpeg/x264 encoder library, which these builds do not have:
 * FFMPEGInterface's H.264 encoder, handed on to Debian's x264. Each frame comes out as Annex-B NAL
 * units (SPS and PPS before each key frame) in slices of at most 1000 bytes, since H264Packetizer
 * sends every NAL unit of this encoder in one RTP packet of at most 1100 bytes. The caller's bit rate
 * also bounds each frame (a VBV buffer of one second's worth), so that a detailed frame stays within
 * the 50 NAL units that H264Encoder parses. */
#include <jni.h>
#include <stdint.h>
#include <x264.h>

static x264_t *encoder;
static x264_param_t param;
static int64_t pts;

static void close_encoder(void) {
    if (encoder) {
        x264_encoder_close(encoder);
    }
    encoder = NULL;
}

static int open_encoder(int width, int height) {
    close_encoder();
    param.i_width = width;
    param.i_height = height;
    encoder = x264_encoder_open(&param);
    return encoder ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_ffmpeg_FFMPEGInterface_initencoder(
        JNIEnv *env, jobject self, jint codec, jint height, jint width, jint frameRate, jint bitRate) {
    x264_param_default_preset(&param, "ultrafast", "zerolatency");
    param.i_threads = 1;
    param.i_log_level = X264_LOG_WARNING;
    param.i_fps_num = frameRate;
    param.i_fps_den = 1;
    param.rc.i_rc_method = X264_RC_ABR;
    param.rc.i_bitrate = bitRate / 1000;
    param.rc.i_vbv_max_bitrate = bitRate / 1000;
    param.rc.i_vbv_buffer_size = bitRate / 1000;
    param.i_slice_max_size = 1000;
    param.b_repeat_headers = 1;
    param.b_annexb = 1;
    x264_param_apply_profile(&param, "baseline");
    return open_encoder(width, height);
}

/* A frame turned by 90 or 270 degrees comes with its width and height swapped: the encoder is
 * opened again for that size. Returns the number of bytes written to output. */
JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_ffmpeg_FFMPEGInterface_encode(
        JNIEnv *env, jobject self, jbyteArray input, jint length, jbyteArray output, jint width, jint height) {
    if ((!encoder || width != param.i_width || height != param.i_height) && open_encoder(width, height)) {
        return 0;
    }
    int size = width * height;
    x264_picture_t in, out;
    x264_nal_t *nals;
    int count;
    x264_picture_init(&in);
    in.img.i_csp = X264_CSP_I420;
    in.img.i_plane = 3;
    in.i_pts = pts++;
    jbyte *frame = (*env)->GetByteArrayElements(env, input, NULL);
    in.img.plane[0] = (uint8_t *) frame;
    in.img.plane[1] = (uint8_t *) frame + size;
    in.img.plane[2] = (uint8_t *) frame + size * 5 / 4;
    in.img.i_stride[0] = width;
    in.img.i_stride[1] = in.img.i_stride[2] = width / 2;
    int bytes = x264_encoder_encode(encoder, &nals, &count, &in, &out);
    (*env)->ReleaseByteArrayElements(env, input, frame, JNI_ABORT);
    if (bytes <= 0) {
        return 0;
    }
    /* x264 writes the payloads of a frame's NAL units one after another */
    (*env)->SetByteArrayRegion(env, output, 0, bytes, (jbyte *) nals[0].p_payload);
    return bytes;
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_ffmpeg_FFMPEGInterface_closeencoder(JNIEnv *env, jobject self) {
    close_encoder();
}
