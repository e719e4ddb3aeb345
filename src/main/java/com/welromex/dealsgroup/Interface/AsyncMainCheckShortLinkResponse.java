package com.welromex.dealsgroup.Interface;

public interface AsyncMainCheckShortLinkResponse {
    /**
     * Receives the processed urls, their tracker flags and an error text ("" when there is none).
     */
    void Response(String[] urls, boolean[] tracker, String error);
}
