/*
 * Holds the five string values that identify a challenge (the 3DS server and ACS transaction IDs,
 * the ACS reference number, the ACS signed content and the requestor app URL), each exposed
 * through a plain getter and setter that performs no checks.
 */
package ru.lorvimex.tds.sdk.transaction;

import api.ChallengeData;

public final class ChallengeParameters implements ChallengeData {
    /**
     * All fields start as null and are public, so they can be set directly as well as through the
     * setters.
     */
    public String serverTransactionId;
    public String acsTransactionId;
    public String acsRefNumber;
    public String acsSignedContent;
    public String requestorAppUrl;

    @Override
    public String get3DSServerTransactionID() {
        return serverTransactionId;
    }

    @Override
    public void set3DSServerTransactionID(String serverTransactionId) {
        this.serverTransactionId = serverTransactionId;
    }

    @Override
    public String getAcsTransactionID() {
        return acsTransactionId;
    }

    @Override
    public void setAcsTransactionID(String acsTransactionId) {
        this.acsTransactionId = acsTransactionId;
    }

    @Override
    public String getAcsRefNumber() {
        return acsRefNumber;
    }

    @Override
    public void setAcsRefNumber(String acsRefNumber) {
        this.acsRefNumber = acsRefNumber;
    }

    @Override
    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    @Override
    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    public String getThreeDSRequestorAppURL() {
        return requestorAppUrl;
    }

    public void setThreeDSRequestorAppURL(String requestorAppUrl) {
        this.requestorAppUrl = requestorAppUrl;
    }
}
