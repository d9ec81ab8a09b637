/* Stand-in for the app's native "yuv" library, its JNI wrapper of libyuv, which these builds do not
 * have: LibyuvInterface's four rotations of a planar YUV 4:2:0 frame, handed on to Debian's libyuv.
 * The last argument is 1 for the back camera and 0 for the front one, whose rotated frame is also
 * turned top to bottom: with the angles its callers pick, that shows it upright and mirrored. */
#include <jni.h>
#include <stdlib.h>
#include <libyuv.h>

static void rotate(JNIEnv *env, jbyteArray src, jbyteArray dst, jint width, jint height, jint back,
                   enum RotationMode mode) {
    int turned = mode == kRotate90 || mode == kRotate270;
    int dw = turned ? height : width, dh = turned ? width : height;
    int size = width * height;
    uint8_t *s = (uint8_t *) (*env)->GetByteArrayElements(env, src, NULL);
    uint8_t *d = (uint8_t *) (*env)->GetByteArrayElements(env, dst, NULL);
    uint8_t *out = back ? d : malloc(size * 3 / 2);
    I420Rotate(s, width, s + size, width / 2, s + size * 5 / 4, width / 2,
               out, dw, out + size, dw / 2, out + size * 5 / 4, dw / 2, width, height, mode);
    if (!back) {
        /* a negative height turns the copy top to bottom */
        I420Copy(out, dw, out + size, dw / 2, out + size * 5 / 4, dw / 2,
                 d, dw, d + size, dw / 2, d + size * 5 / 4, dw / 2, dw, -dh);
        free(out);
    }
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, (jbyte *) d, 0);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy0(
        JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint width, jint height, jint back) {
    rotate(env, src, dst, width, height, back, kRotate0);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy90(
        JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint width, jint height, jint back) {
    rotate(env, src, dst, width, height, back, kRotate90);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy180(
        JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint width, jint height, jint back) {
    rotate(env, src, dst, width, height, back, kRotate180);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy270(
        JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint width, jint height, jint back) {
    rotate(env, src, dst, width, height, back, kRotate270);
}
