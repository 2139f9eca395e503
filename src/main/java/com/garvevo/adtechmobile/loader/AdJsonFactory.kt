/*
 * Builds the JSON bodies sent for ad requests and ad events. Most keys and several values are
 * produced at run time by decodeString from the data table. buildRequestJson mixes them with the
 * app package name, a UUID from UuidProvider's getOrCreateUuid and the test device identifiers
 * from ADTRequestConfiguration. Both builders wrap their payload in an outer object under the same
 * two decoded keys: the second holds a nested object for requests and a one-element array for
 * events.
 */
package com.garvevo.adtechmobile.loader

import android.content.Context
import com.garvevo.adtechmobile.ADTRequestConfiguration
import org.json.JSONArray
import org.json.JSONObject

object AdJsonFactory {

    // Lookup table read by decodeString
    private val data = intArrayOf(
        105, -127, 86, -91, -11, 14, 6, -14, 16, 3, 5, -3, 23, 7, -7, -9, -6, 17, -10, 9,
        -9, 7, 8, -13, 15, 3, 3, -9, 13, -9, -6, 13, 15, -8, 16, -1, -4, -3, -9, 9, 10, 1, 15, 2, -7, 15, 15, -9,
        23, 11, -1, -4, 10, -2, -9, 21, -12, 11, 5, -3, -3, 10, 5, -11, 23, -3, -14, 15, 5, -12, 5, -11, 13, 1, 5,
        4, -19, 8, 19, -15, 11, 8, 5, -12, 5, -11, 21, -9, 15, -15, -13, 16, 3, -37, 36, -9, 3, -15, 7, -3, 19, -15,
        11, 8, 17, 2, -15, 12, -3, 0, 17, -19, 26, -20, 21, -13, 15, -10, -3, 13, 2
    )

    // Rebuilds a string of (13 - lengthCode) characters, each one derived from the previous via the table
    private fun decodeString(lengthCode: Int, firstChar: Int, tableIndex: Int): String {
        // The first character is firstChar plus 97; lengthCode must stay below 13, since 13 makes
        // the write to bytes[0] throw and larger values make the array size negative.
        var current = firstChar + 97
        // index is bumped before each read, so the first step comes from data[tableIndex + 5], the
        // next from tableIndex + 6, and so on; the table must reach index tableIndex + length + 3.
        var index = tableIndex + 4
        val length = 13 - lengthCode
        val bytes = ByteArray(length)
        var pos = 0
        // With lengthCode 10, length is 3: three bytes are written, two table steps are read, and
        // the loop returns right after the third write.
        while (true) {
            val next = pos + 1
            // toByte keeps only the low 8 bits of current, and ISO-8859-1 maps each byte to the
            // char of the same value, so a value outside 0..255 wraps.
            bytes[pos] = current.toByte()
            index++
            if (next == length) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            // Each table entry is a signed step from the previous character, less 2.
            current = current + data[index] - 2
            pos = next
        }
    }

    /**
     * Builds the request body for one ad type: the type string is chosen first, then the inner
     * object collects type, package name, UUID, one fixed decoded value, the value flag and the
     * test devices, and the outer object wraps it.
     */
    @JvmStatic
    fun buildRequestJson(
        context: Context,
        type: AdType,
        value: Boolean
    ): JSONObject {
        // The else branch passes the same arguments as BANNER, so an AdType without its own branch
        // is requested as a banner.
        val appType = when (type) {
            AdType.BANNER -> decodeString(data[13], data[41], data[94])
            AdType.INTERSTITIAL -> decodeString(data[41], data[22], data[8])
            AdType.NATIVE -> decodeString(data[13], data[28], 80)
            else -> decodeString(data[13], data[41], data[94])
        }

        val uuid = UuidProvider.instance.getOrCreateUuid()

        val testDevice = ADTRequestConfiguration.testDeviceIdentifiers
        // Copy the test device identifiers into an ArrayList
        val testDevicesList = arrayListOf<String>()
        // Only String entries are copied, since filterIsInstance drops other types; an empty
        // collection yields an empty JSON array.
        if(testDevice.size > 0) {
            testDevicesList.addAll(testDevice.filterIsInstance<String>())
        }

        // Create dataset
        val mobileJson = JSONObject().apply {
            put(decodeString(data[6], data[109], data[10]), appType)
            put(decodeString(data[13], data[109], data[109] or 0x63), context.packageName.toString())
            put(decodeString(data[19], -data[113], -data[113] or 0x48), uuid)
            // Key and value both come from decodeString, so this entry does not vary with the
            // call's arguments.
            put(decodeString(data[10], data[24], 48), decodeString(data[6], data[109], data[109] or 0x1b))
            // The caller's value flag is stored as a JSON boolean.
            put(decodeString(data[10], data[78], data[2] - 1), value)
            put("testDevices", JSONArray(testDevicesList))
        }

        val finalRequest = JSONObject().apply {
            // The outer keys are the same two decoded strings buildEventJson uses; only the first
            // key's value differs between the two bodies.
            put(decodeString(data[13], data[107], data[49]), decodeString(data[109], data[6], data[0] - 1))
            put(decodeString(data[19], data[41], data[41] or 0x28), mobileJson)
        }

        return finalRequest
    }

    /**
     * Builds the body for one tracking event: the event maps to a decoded string, which is put
     * with adID into a single-object array under the same outer keys as a request.
     */
    @JvmStatic
    fun buildEventJson(
        event: AdEvent,
        adID: String
    ): JSONObject {
        // Convert event to its string
        val eventString = when (event) {
            // Any AdEvent without its own branch is sent as the literal unknown rather than a
            // decoded string.
            AdEvent.event_click -> decodeString(data[22], data[43], 44)
            AdEvent.event_failToLoad -> decodeString(data[41], data[10], data[10] or 0x32)
            AdEvent.event_request -> decodeString(data[6], data[17], data[35])
            AdEvent.event_load -> decodeString(data[19], data[49], 77)
            AdEvent.event_show -> decodeString(data[19], data[19] shl 1, 33)
            else -> "unknown"
        }

        // A JSONArray holding one object, whereas the request body nests a plain object.
        val dataJson = JSONArray().apply {
            put(JSONObject().apply {
                put("ad_id", adID)
                put(decodeString(data[22], data[75], data[75] or 0x5b), eventString)
            })
        }

        val finalRequest = JSONObject().apply {
            put(decodeString(data[13], data[107], data[49]), decodeString(data[41], data[17], 66))
            put(decodeString(data[19], data[41], data[41] or 0x28), dataJson)
        }

        return finalRequest
    }
}
