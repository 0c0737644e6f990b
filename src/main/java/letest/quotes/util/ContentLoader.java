/*
 * Fetches quote data from remote endpoints through the application's config manager and stores it
 * with QuoteDatabaseHelper. Every loader first checks isOnline and sends a GET with string query
 * keys. A non-empty response goes to BaseNetworkManager.parseConfigData, which parses it into a
 * typed list. A non-empty list is then saved, either directly in the parse callback or in one of
 * the two background tasks. Loaders that report back give true only after saving, and false with
 * an empty message on every failure path. The two id loaders never call back; they only write ids.
 */
package letest.quotes.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.config.config.ConfigManager;
import com.google.gson.reflect.TypeToken;
import com.helper.network.BaseNetworkManager;
import com.helper.task.AsyncThread;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import letest.quotes.MyApplication;
import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.AllIds;
import letest.quotes.model.CommonModel;
import letest.quotes.model.HomeModel;

public class ContentLoader {

    /**
     * Succeeds only when the device is online, the request succeeds, the response is non-empty and
     * the parsed list has at least one entry. The list is then saved under productId and contentId
     * before the callback gets true, so the caller can read the new rows at once. Any other
     * outcome, including a parse failure, gives false.
     */
    public static void loadContentByIds(String[] ids, int contentId, int productId, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            // Arrays.toString sends the ids as one bracketed, comma-separated value, e.g.
            // {"3","7"} becomes "[3, 7]"; a null array becomes "null".
            keys.put("id_array", Arrays.toString(ids));

            // The string arguments select the host key and the endpoint; the lambda receives the
            // success flag and the raw response text.
            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "host_healthsolution_hq","get-content-by-product-ids-array", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    // The anonymous TypeToken subclass keeps the generic List<CommonModel> type
                    // available at runtime, which a plain List.class could not express.
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<CommonModel>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<CommonModel>>() {
                        @Override
                        public void onSuccess(List<CommonModel> res) {
                            // An empty list is reported as false, so callers can treat it like a
                            // failed fetch.
                            if (res != null && res.size() > 0) {
                                QuoteDatabaseHelper.getInstance(context).saveQuotes(res, productId, contentId);
                                callback.onResult(true, "");
                            } else {
                                callback.onResult(false, "");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onResult(false, "");
                        }
                    });
                } else {
                    callback.onResult(false, "");
                }

            });
        } else {
            callback.onResult(false, "");
        }
    }

    /**
     * Same flow as loadContentByIds, but the server selects rows by category and maxContentId on
     * the previous-content endpoint. contentId is only used when saving and is not sent.
     */
    public static void loadPreviousContent(int contentId, int categoryId, int maxContentId, int productId, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            // Numbers are sent as decimal strings, e.g. category 12 becomes "12".
            keys.put("id", "" + categoryId);
            keys.put("max_content_id", "" + maxContentId);

            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "host_healthsolution_hq","get-previous-content-by-cat-id", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<CommonModel>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<CommonModel>>() {
                        @Override
                        public void onSuccess(List<CommonModel> res) {
                            if (res != null && res.size() > 0) {
                                QuoteDatabaseHelper.getInstance(context).saveQuotes(res, productId, contentId);
                                callback.onResult(true, "");
                            } else {
                                callback.onResult(false, "");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onResult(false, "");
                        }
                    });
                } else {
                    callback.onResult(false, "");
                }

            });
        } else {
            callback.onResult(false, "");
        }
    }

    /**
     * Fetches HomeModel rows from a different host key and saves them with saveMainQuotes, which
     * takes no product or content id. Results are reported as in loadContentByIds.
     */
    public static void loadHomeContentByIds(String[] ids, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            keys.put("id_array", Arrays.toString(ids));
            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "translater_host","get-content-by-product-ids-array-v2", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<HomeModel>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<HomeModel>>() {
                        @Override
                        public void onSuccess(List<HomeModel> res) {
                            if (res != null && res.size() > 0) {
                                QuoteDatabaseHelper.getInstance(context).saveMainQuotes(res);
                                callback.onResult(true, "");
                            } else {
                                callback.onResult(false, "");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onResult(false, "");
                        }
                    });
                } else {
                    callback.onResult(false, "");
                }

            });
        } else {
            callback.onResult(false, "");
        }
    }

    /**
     * Fire-and-forget: the callback is not called on any path. Offline, failed, empty or
     * unparsable responses leave the database untouched, and a non-empty id list is written by
     * SaveIdsTask rather than in the parse callback.
     */
    public static void loadContentIdsByCategory(int categoryId, int maxContentId, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            keys.put("id", "" + categoryId);
            keys.put("max_content_id", "" + maxContentId);
            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "translater_host_v9","get-content-id-and-subcat-ids-by-cat-id", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<AllIds>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<AllIds>>() {
                        @Override
                        public void onSuccess(List<AllIds> res) {
                            if (res != null && res.size() > 0) {
                                new SaveIdsTask(context, res).execute();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }

            });
        }
    }




    /**
     * Unlike the other loaders, a successful fetch is saved in SaveHomeModelsTask, and the true
     * result comes from that task once saving has finished. Failures still report false straight
     * away.
     */
    public static void loadNextContent(int categoryId, int maxContentId, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            keys.put("id", "" + categoryId);
            keys.put("max_content_id", "" + maxContentId);
            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "translater_host_v9","get-next-content-by-cat-id", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<HomeModel>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<HomeModel>>() {
                        @Override
                        public void onSuccess(List<HomeModel> res) {
                            if (res != null && res.size() > 0) {
                                new SaveHomeModelsTask(context, res, callback).execute();
                            } else {
                                callback.onResult(false, "");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onResult(false, "");
                        }
                    });
                } else {
                    callback.onResult(false, "");
                }
            });
        } else {
            callback.onResult(false, "");
        }
    }

    /**
     * Writes a non-empty id list with insertQuoteIds, linked to contentId, directly in the parse
     * callback. As in loadContentIdsByCategory, no result is ever reported through the callback.
     */
    public static void loadContentAndSubcatIds(int contentId, int categoryId, int maxContentId, Callback callback, Context context) {
        if (isOnline(MyApplication.getInstance())) {
            Map<String, String> keys = new HashMap<>();
            keys.put("id", "" + categoryId);
            keys.put("max_content_id", "" + maxContentId);

            MyApplication.getInstance().getConfigManager().getData(ConfigManager.REQUEST_GET, "host_healthsolution","get-content-and-subcat-ids-by-cat-id", keys, (isSuccess, response) -> {
                if (isSuccess && !AppUtils.isEmpty(response)) {
                    BaseNetworkManager.parseConfigData(response, new TypeToken<List<AllIds>>() {
                    }.getType(), new BaseNetworkManager.ParserConfigDataSimple<List<AllIds>>() {
                        @Override
                        public void onSuccess(List<AllIds> res) {
                            if (res != null && res.size() > 0) {
                                QuoteDatabaseHelper.getInstance(context).insertQuoteIds(res, contentId);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }
            });
        }
    }




    /**
     * Saves a list of HomeModel rows in doInBackground, then reports to the callback from
     * onPostExecute; the result passed is always true.
     */
    static class SaveHomeModelsTask extends AsyncThread<Void, Void, Void> {
        List<HomeModel> models;
        /**
         * Suppresses the lint warning about holding a Context in a field of an asynchronous task;
         * the task keeps whatever context the loader was given until it finishes.
         */
        @SuppressLint("StaticFieldLeak")
        Context context;
        Callback callback;

        SaveHomeModelsTask(Context context, List<HomeModel> models, Callback callback) {
            this.models = models;
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            QuoteDatabaseHelper.getInstance(context).saveMainQuotes(models);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.onResult(true, "");
        }
    }



    /**
     * Writes category ids with insertMainQuoteIds in the background and reports to no one;
     * onPostExecute only defers to the base class.
     */
    static class SaveIdsTask extends AsyncThread<Void, Void, Void> {
        List<AllIds> ids;
        @SuppressLint("StaticFieldLeak")
        Context context;

        SaveIdsTask(Context context, List<AllIds> ids) {
            this.ids = ids;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            QuoteDatabaseHelper.getInstance(context).insertMainQuoteIds(ids);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * True only when there is an active network that is both available and connected. A null
     * context gives false, and any exception while querying connectivity is printed to standard
     * output and also gives false.
     */
    public static boolean isOnline(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
            } catch (Exception e) {
                System.out.println("CheckConnectivity Exception: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * True only when the application instance and its config manager exist and the config manager
     * says its configuration has loaded. The loaders above do not check this themselves.
     */
    public static boolean isConfigReady() {
        if (MyApplication.getInstance() != null && MyApplication.getInstance().getConfigManager() != null && MyApplication.getInstance().getConfigManager().isConfigLoaded()) {
            return true;
        }
        return false;
    }



    /**
     * Every call from this class passes an empty message, so only the boolean carries information.
     */
    public interface Callback {
        void onResult(boolean result, String msg);
    }
}
