package com.welromex.dealsgroup.Interface;

public interface AsyncResponse {
    /**
     * output is a boxed Boolean, unlike the primitive flag in AsyncResponseInt.
     */
    void processFinish(Boolean output, String message);
}
