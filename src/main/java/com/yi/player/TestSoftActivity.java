/*
 * Test screen that plays the intent's video path through a SOFT MediaControl onto a texture render
 * view. Surface callbacks drive playback: each surface change hands the surface to the control and
 * sets the data source, and destroying the surface pauses. Status events start playback once the
 * video is prepared, then size or rotate the view. onDestroy unsubscribes and releases the
 * control.
 */
package com.yi.player;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yi.player.control.MediaControl;
import com.yi.player.control.StatusInfo;
import com.yi.player.util.ScreenUtils;
import com.yi.player.widget.SurfaceRenderHost;
import com.yi.player.widget.TextureRenderView;

import rx.Subscription;
import rx.functions.Action1;

public class TestSoftActivity extends FragmentActivity {

    private MediaControl mediaControl;
    private TextureRenderView renderView;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.enterFullScreen(this);
        setContentView(R.layout.activity_test_soft);
        renderView = (TextureRenderView) findViewById(R.id.renderView);
        mediaControl = MediaControl.create(MediaControl.MediaControlType.SOFT);

        renderView.addRenderCallback(new SurfaceRenderHost.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceRenderHost.SurfaceProvider surfaceProvider) {

            }

            @Override
            public void onSurfaceChanged(SurfaceRenderHost.SurfaceProvider surfaceProvider, int width, int height) {
                // The data source is set here rather than in onCreate, so the control already has
                // a surface. setDataSource is called again on every surface change, not only the
                // first.
                mediaControl.setSurface(surfaceProvider.getSurface());
                mediaControl.setDataSource(getIntent().getStringExtra("video_player_path"));
            }

            @Override
            public void onSurfaceChangedWithFormat(SurfaceRenderHost.SurfaceProvider surfaceProvider, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(SurfaceRenderHost.SurfaceProvider surfaceProvider) {
                mediaControl.pause();
            }
        });
        // No observeOn is applied, so handleStatus runs on whichever thread the control emits
        // from.
        subscription = mediaControl.getStatusObservable().subscribe(new Action1<MediaControl.Status>() {

            @Override
            public void call(MediaControl.Status status) {
                handleStatus(status);
            }

            public void handleStatus(MediaControl.Status status) {
                switch (status) {
                    // On PREPARED, playback starts and the view is sized from the prepared video
                    // size, with first as width and second as height.
                    case PREPARED:
                        StatusInfo.PreparedInfo preparedInfo = (StatusInfo.PreparedInfo) status.getInfo();
                        mediaControl.play();
                        renderView.setVideoSize(preparedInfo.getVideoSize().first, preparedInfo.getVideoSize().second);
                        break;
                    case INFO:
                        StatusInfo.InfoEvent infoEvent = (StatusInfo.InfoEvent) status.getInfo();
                        // Only info events whose what equals 10001 are used; their extra is
                        // applied as the view's rotation.
                        if (infoEvent.getWhat() == 10001) {
                            renderView.setVideoRotation(infoEvent.getExtra());
                        }
                        break;
                }
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing first means no further status events reach handleStatus while the control
        // is released.
        subscription.unsubscribe();
        mediaControl.release();
    }
}
