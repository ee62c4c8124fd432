/*
 * Tries an ordered list of placements one at a time in a task submitted through TaskManager. Each
 * placement whose name MediationManager supports for the subclass's format is requested, and the
 * first non-null response is turned into an ad by the subclass. Subclasses supply the request, the
 * ad construction, the format, the log tag and how validation outcomes are reported. contextRef is
 * set only by execute, so subclasses that read it in requestAd need execute to run before call;
 * call returns null when no placement fills.
 */
package com.fyber.operations;

import android.content.Context;

import com.fyber.TaskManager;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.Placement;
import com.fyber.ads.internal.ValidationStatus;
import com.fyber.mediation.MediationManager;
import com.fyber.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AdProcessor<T, U extends Ad, V extends Placement<V>> implements Callable {

    /**
     * Order matters: earlier placements are tried first, and processing stops at the first fill.
     */
    private List<V> ads;

    @Override
    public Object call() throws Exception {
        return this.processAds();
    }

    protected WeakReference<Context> contextRef;

    protected AdProcessor(List<V> ads) {
        this.ads = ads;
    }

    /**
     * A null future, such as one returned when the subclass has no context, counts the same as a
     * null response: it is reported as no fill and the next placement is tried.
     */
    private U processAds() throws Exception {
        for (V placement : this.ads) {
            Logger.log(getTag(), "Processing ad from " + placement.getName());
            if (MediationManager.INSTANCE.isFormatSupported(placement.getName(), getAdFormat())) {
                Logger.log(getTag(), placement.getName() + " is available, proceeding...");

                // A ValidationRequest is reported before the request, and exactly one outcome
                // (fill, no fill, timeout, error or not integrated) is reported after it, unless
                // the task is cancelled while it waits.
                reportValidation(placement, ValidationStatus.ValidationRequest);

                Future<T> future = requestAd(placement);

                try {
                    // waits at most five seconds for the answer
                    T adResponse = future != null ? future.get(5, TimeUnit.SECONDS) : null;

                    if (adResponse != null) {
                        Logger.log(getTag(), "Ad is available from " + placement.getName());
                        reportValidation(placement, ValidationStatus.ValidationFill);
                        return createAd(adResponse, placement);
                    } else {
                        Logger.log(getTag(), "No ad available from " + placement.getName());
                        reportValidation(placement, ValidationStatus.ValidationNoFill);
                    }
                } catch (TimeoutException e) {
                    // The request may still be running after the five-second wait; the finally
                    // block below cancels it before the next placement starts.
                    e.printStackTrace();
                    reportValidation(placement, ValidationStatus.ValidationTimeout);
                } catch (InterruptedException e) {
                    // The task was cancelled: no further placement is requested.
                    throw e;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    // A missing cause gives an empty message, which falls through to
                    // ValidationError.
                    String message = cause != null ? cause.getMessage() : "";
                    Logger.log(getTag(), "Error requesting ads - " + message);
                    // Only this exact cause message is treated as a placement that is not set up;
                    // every other failure counts as a request error.
                    if ("Error: no placement id".equals(message)) {
                        reportValidation(placement, ValidationStatus.NotIntegrated);
                    } else {
                        reportValidation(placement, ValidationStatus.ValidationError);
                    }
                } finally {
                    // This also runs after a fill returns or an exception is rethrown;
                    // cancel(true) interrupts a request that is still running so it does not keep
                    // going after its placement has been given up.
                    if (future != null && !future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                    }
                }
            } else {
                Logger.log(getTag(), placement.getName() + " is not integrated");
                reportValidation(placement, ValidationStatus.NotIntegrated);
            }
        }

        // Also reached straight away when the list is empty.
        Logger.log(getTag(), "There are no ads available currently.");
        return null;
    }

    /**
     * Stores the weak context before the task is submitted so that requestAd can read it. If the
     * context is collected, subclasses see null from get.
     */
    public final Future<U> execute(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
        return TaskManager.getInstance().submit(this);
    }

    /**
     * May return null; processAds then reports no fill for that placement.
     */
    protected abstract Future<T> requestAd(V ad);

    protected abstract U createAd(T adResponse, V ad);

    protected abstract int getAdFormat();

    protected abstract void reportValidation(Placement ad, ValidationStatus status);

    protected abstract String getTag();
}
