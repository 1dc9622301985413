// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation): the SDK needs AppLovin's ad server.
// Called members only.
package com.applovin.mediation;

public interface MaxError {
    /** AppLovin's code for a failed network request (MaxErrorCode.NETWORK_ERROR). */
    int NETWORK_ERROR = -1000;

    int getCode();

    String getMessage();
}
