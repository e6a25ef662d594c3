// Stand-in for the Sogou feed ad SDK (not served by any registry): a load error.
package com.sogou.feedads.api.opensdk;

public class SGAdError {
    private final String message;

    public SGAdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
