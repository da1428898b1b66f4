/*
 * Checks the Android services the launcher activity hands to the game: ad-consent storage, the
 * dynamic-link manager and opening a link to another app. Activities are built and set up with
 * Robolectric, and each service is reached through the activity's fields and called directly.
 */
package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.InAppBillingService;
import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.games.word.search.device.Phone;
import com.symenia.games.word.search.screen.MainScreen;
import com.symenia.tracker.DynamicLinkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Android-side services AndroidLauncher builds and hands to the game. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void aNewInstallAsksForAdConsentOnceAndThePlatformKeepsTheAnswer() {
        Phone phone = Phone.boot(new InAppBillingService(RuntimeEnvironment.getApplication()));
        assertNotNull(phone.find("Do you want personalised ads?"));
        phone.tap("Word Search"); // the question's window is modal
        // Tapping behind the modal question must leave the main screen in place rather than open a
        // mode.
        assertTrue(phone.game.getScreen() instanceof MainScreen);
        phone.tap("NO");
        assertNull(phone.find("Do you want personalised ads?"));
        List<Integer> answers = new ArrayList<Integer>();
        // The consent manager reports the stored answer through the callback, and collecting it in
        // a list lets the test check that it was NON_PERSONALIZED.
        phone.activity.consentInfoManager.requestConsentInfo(answers::add);
        assertEquals(List.of(ConsentResult.NON_PERSONALIZED), answers);

        // A second boot reads the saved answer and does not ask again.
        assertNull(Phone.boot(new InAppBillingService(RuntimeEnvironment.getApplication())).find("Do you want personalised ads?"));
    }

    @Test
    public void theDynamicLinkIsTheLinkTheGameWasOpenedWith() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.page.link/level"));
        List<String> links = new ArrayList<String>();
        DynamicLinkListener listener = new DynamicLinkListener() {
            @Override
            public void onSuccess(String link) {
                links.add(link);
            }

            @Override
            public void onFailed() {
                links.add("failed");
            }
        };
        // The first activity is opened with a VIEW intent carrying the link, the second with no
        // data. The listener is therefore expected to get the link and then a failure, in that
        // order, each before init returns.
        Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get().firebaseDynamicLinkManager.init(listener);
        Robolectric.buildActivity(AndroidLauncher.class).setup().get().firebaseDynamicLinkManager.init(listener);
        assertEquals(List.of("https://example.page.link/level", "failed"), links);
    }

    @Test
    public void aLinkToAnAppThatIsNotInstalledOpensItsStorePage() {
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The package is not installed on the Robolectric device, so openUrl is expected to start
        // the store page instead of the link.
        activity.androidCallBackManager.openUrl("https://example.com/app", "com.example.app", "&referrer=utm_source%3Dwordsearch");
        Uri store = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("market", store.getScheme());
        // The store URI names the package in its id query parameter.
        assertEquals("com.example.app", store.getQueryParameter("id"));
    }
}
