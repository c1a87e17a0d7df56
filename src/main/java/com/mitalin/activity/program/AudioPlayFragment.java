/*
 * Streams one audio source from the URL given to setUrl, with a single button that toggles play
 * and pause and a seek bar that both shows and sets the playback position. The first press resets
 * the MediaPlayer, registers the fragment itself as its prepared, buffering, error and completion
 * listener, and prepares asynchronously. onPrepared then starts playback and begins a one-second
 * tick through AudioHandler that calls updateSeekBar. Completion, errors and onPause clear
 * mPrepared, so the next press prepares again. playAudio reads mUrl at press time, so setUrl has
 * to be called before then.
 */
package com.mitalin.activity.program;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.mitalin.activity.R;
import com.mitalin.activity.base.BaseFragment;
import com.mitalin.activity.util.LogUtil;
import com.mitalin.activity.util.ToastUtil;

import java.lang.ref.WeakReference;

public class AudioPlayFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	String mUrl;
	Button mPlayPauseBtn;
	SeekBar mSeekBar;
	MediaPlayer mPlayer;
	/**
	 * True only between onPrepared and the next reset, stop, error or completion. The button uses it to
	 * choose between preparing anew and resuming.
	 */
	Boolean mPrepared = false;
	/**
	 * Holds the fragment only through a WeakReference, so delayed tick messages waiting in the
	 * queue do not by themselves keep the fragment reachable.
	 */
	AudioHandler mHandler = new AudioHandler(new WeakReference<AudioPlayFragment>(this));
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_audio_play, container, false);
		initViews(view);
		initListeners();
		return view;
	}
	
	void initViews(View view) {
		mPlayPauseBtn = (Button)view.findViewById(R.id.button_play_pause);
		mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
		// One player is created per view; onDestroyView releases it and nulls the field.
		mPlayer = new MediaPlayer();
	}
	
	void initListeners() {
		mPlayPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The null check covers presses after onDestroyView has released and nulled
					// the player.
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayPauseBtn.setBackgroundResource(R.drawable.btn_play);
						mPlayer.pause();
					} else {
						// Not prepared means a full reset and prepare; prepared but paused means a
						// plain resume from the current position.
						if (!mPrepared) {
							playAudio();
						} else {
							mPlayer.start();
							mPlayPauseBtn.setBackgroundResource(R.drawable.btn_pause);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Target position in milliseconds, recomputed as the bar moves and applied only when
			// the drag ends, so the player seeks once per drag.
			int mProgress = 0;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mPlayer.seekTo(mProgress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Multiplies before dividing to keep integer precision, e.g. duration 200000 ms,
				// progress 25 of max 100 gives 50000 ms. This also fires for programmatic
				// setProgress calls, so the value follows the ticks too.
				mProgress = (mPlayer.getDuration() * progress) / seekBar.getMax();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * reset returns the player to the idle state from any prior state, which setDataSource
	 * requires; prepareAsync returns at once and onPrepared finishes the start.
	 */
	void playAudio() {
		try {
			mPrepared = false;
			mPlayer.reset();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(mUrl);
			mPlayer.prepareAsync();
			LogUtil.e(getClass().toString(), "prepare " + mUrl);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPause() {
		try {
			mPlayer.stop();
			// A stopped player must be prepared again, so the next press goes through playAudio.
			mPrepared = false;
			mHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		
		try {
			mPlayer.release();
			mPlayer = null;
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer.start();
		mPrepared = true;
		// The seek-bar ticks start once prepared, however long preparing took.
		mHandler.sendEmptyMessageDelayed(AudioHandler.MSG_UPDATE_SEEKBAR, 1000);
		mPlayPauseBtn.setBackgroundResource(R.drawable.btn_pause);
		LogUtil.e(getClass().toString(), "start " + mUrl);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		try {
			if (mPrepared) {
				// Maps position to bar units, e.g. max 100, position 30000 ms of 120000 ms gives
				// 25. Buffering callbacks are not guaranteed to be on the UI thread, so the bar is
				// updated through runOnUiThread.
				final int currentProgress = (mSeekBar.getMax() * mp.getCurrentPosition()) / mp.getDuration();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSeekBar.setSecondaryProgress(percent);
						mSeekBar.setProgress(currentProgress);
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.showToast(getActivity(), "本音频无法播放");
		mPrepared = false;
		// Returning false makes MediaPlayer also call onCompletion, which restores the play icon
		// and resets the player.
		return false;
	}
	
	/**
	 * Each call re-posts itself one second later only while mPrepared holds, so clearing that flag
	 * ends the chain.
	 */
	void updateSeekBar () {
		try {
			if (mPrepared) {
				int currentProgress = (mSeekBar.getMax() * mPlayer.getCurrentPosition()) / mPlayer.getDuration();
				mSeekBar.setProgress(currentProgress);
				mHandler.sendEmptyMessageDelayed(AudioHandler.MSG_UPDATE_SEEKBAR, 1000);
			}
		} catch (Exception e) {}
	}
	
	static class AudioHandler extends Handler {
		public static final int MSG_UPDATE_SEEKBAR = 0;
		
		WeakReference<AudioPlayFragment> mFragment;
		public AudioHandler(WeakReference<AudioPlayFragment> fragment) {
			mFragment = fragment;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_SEEKBAR:{
					mFragment.get().updateSeekBar();
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resetting to idle after playback ends means the next press goes through playAudio, which
		// prepares the source again from the start.
		mPlayPauseBtn.setBackgroundResource(R.drawable.btn_play);
		try {
			mPlayer.reset();
			mPrepared = false;
		} catch (Exception e) {
		}
		
	}
}
