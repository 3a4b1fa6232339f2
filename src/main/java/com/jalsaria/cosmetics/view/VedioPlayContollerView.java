/*
 * Binds a row of playback controls to a PLVideoTextureView: play/pause, current and total time
 * labels, a seek bar, a sharpness toggle and a zoom button. Clicks and seek gestures go to a
 * PlayControlListener, which does the playback work; the view itself only updates icons and
 * labels. Once setVedioView supplies a player, a Handler polls its position every second to move
 * the seek bar and current-time label, and dragging, pausing and reset stop that loop.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Locale;

public class VedioPlayContollerView extends LinearLayout implements View.OnClickListener ,SeekBar.OnSeekBarChangeListener{

    private ImageView playPauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private TextView sharpView;
    /**
     * Duration in milliseconds, read from the player in setVedioView; it is also the seek bar
     * maximum.
     */
    private long totalDuration;
    private ImageView zoomView;
    private PLVideoTextureView videoView;
    /**
     * Sharpness mode, 1 or 2; onClick flips between them, and setSharpType shows the high label
     * only for 2.
     */
    private int sharpType;
    private PlayControlListener listener;
    /**
     * Set by reset and cleared when a player is attached; it is only read through isStopped.
     */
    private boolean isStopped;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the view.
     */
    private UpdateHandler updateHandler = new UpdateHandler();

    public VedioPlayContollerView(Context context) {
        super(context);
        init(context);
    }

    public VedioPlayContollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public long getTotalTime() {
        return totalDuration;
    }

    public long getCurrentTime() {
        // Returns 0 until a player is attached.
        if(null!=videoView){
            return videoView.getCurrentPosition();
        }else{
            return 0;
        }
    }

    public void setVedioPlayControllListener(PlayControlListener listener) {

        this.listener = listener;
    }

    public interface PlayControlListener {

        void onPlayPauseClicked();
        void onSharpChanged(int type);
        void onZoomClicked();
        void onSeekStart();
        void onSeek(long current);
        void onSeekStop();
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.vedio_play_controller_layout,this,true);
        playPauseButton = (ImageView) ViewFinder.find(this,R.id.mediacontroller_play_pause);
        currentTimeView = (TextView)ViewFinder.find(this,R.id.mediacontroller_time_current);
        totalTimeView = (TextView)ViewFinder.find(this,R.id.mediacontroller_time_total);
        seekBar = (SeekBar)ViewFinder.find(this,R.id.mediacontroller_seekbar);
        sharpView = (TextView)ViewFinder.find(this,R.id.vedio_sharp);
        zoomView = (ImageView)ViewFinder.find(this,R.id.imageView_zoom);

        playPauseButton.setOnClickListener(this);
        sharpView.setOnClickListener(this);
        zoomView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void stopUpdate(){
        // Removes only the tick message, what 1; the loop ends because each tick is what schedules
        // the next one.
        updateHandler.removeMessages(1);
    }

    public void startUpdate(){
        // Clearing any pending tick first keeps a single polling chain; otherwise each call would
        // add another chain, and the labels would update more than once per second.
        updateHandler.removeMessages(1);
        updateHandler.sendEmptyMessageDelayed(1,1000);
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void reset() {
        setCurrent(0);
        seekBar.setProgress(0);
        playPauseButton.setImageResource(R.drawable.mediacontroller_play01);
        zoomView.setImageResource(R.drawable.icon_media_max);
        // Removes every pending message, so polling stays stopped until showPlaying or startUpdate
        // restarts it.
        updateHandler.removeCallbacksAndMessages(null);
        isStopped = true;
    }

    public void setVedioView(PLVideoTextureView videoView) {
        this.videoView = videoView;
        if(null!=videoView){
            setTotalTime(videoView.getDuration());
            isStopped = false;
            totalDuration=videoView.getDuration();
            // Seek bar units are milliseconds: a 90000 ms clip gives max 90000, so the progress
            // passed to onSeek is a position.
            seekBar.setMax((int)totalDuration);
            showPlaying();
        }
    }

    public void setTotalTime(long ms){
        setTimeText(totalTimeView, ms);
    }

    public void setCurrent(long ms) {
        setTimeText(currentTimeView,ms);
    }

    public void showPaused() {
        playPauseButton.setImageResource(R.drawable.mediacontroller_play01);
        // Clears all pending ticks, which freezes the seek bar and label at their last values.
        updateHandler.removeCallbacksAndMessages(null);
    }

    public void showPlaying() {
        playPauseButton.setImageResource(R.drawable.mediacontroller_pause01);
        updateHandler.removeMessages(1);
        updateHandler.sendEmptyMessageDelayed(1,1000);
    }

    public void setZoomImage(int type) {
        if(type==1){
            zoomView.setImageResource(R.drawable.icon_media_min);
        }else{
            zoomView.setImageResource(R.drawable.icon_media_max);
        }
    }

    public void setSharpType(int type) {
        sharpType = type;
        sharpView.setVisibility(VISIBLE);
        sharpView.setText(type==2?getContext().getResources().getString(R.string.sharp_high):getContext().getResources().getString(R.string.sharp_normal));
    }

    private void setTimeText(TextView view,long ms) {
        long totalSec = ms/1000;
        long hour = totalSec / 3600;
        long min = totalSec%3600 / 60;
        long sec = totalSec % 60;
        // Hours appear only when nonzero: 3725000 ms gives totalSec 3725, hour 1, min 2, sec 5,
        // shown as 01:02:05, while 65000 ms shows 01:05.
        if (0 != hour) {
            view.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec));
        } else {
            view.setText(String.format(Locale.CHINA, "%02d:%02d", min, sec));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until both a listener and a player are set.
        if(listener==null||this.videoView==null) return;
        switch (v.getId()){
            case R.id.mediacontroller_play_pause:
                listener.onPlayPauseClicked();
                break;
            case R.id.vedio_sharp:
                // Any value other than 1, including the initial 0, becomes 2.
                sharpType=sharpType==1?2:1;
                listener.onSharpChanged(sharpType);
                break;
            case R.id.imageView_zoom:
                listener.onZoomClicked();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.info("JAYU","--- onProgressChanged --- ");
        // Halts polling so the ticker does not move the thumb while the user drags it.
        stopUpdate();
        if(null!=listener) listener.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int pro = seekBar.getProgress();
        if(null!=listener) listener.onSeek(pro);
        Logger.info("JAYU", "--- onProgressChanged --- "+pro);
        // Shows the chosen position at once instead of waiting for the next tick.
        setTimeText(currentTimeView,pro);
        if(null!=listener) listener.onSeekStop();
        // Resumes polling only after onSeekStop, with the first tick one second later.
        startUpdate();
    }

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks continue only while a player is attached; with videoView null the message is
            // dropped and the loop ends.
            if(msg.what==1&&null!=videoView){
                setCurrent(videoView.getCurrentPosition());
                seekBar.setProgress((int) videoView.getCurrentPosition());
                updateHandler.sendEmptyMessageDelayed(1,1000);
            }
        }
    }
}
