/*
 * Runs a camera preview on a SurfaceView and tries to decode every preview frame with ZXing's
 * MultiFormatReader until one yields a barcode. The camera opens in onResume and is released in
 * onPause. The preview starts only once both the camera and the surface exist, in whichever order
 * they come, and hasSurface records the surface side. On a hit, a handler from
 * ResultHandlerFactory turns the result into display text. That text goes back under
 * IntentIntegrator.SCAN_RESULT with RESULT_OK, and the activity finishes.
 */
package com.dalrolio.scancode;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrolio.R;
import com.dalrolio.scancode.result.ResultHandler;
import com.dalrolio.scancode.result.ResultHandlerFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes every frame until a barcode is found, then returns its text to the
 * caller (see IntentIntegrator) and finishes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

  private final MultiFormatReader reader = new MultiFormatReader();
  private Camera camera;
  private SurfaceHolder holder;
  /**
   * Set by the surface callbacks, it tells onResume whether the preview can start at once.
   */
  private boolean hasSurface;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_capture);
    holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    holder.addCallback(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Opens the default camera, and this happens on every resume because onPause releases it.
    camera = Camera.open();
    camera.setPreviewCallback(this);
    // If the surface is not ready yet, surfaceCreated starts the preview instead.
    if (hasSurface) {
      startPreview();
    }
  }

  @Override
  protected void onPause() {
    if (camera != null) {
      // The frame callback is cleared before release, so no frame reaches a released camera.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    super.onPause();
  }

  private void startPreview() {
    try {
      // A failed display attach is only logged, and the preview is started anyway.
      camera.setPreviewDisplay(holder);
    } catch (IOException e) {
      e.printStackTrace();
    }
    camera.startPreview();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    hasSurface = true;
    // camera is null while the activity is paused, so in that case the preview waits for onResume.
    if (camera != null) {
      startPreview();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  /** Frames come in the default NV21 format: the first width*height bytes are luminance. */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
        0, 0, size.width, size.height, false);
    Result rawResult;
    try {
      // Each frame is a separate attempt, and the reader is reset after every one, whether a code
      // was found or not.
      rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (ReaderException e) {
      return; // nothing found in this frame
    } finally {
      reader.reset();
    }
    // Frame delivery stops before finishing, so a second hit cannot overwrite the result.
    camera.setPreviewCallback(null);
    ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, rawResult);
    Intent intent = new Intent();
    // The caller reads back the handler's display text, which has its carriage returns removed.
    intent.putExtra(IntentIntegrator.SCAN_RESULT, handler.getDisplayContents().toString());
    setResult(RESULT_OK, intent);
    finish();
  }
}
