/*
 * Collects relative endpoint paths as interface constants, which Java makes implicitly public,
 * static and final, so callers read them as ApiEndPoint.NAME without an instance. No path begins
 * with a slash, so each can be appended to a base URL that ends in one, such as the defaults kept
 * in ConfigPreferences.
 */
package com.config.config;

public interface ApiEndPoint {

    String GET_HOME_PAGE_EXTRA_DATA = "get-home-page-extra-data";
    String GET_UNIQUE_TITLE_BY_CAT_ID = "get-unique-title-by-cat-id";
    /**
     * The v2 path sits beside the original rather than replacing it, so both routes stay
     * addressable.
     */
    String GET_UNIQUE_TITLE_BY_CAT_ID_V2 = "get-unique-title-by-cat-id-v2";
    String GET_CONTENT_FOR_DATE_BY_SUB_CAT_ID = "get-content-for-date-by-sub-cat-id";
    String GET_CONTENT_AND_SUB_CAT_IDS_BY_CAT_ID = "get-content-and-subcat-ids-by-cat-id";
    String GET_CONTENT_BY_ID = "get-content-by-id";
    String GET_CONTENT_BY_PRODUCT_IDS_ARRAY = "get-content-by-product-ids-array";
    String GET_PREVIOUS_CONTENT_BY_CAT_ID = "get-previous-content-by-cat-id";
    String GET_SUB_CAT_TREE = "get-subcategories-tree";
    String GET_SUB_CATS_TITLES_WITH_IDS = "get-sub-cats-titles-with-ids";
    String SEND_FEEDBACK = "send-feedback";
    String SEND_ERROR = "send-error";

    //    For gk quiz
    String GK_MOCK_DATA = "gk-mock-data";
    String GK_MOCK_LIST = "gk-mock-list";
    String SAVE_GAME_RESULT = "save-game-result";
    String ADS_FREE_SLAB_CONFIG = "ads-free-slab-config";


    String GET_LATEST_MOCK_TEST = "get-latest-mock-test";
    String GET_MOCK_TEST_BY_MIN_ID = "get-mock-test-by-min-id";
    String GET_HOME_DATA = "get-home-data";
    String GET_FAQ_CAT = "get-faq-categories";
    String GET_FAQ_BY_CAT_ID = "get-faq-by-category-id";

    String GET_NCRT_CONTENT = "get-ncrt-content";
    //   points scoreboard
    String POINTS_PLAN = "points-plan";


    String GET_USER_LEADER_BOARD_RANKING = "get-user-leaderboard-rankingrank";
    String GET_USER_RANK = "get-user-rank";


    String STORE_FCM_TOKEN = "store-fcm-token";
    String GET_IMP_UPDATES_IDS = "get-important-update-ids";


    /**
     * Only the path is fixed here; the HTTP method, despite the POST in the name, is set wherever
     * the path is used.
     */
    String POST_USER_PAID_CATEGORIES = "post-user-paid-categories";

}
