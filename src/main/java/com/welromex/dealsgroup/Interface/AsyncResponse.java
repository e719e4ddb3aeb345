package com.welromex.dealsgroup.Interface;

public interface AsyncResponse {
    /**
     * output1 is a boxed Boolean, unlike the primitive flag in AsyncResponseInt.
     */
    void processFinish(Boolean output1, String output2);
}
