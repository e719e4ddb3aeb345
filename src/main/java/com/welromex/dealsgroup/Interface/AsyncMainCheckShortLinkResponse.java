package com.welromex.dealsgroup.Interface;

public interface AsyncMainCheckShortLinkResponse {
    /**
     * Receives the checked urls, their upload flags and the bitlyLogin value.
     */
    void Response(String[] url, boolean[] upload, String bitlyLogin);
}
