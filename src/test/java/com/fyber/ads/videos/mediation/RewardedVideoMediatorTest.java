/*
 * Tests that a rewarded-video mediator forwards the adapter's fetch and show results to the
 * listeners and that, when none arrive, each listener gets Timeout. run starts both phases and
 * advances the main looper by 4499 ms, one short of the 4500 ms timeout, so a test can check the
 * state just before and just after it.
 */
package com.fyber.ads.videos.mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.fyber.mediation.MediationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoMediatorTest {
    private final List<Object> results = new ArrayList<>();
    private final VideoAdListener fetch = (p, r, status, info) -> results.add(status);
    private final VideoAdRequestListener show = (p, r, status, info) -> results.add(status);

    /**
     * Mediator whose start hooks either answer at once or stay silent, as answers says.
     */
    static class Mediator extends RewardedVideoMediator<MediationAdapter> {
        final boolean answers;
        Mediator(boolean answers) { this.answers = answers; }
        public void onContextStart(Context context) { if (answers) sendFetchResult(VideoFetchStatus.VideoAvailable); }
        public void onActivityStart(Activity activity) { if (answers) sendShowResult(VideoShowStatus.Finished); }
    }

    private void run(Mediator mediator) {
        mediator.startWithContext(RuntimeEnvironment.getApplication(), fetch, Map.of());
        mediator.startWithActivity(null, show, Map.of());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4499));
    }

    @Test
    public void resultReachesListenerAndCancelsTimeout() {
        run(new Mediator(true));
        // Advancing well past 4500 ms adds nothing further, so a delivered result leaves no
        // timeout pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(VideoFetchStatus.VideoAvailable, VideoShowStatus.Finished), results);
    }

    @Test
    public void noResultTimesOutAfter4500ms() {
        run(new Mediator(false));
        assertTrue(results.isEmpty());
        // One more millisecond reaches 4500 ms; the fetch timeout is recorded before the show
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(VideoFetchStatus.Timeout, VideoShowStatus.Timeout), results);
    }
}
