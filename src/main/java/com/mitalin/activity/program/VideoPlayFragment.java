/*
 * Plays a video, chosen by id, on a SurfaceView through DWMediaPlayer. The controls are a
 * play/pause button, a progress seek bar, a vertical volume bar and a full-screen toggle. The host
 * calls initVideoId and then playVideo; playback begins in onPrepared, which also seeks to the
 * saved position and starts a Handler loop that moves the progress bar once a second. The surface
 * callbacks attach the display and the listeners, and destroying the surface stops and resets the
 * player. onPause releases the player and sets it to null, so playing again needs a new playVideo
 * call. Full-screen toggles and completion are reported to mListener.
 */
package com.mitalin.activity.program;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.base.VerticalSeekBar;
import com.mitalin.activity.util.ParamsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayFragment extends BaseFragment implements SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    /**
     * The only message type the progress Handler sends to itself.
     */
    static final int MSG_UPDATE_DUR = 1;
    
    private SurfaceHolder surfaceHolder;
    private DWMediaPlayer player;
    private boolean isLocalPlay;
    private SurfaceView surfaceView;
    private ImageView playOp;
    private TextView playDuration;
    private TextView videoDuration;
    private ProgressBar bufferProgressBar;
    private SeekBar skbProgress;
    private VerticalSeekBar volumeSeekBar;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    private LinearLayout volumeLayout;

    private boolean isPrepared;
    /** True from surfaceCreated to surfaceDestroyed. */
    private boolean isSurfaceCreated;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    String videoId;
    /**
     * Position to seek to after prepare, in the units of getCurrentPosition; 0 means start from
     * the beginning.
     */
    int mSeekPos = 0;
    Boolean mFullScreen = false;

    /**
     * Set by the host; it receives full-screen toggles and end of playback.
     */
    public VideoPlayListener mListener;
    public interface VideoPlayListener {
        void onFullScreen(final Boolean full);
        void onCompletion();
    }
    private RelativeLayout playerBottomLayout;
    private Button screenSizeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_play_view, container, false);
        initMediaView(view);
        return view;
    }
    
    /**
     * This may run before onCreateView. In that case screenSizeBtn is still null, setText throws
     * and the exception is swallowed, and initMediaView applies the label from mFullScreen later.
     */
    public void initVideoId(final String vid, final int pos, final Boolean fullScreen) {
        this.videoId = vid;
        mSeekPos = pos;
        mFullScreen = fullScreen;
        try {
            if(mFullScreen) {
                screenSizeBtn.setText("恢复");
            } else {
                screenSizeBtn.setText("全屏");
            }
        } catch(Exception e) {
            
        }
    }

    private void initMediaView(View view) {
        surfaceView = (SurfaceView) view.findViewById(R.id.playerSurfaceView);
        playOp = (ImageView) view.findViewById(R.id.btnPlay);
        bufferProgressBar = (ProgressBar) view
                .findViewById(R.id.bufferProgressBar);
        playDuration = (TextView) view.findViewById(R.id.playDuration);
        videoDuration = (TextView) view.findViewById(R.id.videoDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        screenSizeBtn = (Button) view.findViewById(R.id.playScreenSizeBtn);
        // Only the full-screen label is set here; otherwise the button keeps the text from the
        // layout file, which the toggle reads later.
        if(mFullScreen) {
            screenSizeBtn.setText("恢复");
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音量
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (VerticalSeekBar) view.findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setThumbOffset(2);
        // The volume bar spans 0 to the music stream's maximum and starts at the current volume.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar
                .setOnSeekBarChangeListener(seekBarChangeListener);
        skbProgress = (SeekBar) view.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        volumeLayout = (LinearLayout) view.findViewById(R.id.volumeLayout);
        playerBottomLayout = (RelativeLayout) view.findViewById(R.id.playerBottomLayout);
        playOp.setOnClickListener(onClickListener);
        screenSizeBtn.setOnClickListener(onClickListener);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);
        // Each message turns the playback position into the bar's scale and reschedules itself.
        // Example: with bar max 100, position 30000 and duration 120000, progress becomes 25. The
        // loop ends once player is null, and it also ends if anything before the resend throws.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player != null) {
                    try {
                        int position = player.getCurrentPosition();
                        int duration = player.getDuration();
                        if (duration > 0) {
                            long pos = skbProgress.getMax() * position / duration;
                            playDuration.setText(ParamsUtil
                                    .millsecondsToStr(player.getCurrentPosition()));
                            skbProgress.setProgress((int) pos);
                        }
                        // The resend happens even while duration is 0, so the bar starts moving as
                        // soon as the duration becomes known.
                        sendEmptyMessageDelayed(MSG_UPDATE_DUR, 1000);
                    } catch (Exception e) {
                    }
                }
            }
        };
    }
    
    /**
     * Builds a new player on every call. isPrepared stays false until onPrepared, so the play
     * button and tap-to-show controls do nothing until then. The prepared, buffering and
     * completion listeners and the display are attached in surfaceCreated, here at once when the
     * surface already exists (a resume after a pause that kept it).
     */
    public void playVideo() {
        isPrepared = false;
        player = new DWMediaPlayer();
        player.reset();
        player.setOnErrorListener(this);
        if (isSurfaceCreated) {
            surfaceCreated(surfaceHolder);
        }
        try {
            player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID",
                    "YOUR_CC_API_KEY", getActivity());
            // Preparation runs asynchronously and ends in onPrepared. Exceptions from setup are
            // swallowed, which leaves isPrepared false.
            player.prepareAsync();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * progress holds the target position converted from bar units, and the seek happens only when
     * the drag ends. Example: max 100, duration 200000 and bar value 40 give 80000. fromUser is
     * not checked, so the Handler's setProgress calls also update this field.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                player.seekTo(progress);
            } catch (Exception e) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            try {
                this.progress = player.getDuration()
                        * progress / seekBar.getMax();
            } catch (Exception e) {
            }
        }
    };

    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // The music stream volume is set with no flags, so the system volume UI is not shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);// 变更音量
            currentVolume = progress;
            volumeSeekBar.setProgress(currentVolume);
        }
    };

    /**
     * Whether the bottom bar and the volume bar are currently shown; the touch listener switches
     * on this value.
     */
    private boolean isDisplay = false;

    private Handler playerHandler;

    /**
     * Each touch-down toggles the controls, but only after prepare. It returns false so that the
     * touch is not consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            }
            return false;
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    if (isPrepared) {
                        // For local playback that is not running, prepare is called again before
                        // the play/pause toggle below.
                        if (isLocalPlay && !player.isPlaying()) {
                            try {
                                player.prepare();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        if (player.isPlaying()) {
                            player.pause();
                            playOp.setImageResource(R.drawable.btn_play);
                        } else {
                            player.start();
                            playOp.setImageResource(R.drawable.btn_pause);
                        }
                    }
                    break;

                case R.id.playScreenSizeBtn: {
                    // The new state comes from the button label, not from mFullScreen, which stays
                    // unchanged here. Example: a label reading "全屏" becomes "恢复" and reports full
                    // = true.
                    String text = screenSizeBtn.getText().toString();
                    Boolean full = false;
                    if(text.equalsIgnoreCase("全屏")) {
                        screenSizeBtn.setText("恢复");
                        full = true;
                    } else {
                        screenSizeBtn.setText("全屏");
                    }
                    if(mListener != null) {
                        mListener.onFullScreen(full);
                    }
                }
                    break;
            }
        }
    };

    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // With no player or no known duration nothing changes, and isDisplay is left alone so that
        // it stays in step with what is shown.
        if (player != null && player.getDuration() > 0) {
            this.isDisplay = isDisplay;
            playerBottomLayout.setVisibility(visibility);
            volumeLayout.setVisibility(visibility);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.what = what;
        // Returning false makes MediaPlayer call the OnCompletionListener next, so an error also
        // reaches mListener.onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        player.start();
        bufferProgressBar.setVisibility(View.GONE);
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
        playerHandler.sendEmptyMessage(MSG_UPDATE_DUR);
        // The seek runs after start, so playback resumes from the saved position.
        if(mSeekPos > 0) {
            player.seekTo(mSeekPos);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffer percent is written straight to the secondary progress of the same bar.
        skbProgress.setSecondaryProgress(percent);
    }

    /**
     * This also runs from playVideo. If the surface appears before any player exists, the calls
     * throw and are swallowed, and playVideo attaches everything again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        try {
            holder.setFixedSize(width, height);
            player.setDisplay(holder);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After the reset the player must be prepared again before it can play, which is why
        // isPrepared is cleared.
        isSurfaceCreated = false;
        if (player != null) {
            player.stop();
            player.reset();
            isPrepared = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    } 
    
    /**
     * The player is released before super.onPause and set to null, which ends the Handler loop on
     * its next tick.
     */
    @Override
    public void onPause() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch(Exception e) {
            
        }
        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(mListener != null) {
            mListener.onCompletion();
        }
    }
    
    /**
     * Returns the current position, or 0 when there is no player or the call throws. The host can
     * pass this value back as pos in initVideoId.
     */
    public int getDur() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
