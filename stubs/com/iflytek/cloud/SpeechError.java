// Stand-in for the iFlytek MSC speech SDK (not served by any registry): a synthesis error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
