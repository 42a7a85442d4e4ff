// Stand-in for MLKit camera core's AnalyzeResult (com.king.mlkit.vision.camera, not served): what one
// analysed camera frame yielded.
package com.king.mlkit.vision.camera;

public class AnalyzeResult<T> {

    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
