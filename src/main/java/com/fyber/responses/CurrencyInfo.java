package com.fyber.responses;

import com.fyber.operations.Response;

/**
 * The <code>CurrencyInfo</code> is the model object for rewarded currency.
 *
 * Currency information has a playback-ID (transaction ID) and the currency and amounts of rewarded
 * currency.
 * In addition, the placement ID and a validity flag are kept.
 */
public class CurrencyInfo implements Response.Result {

    /**
     * Stored as given; the constructor neither validates the amount nor rejects null strings.
     */
    private double amount;
    private String currency;
    private String transactionId;
    private String placementId;
    /**
     * Set by the caller; nothing here derives it from the other fields, so a record may carry an
     * amount yet be flagged invalid.
     */
    private boolean isValid;

    /**
     * All values are taken as given, and nothing here changes them afterwards, although the fields
     * are not final.
     */
    public CurrencyInfo(final double amount,
                        final String currency,
                        final String transactionId,
                        final String placementId,
                        final boolean isValid) {
        this.amount = amount;
        this.currency = currency;
        this.transactionId = transactionId;
        this.placementId = placementId;
        this.isValid = isValid;
    }

    /**
     * @return currency amount rewarded.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * @return currency and unit name of reward.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @return currency transaction ID - the playback ID.
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @return placement ID.
     */
    public String getPlacementId() {
        return placementId;
    }

    /**
     * @return <code>true</code> if the currency information is valid.
     */
    public boolean isValid() {
        return isValid;
    }
}
