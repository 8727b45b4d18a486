/*
 * Robolectric tests that build AppActivity and call AdsManager's static entry points the way the
 * game does. Results are read from what the stubs leave behind: log lines, TextView placeholders
 * that the ad-worker stub adds to the window, and the banner container's visibility. AdsManager
 * and GdtAdPlayer keep static counters, so start() resets them before each activity is built.
 * clearInputs() restores the system properties and stub switches afterwards, so one test's inputs
 * never reach the next.
 */
package org.cocos2dx.cpp.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.bluem.video.BluemVideo;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts AppActivity and calls the ad module as the game's C++ code does.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
	/**
	 * Every system property a test may set; the StatConfig and OnlineConfigAgent stubs read these
	 * as online parameters, so each is cleared after every test.
	 */
	private static final String[] ONLINE_KEYS = { "showAdsVersonCode", "enable_ads_video", "frequency_ads_video", "url_key" };

	private AppActivity activity;

	@Before
	public void start() {
		// Static state lives on between tests in the same JVM, so these counters are reset before
		// setup() runs AppActivity.onCreate, which starts the ads.
		AdsManager.FIRST_TIME_PLAY_ADS = true;
		AdsManager.playAdsChooseGameFuncCalledTimes = 0;
		AdsManager.playAdsGameOverFuncCalledTimes = 0;
		GdtAdPlayer.sVideoShowCount = 0;
		// setup() drives create, start and resume, so AdsManager.onCreate, onStart and onResume
		// have all run before any test body.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void clearInputs() {
		for (String key : ONLINE_KEYS) {
			System.clearProperty(key);
		}
		// Both switches are static; without this reset a no-fill or not-ready test would leak into
		// later tests.
		AdWorkerFactory.sFill = true;
		BluemVideo.sReady = true;
	}

	/** Interstitial placeholders over the game. */
	private int interstitials() {
		// Runs main-looper work that is still waiting, such as posted callbacks, so the views
		// counted below are up to date.
		idle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int count = 0;
		for (int i = 0; i < decor.getChildCount(); i++) {
			// The ad-worker stub adds a TextView to the container it was given, and removes it
			// only on a click. So a TextView directly under the decor view counts as one
			// interstitial, and the count only grows within a test.
			if (decor.getChildAt(i) instanceof TextView) {
				count++;
			}
		}
		return count;
	}

	private ViewGroup bannerContainer() {
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Takes the first child of the content view's first child as the banner container, which
		// depends on the layout AdsManager builds at start.
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static int logs(String text) {
		idle();
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Matches across all tags and every log since the test began, so counts add up within
			// a test.
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSetsTheAdsGoing() {
		assertEquals(1, logs("onSdkInitSuccess"));
		ViewGroup banner = bannerContainer();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(170, banner.getLayoutParams().height);

		AdsManager.showInsertialAdsPause();
		assertEquals(1, interstitials());
		// sADPageIndex holds the last page asked for: 0 after choose-game, 2 after game-over and 1
		// after pause, as these tests show.
		assertEquals(1, AdPlayer.sADPageIndex);
		assertEquals(1, logs("event ADRequest_PausePage"));
	}

	@Test
	public void firstAdShowsAtOnceThenEveryThirdCall() {
		// start() set FIRST_TIME_PLAY_ADS to true, so the first choose-game call shows an ad at
		// once.
		AdsManager.showInsertialAdsChooseGame();
		assertEquals(1, interstitials());
		assertEquals(0, AdPlayer.sADPageIndex);

		// the first ad has been shown, so game-over waits for its third call too
		AdsManager.showInsertialAds();
		AdsManager.showInsertialAds();
		assertEquals(1, interstitials());
		AdsManager.showInsertialAds();
		assertEquals(2, interstitials());
		assertEquals(2, AdPlayer.sADPageIndex);

		// Choose-game now waits as well: its second and third calls show nothing, and its fourth,
		// the third since the first ad, shows one.
		AdsManager.showInsertialAdsChooseGame();
		AdsManager.showInsertialAdsChooseGame();
		assertEquals(2, interstitials());
		AdsManager.showInsertialAdsChooseGame();
		assertEquals(3, interstitials());
		// Every call logs its ADRequest event whether or not an ad shows: four choose-game calls
		// and three game-over calls.
		assertEquals(4, logs("event ADRequest_HomePage"));
		assertEquals(3, logs("event ADRequest_ResultPage"));
	}

	@Test
	public void bannerShowsThenHidesEmptied() {
		AdsManager.showBannerAds();
		ViewGroup banner = bannerContainer();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, banner.getChildCount());

		AdsManager.hideBannderAds();
		banner = bannerContainer();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void rewardNeedsOnlineVersionCode() {
		// Each case pairs a showAdsVersonCode value with the expected answer: 40 enables ads,
		// while 38, a non-number and -1 disable them. The value is also the assertion message, so
		// a failure names its case.
		String[][] cases = { { "40", "true" }, { "38", "false" }, { "abc", "false" }, { "-1", "false" } };
		for (String[] c : cases) {
			System.setProperty("showAdsVersonCode", c[0]);
			assertEquals(c[0], Boolean.parseBoolean(c[1]), AdsManager.isPlayAds());
			assertEquals(c[0], Boolean.parseBoolean(c[1]), AdsManager.isRewardAdsPlayable());
		}

		System.setProperty("showAdsVersonCode", "38");
		AdsManager.showRewardAds();
		assertEquals(0, logs("grants the reward ads bonus"));
		assertEquals(0, interstitials());

		// With 40, one call both logs the bonus through ShadowAppActivity and leaves one
		// placeholder under the decor view.
		System.setProperty("showAdsVersonCode", "40");
		AdsManager.showRewardAds();
		assertEquals(1, logs("grants the reward ads bonus"));
		assertEquals(1, interstitials());
	}

	@Test
	public void urlStringIsTheOnlineParameter() {
		System.setProperty("url_key", "http://localhost/more-games");
		assertEquals("http://localhost/more-games", AdsManager.getUrlString("url_key"));
		// A missing key comes back from the OnlineConfigAgent stub as the empty string, and
		// getUrlString returns it unchanged.
		assertEquals("", AdsManager.getUrlString("missing_key"));
	}

	@Test
	public void noFillFallsBackToEveryFourthVideo() {
		AdWorkerFactory.sFill = false;
		for (int i = 0; i < 3; i++) {
			AdsManager.showInsertialAdsPause();
		}
		// Each failed interstitial logs ADS_NOADS_chaping; the first three failures play no video,
		// and the fourth plays one.
		assertEquals(3, logs("ADS_NOADS_chaping"));
		assertEquals(0, logs("plays interstitial video"));
		AdsManager.showInsertialAdsPause();
		assertEquals(1, logs("plays interstitial video"));
		assertEquals(1, logs("X_SHOWED_LM_VIDEO"));
		// Four more failures make eight in all, so a second video plays.
		for (int i = 0; i < 4; i++) {
			AdsManager.showInsertialAdsPause();
		}
		assertEquals(2, logs("plays interstitial video"));

		// With enable_ads_video set to 10, four further failures play no video.
		System.setProperty("enable_ads_video", "10");
		for (int i = 0; i < 4; i++) {
			AdsManager.showInsertialAdsPause();
		}
		assertEquals(2, logs("plays interstitial video"));

		System.clearProperty("enable_ads_video");
		// With frequency_ads_video at 1, the very next failure, here a banner's, plays a video, so
		// the fallback also covers banners.
		System.setProperty("frequency_ads_video", "1");
		AdsManager.showBannerAds();
		assertEquals(1, logs("ADS_NOADS_hengfu"));
		assertEquals(3, logs("plays interstitial video"));
	}

	@Test
	public void extraRunnerResults() throws InterruptedException {
		// A ready LM_IV run reports SHOWED as soon as run() returns, without any looper idling.
		assertEquals(ExtraAdsRunner.SHOWED, new ExtraAdsRunner().init(ExtraAdsRunner.LM_IV, 1000).run().result());

		// With a second argument of 50 the runner first reports WIP and later TIMEOUT. The loop
		// below polls every 20 ms for at most 100 rounds, which gives it two seconds.
		ExtraAdsRunner other = new ExtraAdsRunner().init(0, 50).run();
		assertEquals(ExtraAdsRunner.WIP, other.result());
		for (int i = 0; i < 100 && other.result() == ExtraAdsRunner.WIP; i++) {
			Thread.sleep(20);
		}
		assertEquals(ExtraAdsRunner.TIMEOUT, other.result());

		BluemVideo.sReady = false;
		// When no video is ready, an LM_RV run reports FAILED at once.
		assertEquals(ExtraAdsRunner.FAILED, new ExtraAdsRunner().init(ExtraAdsRunner.LM_RV, 1000).run().result());
	}

	@Test
	public void finishedRewardedVideoUnlocksTheGame() {
		assertEquals(ExtraAdsRunner.SHOWED, new ExtraAdsRunner().init(ExtraAdsRunner.LM_RV, 1000).run().result());
		// The BluemVideo stub posts onPlayFinish to the main looper, so nothing from the finished
		// video has run yet.
		assertEquals(0, ShadowLog.getLogsForTag("Cocos2dxHelper").size());
		// logs() idles the looper, which runs the finish callback. That logs COMPLETE and then the
		// two Cocos2dxHelper calls in the order checked below.
		assertEquals(1, logs("COMPLETE"));
		List<ShadowLog.LogItem> game = ShadowLog.getLogsForTag("Cocos2dxHelper");
		assertEquals("game: picks the game to unlock", game.get(0).msg);
		assertEquals("game: unlocks the game", game.get(1).msg);
	}

	@Test
	public void userToastShowsOnceFromAnyThread() throws InterruptedException {
		GdtAdPlayer player = new GdtAdPlayer(activity);
		// userToast is called from a worker thread; the checks below run only after the main
		// looper idles, so a toast posted there is counted.
		Thread worker = new Thread(() -> player.userToast("500 coins"));
		worker.start();
		worker.join();
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("500 coins", ShadowToast.getTextOfLatestToast());
	}
}
