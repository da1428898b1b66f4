/*
 * Drives MoPub rewarded videos for one ad unit and reports the outcome to a RewardVideoListener.
 * init registers this object as the global rewarded-video listener and starts a load once the SDK
 * is initialized; showRewardVideo shows a ready video, or else loads one and reports
 * unavailableVideo; requestRewardVideo preloads. isVideoLoaded follows the load callbacks, while
 * isRewarded stays true after a successful reward until resetReward. The lifecycle methods pass
 * activity events on to MoPub.
 */
package com.symenia.games.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.symenia.games.ads.mopub.callbacks.RewardVideoInterface;
import com.symenia.games.ads.mopub.callbacks.RewardVideoListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public class MoPubRewardVideoProvider implements MoPubRewardedVideoListener, RewardVideoInterface {

    private Activity mActivity;
    /**
     * Null until init, so calls made before init pass a null unit ID to MoPub.
     */
    private String REWARD_VIDEO_UNIT_ID; // Our MoPub RV unit ID
    /**
     * Set on load success and cleared on load failure, playback error, close and completion.
     */
    private boolean isVideoLoaded;
    /**
     * Set only by a successful reward and cleared only by resetReward, so closedVideo keeps
     * reporting true for later videos until reset.
     */
    private boolean isRewarded;
    /**
     * Replaced by each showRewardVideo call; callbacks go to the latest listener.
     */
    private RewardVideoListener mRewardVideoListener;

    public MoPubRewardVideoProvider(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        Log.d("mopub", adUnitId + "loaded");
        isVideoLoaded = true;
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        isVideoLoaded = false;
        Log.d("mopub", adUnitId + "failed");
        // Every load failure posts an immediate reload for the same unit.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.loadRewardedVideo(REWARD_VIDEO_UNIT_ID, new MoPubRewardedVideoManager.RequestParameters("keywords", null, null));
            }
        });
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        Log.d("mopub", adUnitId + "started");

    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        Log.d("mopub", adUnitId + "- " + errorCode.toString());
        isVideoLoaded = false;
        // A playback error is reported through closedVideo, carrying the current reward flag.
        if (mRewardVideoListener != null)
            mRewardVideoListener.closedVideo(isRewarded);
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        Log.d("mopub", adUnitId + "clicked");

    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        isVideoLoaded = false;
        Log.d("mopub", adUnitId + "closed");

        if (mRewardVideoListener != null) {
            mRewardVideoListener.closedVideo(isRewarded);

        }


    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

        isVideoLoaded = false;
        Log.d("mopub", "completed");

        if (mRewardVideoListener != null) {
            // With no listener, or an unsuccessful reward, isRewarded is not set and nothing is
            // reported here.
            if(reward.isSuccessful()) {
                isRewarded = true;
                mRewardVideoListener.completedVideo(isRewarded);
            }
        }
    }

    @Override
    public void init() {
        // The ID is set before the post, so calls made right after init see it even before the
        // runnable runs.
        REWARD_VIDEO_UNIT_ID = "YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID";
        final MoPubRewardVideoProvider callbacks=  this;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener and activity are registered whatever the SDK state; only the load
                // waits for initialization.
                MoPubRewardedVideos.setRewardedVideoListener(callbacks);
                MoPubRewardedVideoManager.updateActivity(mActivity);
                if (MoPub.isSdkInitialized()) {
                    Log.d("mopub", "Loading RV when user opens the app.");

                    MoPubRewardedVideos.loadRewardedVideo(REWARD_VIDEO_UNIT_ID, new MoPubRewardedVideoManager.RequestParameters("keywords", null, null));
                }
            }
        });
    }

    @Override
    public void showRewardVideo(final RewardVideoListener rewardVideoListener) {
        this.mRewardVideoListener = rewardVideoListener;

        // Either the flag or MoPub can report a video; the UI-thread branch checks
        // hasRewardedVideo again, and if that is false it reloads and reports unavailableVideo.
        if (isVideoLoaded || MoPubRewardedVideos.hasRewardedVideo(REWARD_VIDEO_UNIT_ID)) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MoPubRewardedVideos.hasRewardedVideo(REWARD_VIDEO_UNIT_ID)) { // Check if it is loaded.
                        MoPubRewardedVideos.showRewardedVideo(REWARD_VIDEO_UNIT_ID); // Show video
                    } else {
                        MoPubRewardedVideos.loadRewardedVideo(REWARD_VIDEO_UNIT_ID, new MoPubRewardedVideoManager.RequestParameters("keywords", null, null));
                        Log.d("mopub", "Video loaded but hasRewardedVideo : false");

                        if (rewardVideoListener != null) {
                            rewardVideoListener.unavailableVideo();
                        }
                    }
                }
            });
        }

        else if(MoPub.isSdkInitialized()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MoPubRewardedVideos.loadRewardedVideo(REWARD_VIDEO_UNIT_ID, new MoPubRewardedVideoManager.RequestParameters("keywords", null, null));

                    Log.d("mopub", "Loading RV when user clicks to watch RV");
                    // if video isn't ready, let user know and load video.
                    if (rewardVideoListener != null) {
                        rewardVideoListener.unavailableVideo();
                    }
                }
            });
        }
    }

    @Override
    public void requestRewardVideo() {
         // The single & evaluates both sides, so hasRewardedVideo is queried even when
         // isVideoLoaded is true.
         if(!isVideoLoaded & !MoPubRewardedVideos.hasRewardedVideo(REWARD_VIDEO_UNIT_ID) && MoPub.isSdkInitialized()){
             // Request RV only if it isn't loaded and the SDK is initialized.
             mActivity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     MoPubRewardedVideos.loadRewardedVideo(REWARD_VIDEO_UNIT_ID, new MoPubRewardedVideoManager.RequestParameters("keywords", null, null));
                     Log.d("mopub", "Loading RV, this time user closed the video so we are pre-loading video.");

                 }
             });
        }
    }

    @Override
    public void resetReward() {
        // This is the only place that clears the reward flag.
        isRewarded = false;
    }

    /**
     * These methods pass each activity lifecycle event on to MoPub with the same activity.
     */
    public void onCreate() {
        MoPub.onCreate(mActivity);
    }

    public void onStart() {
        MoPub.onStart(mActivity);
    }

    public void onPause() {
        MoPub.onPause(mActivity);
    }

    public void onResume() {
        MoPub.onResume(mActivity);
    }

    public void onStop() {
        MoPub.onStop(mActivity);
    }

    public void onDestroy() {
        MoPub.onDestroy(mActivity);
    }
}
