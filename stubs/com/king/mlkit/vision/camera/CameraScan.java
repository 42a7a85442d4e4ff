// Stand-in for MLKit camera core's CameraScan (com.king.mlkit.vision.camera, not served). The camera is
// a device that is not here: this scan only keeps its torch switch (there are no frames to analyse),
// and results reach OnScanResultCallback only when a caller hands them in.
package com.king.mlkit.vision.camera;

public class CameraScan<T> {

    private boolean torchEnabled;

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public void enableTorch(boolean torch) {
        torchEnabled = torch;
    }

    /**
     * The flag is ignored and the same scan is returned, so analysis can never be switched on.
     */
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        return this;
    }

    public void release() {
        torchEnabled = false;
    }

    public interface OnScanResultCallback<T> {

        void onScanResultCallback(AnalyzeResult<T> result);

        default void onScanResultFailure() {
        }
    }
}
