package com.symenia.games.word.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.symenia.games.ads.mopub.ConsentResult;
import com.symenia.tracker.DynamicLinkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Android-side services AndroidLauncher builds and hands to the game. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void theConsentAnswerIsUnknownUntilGivenThenKeptAcrossStarts() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        List<Integer> answers = new ArrayList<Integer>();
        launcher.consentInfoManager.requestConsentInfo(answers::add);
        launcher.consentInfoManager.updateConsent(ConsentResult.NON_PERSONALIZED);
        Robolectric.buildActivity(AndroidLauncher.class).setup().get().consentInfoManager.requestConsentInfo(answers::add);
        assertEquals(List.of(ConsentResult.UNKNOWN, ConsentResult.NON_PERSONALIZED), answers);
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
        Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get().firebaseDynamicLinkManager.init(listener);
        Robolectric.buildActivity(AndroidLauncher.class).setup().get().firebaseDynamicLinkManager.init(listener);
        assertEquals(List.of("https://example.page.link/level", "failed"), links);
    }
}
