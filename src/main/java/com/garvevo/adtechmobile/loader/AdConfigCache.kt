package com.garvevo.adtechmobile.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garvevo.adtechmobile.ADTRequestConfiguration
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Keeps the ad waterfall of each AdType in SharedPreferences. A waterfall is a JSON array of entries
 * such as {"ad_id": "...", "sdk": "gad"} ("gad" = Google, "fb" = Facebook), tried in order.
 *
 * The load methods hand the waterfall to the callback on the main thread, as a List of Map entries
 * with String values (entries without ad_id or sdk left out), or null when there is none (the waterfall steps then report no fill). When
 * configUrl is set and the cached waterfall is missing or older than CACHE_TTL_MS, it is first fetched
 * from there: AdJsonFactory.buildRequestJson is POSTed and the answer must be such a JSON array. A
 * failed fetch falls back to the cached waterfall.
 */
class AdConfigCache private constructor() {

    /** The ad server's config address. None is built in, so by default only stored waterfalls are used. */
    @Volatile
    var configUrl: String? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ADTConfigCache").apply { isDaemon = true }
    }

    fun loadBanners(context: Context, callback: (Any?) -> Unit) {
        load(context, AdType.BANNER, callback)
    }

    fun loadInterstitials(context: Context, callback: (Any?) -> Unit) {
        load(context, AdType.INTERSTITIAL, callback)
    }

    fun loadNatives(context: Context, callback: (Any?) -> Unit) {
        load(context, AdType.NATIVE, callback)
    }

    /**
     * Stores the waterfall for a type, as fetched from the ad server.
     */
    fun saveWaterfall(context: Context, type: AdType, waterfall: JSONArray) {
        prefs(context).edit()
            .putString(keyWaterfall(type), waterfall.toString())
            .putLong(keyTime(type), System.currentTimeMillis())
            .apply()
    }

    private fun load(context: Context, type: AdType, callback: (Any?) -> Unit) {
        val appContext = context.applicationContext ?: context
        val url = configUrl
        val cached = readWaterfall(appContext, type)
        val age = System.currentTimeMillis() - prefs(appContext).getLong(keyTime(type), 0L)
        if (url == null || (cached != null && age in 0 until CACHE_TTL_MS)) {
            mainHandler.post { callback(cached?.let { toList(it) }) }
            return
        }

        executor.execute {
            val fetched = try {
                fetch(url, AdJsonFactory.buildRequestJson(appContext, type, ADTRequestConfiguration.testMode))
            } catch (e: Exception) {
                null
            }
            if (fetched != null) {
                saveWaterfall(appContext, type, fetched)
            }
            val waterfall = fetched ?: cached
            mainHandler.post { callback(waterfall?.let { toList(it) }) }
        }
    }

    private fun fetch(url: String, request: JSONObject): JSONArray? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(request.toString().toByteArray(Charsets.UTF_8)) }
            if (connection.responseCode !in 200..299) {
                return null
            }
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            return JSONTokener(body).nextValue() as? JSONArray
        } finally {
            connection.disconnect()
        }
    }

    private fun readWaterfall(context: Context, type: AdType): JSONArray? {
        val text = prefs(context).getString(keyWaterfall(type), null) ?: return null
        return try {
            JSONArray(text)
        } catch (e: Exception) {
            null
        }
    }

    private fun toList(waterfall: JSONArray): List<Map<String, String>> {
        val list = ArrayList<Map<String, String>>()
        for (i in 0 until waterfall.length()) {
            val entry = waterfall.optJSONObject(i) ?: continue
            // The waterfall steps need both values, so an entry without them is left out.
            if (!entry.has("ad_id") || !entry.has("sdk")) continue
            val map = LinkedHashMap<String, String>()
            val keys = entry.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = entry.optString(key)
            }
            list.add(map)
        }
        return list
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun keyWaterfall(type: AdType) = "waterfall_" + type.name.lowercase()

    private fun keyTime(type: AdType) = "waterfall_time_" + type.name.lowercase()

    companion object {
        private const val PREFS_NAME = "com.garvevo.adtechmobile.ad_config"
        private const val CACHE_TTL_MS = 60L * 60L * 1000L
        private const val TIMEOUT_MS = 15000

        val instance: AdConfigCache by lazy { AdConfigCache() }
    }
}
