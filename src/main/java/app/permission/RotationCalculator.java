package app.permission;

import android.hardware.Camera;

/**
 * The clockwise rotation, in degrees, that turns a camera frame upright on a display rotated by
 * displayRotation degrees. Phone sensors sit at 90 degrees (back) and 270 degrees (front).
 */
public class RotationCalculator {

    public static int calculate(int cameraFacing, int displayRotation) {
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (270 + displayRotation) % 360;
        }
        return (90 - displayRotation + 360) % 360;
    }
}
