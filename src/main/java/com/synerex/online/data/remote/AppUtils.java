/*
 * Chooses the API base address and builds SOService proxies through RetrofitClient, either for
 * that address or for a base the caller supplies.
 */
package com.synerex.online.data.remote;

public class AppUtils {

    private static String SEVER_DEVELOP = "http://test.api.sample-chess.example/api/";
    private static String SEVER_REAL = "http://api.sample-chess.example/api/";

    /**
     * Computed once when the class loads, so isSeverDevelop must be set before first use; its
     * default of false selects SEVER_REAL.
     */
    public static String BASE_URL = (ConfigEnvironment.isSeverDevelop ?
            SEVER_DEVELOP : SEVER_REAL);

    /**
     * Get API Service
     *
     * @return API Service
     */
    public static SOService getRetrofitClient(String BASE_DELTALAB) {
        return RetrofitClient.getClient(BASE_DELTALAB).create(SOService.class);
    }

    /**
     * Get API Service
     *
     * @return API Service
     */
    public static SOService postSoService() {
        return RetrofitClient.getClient(BASE_URL).create(SOService.class);
    }
}
