// Stand-in for the Baidu map SDK's SearchResult: the outcome of a search, as an error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only three of the SDK's many error codes exist here.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
