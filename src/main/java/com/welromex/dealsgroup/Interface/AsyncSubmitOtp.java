package com.welromex.dealsgroup.Interface;

public interface AsyncSubmitOtp {
    /**
     * Completion callback with a boxed success flag and three string results.
     */
    void processFinish(Boolean output1, String output2, String output3, String output4);
}
