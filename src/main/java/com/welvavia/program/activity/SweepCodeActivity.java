/*
 * Scans a QR code from the live camera preview. onResume opens the camera when the CAMERA
 * permission is held and otherwise asks for it; a refusal ends the screen. Every preview frame
 * goes to onPreviewFrame, which feeds the luminance plane to a QR reader and returns the first
 * decoded text under the barCode extra with RESULT_OK. onPause stops and releases the camera, so
 * each resume starts a fresh one, and surfaceCreated re-attaches the preview when the surface
 * appears after the camera was opened.
 */
package com.welvavia.program.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;

/**
 * 扫一扫：从相机预览的画面里识别二维码，把内容作为barCode返回
 */
public class SweepCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder holder;
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_code);
        initData();
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        ImageButton img_return = (ImageButton) findViewById(R.id.img_return);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this);
        holder = ((SurfaceView) findViewById(R.id.sv_sweep_code)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a refusal is handled here, and an empty result array, which the platform gives when
        // the request is interrupted, also counts as refused. A grant is not acted on in this
        // method, so opening the camera is left to onResume.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            showToast("您还可以在设置-应用管理中设置权限哦 ~");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame with a
            // released camera; nulling the field lets openCamera open again on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Keeps a second open from replacing a camera that is already held.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera, or null when there is none; the
            // resulting NullPointerException lands in the catch below like any other open failure.
            camera = Camera.open();
            // If the surface does not exist yet, surfaceCreated attaches it again once it does.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            showToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In the default NV21 preview format the first width*height bytes are the Y plane, and
        // PlanarYUVLuminanceSource reads just that plane, cropped to the full frame from left 0,
        // top 0, not mirrored. For example, a 640x480 preview reads the first 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // The first decoded text wins, and the barCode extra carries it back to the caller.
            setResult(RESULT_OK, new Intent().putExtra("barCode", result.getText()));
            finish();
        } catch (Exception e) {
            // 这一帧里没有二维码，继续识别下一帧
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_return) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
