/*
 * Turns accelerometer and magnetometer readings into azimuth, pitch and roll in degrees and writes
 * them into a shared Projection_Services.Target. Each sensor event smooths the matching reading
 * with a low-pass filter, then rebuilds the rotation matrix from the latest smoothed pair, remaps
 * the axes when the target is taller than wide, and reads the orientation angles from it. register
 * starts delivery from both sensors to this one listener and unregister stops it. The target's
 * width and height are read on every event to choose the axis mapping.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

class OrientationSensorListener implements SensorEventListener {

    public Sensor accelerometer;
    public Sensor magnetometer;
    public SensorManager sensorManager;
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    private float[] rotationMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    private float[] inclinationMatrix = new float[16];
    private float[] orientationAngles = new float[3];
    private Projection_Services.Target target;

    OrientationSensorListener(Projection_Services.Target target, SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.target = target;
    }

    /**
     * Exponential smoothing with weight 0.15 that updates oldVal in place: old 10 and new 20 give
     * 10 + 0.15 * 10 = 11.5. A null oldVal is replaced by a copy of the new reading.
     */
    protected float[] lowPass(float[] newVal, float[] oldVal) {
        if (oldVal == null)
            return newVal.clone();
        float alpha = 0.15f;
        for (int i = 0; i < newVal.length; i++) {
            oldVal[i] += alpha * (newVal[i] - oldVal[i]);
        }
        return oldVal;
    }

    public void register() {
        // Both sensors use the game-rate delay, and onSensorChanged tells their events apart by
        // sensor type.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = lowPass(event.values, accelerometerValues);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = lowPass(event.values, magneticValues);
                break;
        }

        // getRotationMatrix returns false when the two vectors cannot define an orientation, such
        // as near free fall. In that case the else branch writes twice the current event's raw
        // values instead.
        boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magneticValues);
        if (success) {
            if (target.width < target.height) {
                // For a taller-than-wide target the frame is turned a quarter turn: new X is
                // device Y and new Y is device minus X.
                success = SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
            } else {
                // Wide targets use the unmapped rotation matrix.
                remappedMatrix = rotationMatrix;
            }
            if (success) {
                // getOrientation fills azimuth, pitch and roll in radians, and the lines below
                // convert them to degrees. For example, a pitch of -π/4 becomes -45.
                SensorManager.getOrientation(remappedMatrix, orientationAngles);
                double azimuth = Math.toDegrees(orientationAngles[0]);
                double pitch = Math.toDegrees(orientationAngles[1]);
                double roll = Math.toDegrees(orientationAngles[2]);
                target.pitch = pitch;
                target.azimuth = azimuth;
                target.roll = roll;
                Log.d("mRoll", "" + target.roll);
            }
        } else {
            target.pitch = 2 * event.values[0];
            target.azimuth = 2 * event.values[1];
            target.roll = 2 * event.values[2];
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
