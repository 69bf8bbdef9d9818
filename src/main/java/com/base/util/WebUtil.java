/*
 * Builds request signatures from parameter sets and JSON bodies: values are ordered by key, joined
 * as key=value pairs ending in a secret pair, and hashed with MD5 or SHA-256 as uppercase or
 * lowercase hex. The JSON signers first flatten nested objects and arrays into one sorted map of
 * dotted and indexed keys, using JsonParseData as a work list that pairJsonObjectToStringMap
 * drains. Most signers write the signature back into the caller's map or JSON object under a sign
 * field, so that container must be mutable. productSign gives a shorter MD5-based token, and
 * ResultCallback declares a success and error callback pair.
 */
package com.base.util;

import com.base.util.encrypt.MD5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {

    /**
     * Signs with the default sign key pair and the field name "sign" by delegating to the
     * four-argument overload.
     */
    public static void encrypt(Map<String, String> paireList) {
        encrypt(paireList, "key", "YOUR_MD5_SIGN_KEY");
    }

    public static void encrypt(Map<String, String> paireList, String signKey, String signValue) {
        encrypt(paireList, signKey, signValue, "sign");
    }

    /**
     * Returns without signing if the map or any of the three names is null or blank. Keys sort by
     * String.compareTo, so uppercase sorts before lowercase ("B" before "a"). For {b=2, a=1} with
     * key=K the hashed text is "a=1&b=2&key=K". A value already stored under signName is hashed
     * like any other key before being overwritten, and a null value is appended as the text
     * "null".
     */
    public static void encrypt(Map<String, String> paireList, String signKey, String signValue, String signName) {
        if (paireList == null || StringUtil.isBlank(signKey) || StringUtil.isBlank(signValue) || StringUtil.isBlank(signName)) {
            return;
        }

        List<String> orders = new ArrayList<>(paireList.keySet());
        Collections.sort(orders, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        Iterator<String> iterator = orders.iterator();

        String paireKey;
        StringBuilder paramString = new StringBuilder();
        while (iterator.hasNext()) {
            paireKey = iterator.next();
            paramString.append(paireKey).append("=").append(paireList.get(paireKey)).append("&");
        }

        paramString.append(signKey).append("=").append(signValue);

        String stringSignTemp = paramString.toString();
        // Uppercasing here makes the stored signature uppercase hex, unlike the SHA-256 signers
        // below, which lowercase theirs.
        String sign = MD5Util.getMD5String(stringSignTemp).toUpperCase();

        paireList.put(signName, sign);
    }


    /**
     * Returns the same object it was given, so calls can be chained; a null object is returned
     * untouched, and a put error is printed rather than thrown.
     */
    public static JSONObject putJsonParam(JSONObject paireList, String key, Object value) {
        try {
            if (paireList != null) {
                paireList.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paireList;
    }

    /**
     * A null string is stored as "" so the key is still present in the object.
     */
    public static JSONObject putJsonParam(JSONObject paireList, String key, String value) {
        return putJsonParam(paireList, key, (Object) (value == null ? "" : value));
    }

    public static void encryptSHA256(JSONObject paireList) {
        encryptSHA256(paireList, "secret", "YOUR_SHA256_SECRET");
    }

    public static void encryptSHA256(JSONObject paireList, String signKey, String signValue) {
        encryptSHA256(paireList, signKey, signValue, "sign");
    }

    /**
     * Only the object and signKey are checked for null. The flattened map is already sorted, so
     * the joined text follows key order, e.g. {"a":1,"b":{"c":2}} with secret=S hashes
     * "a=1&b.c=2&secret=S". putOpt replaces any existing signName value.
     */
    public static void encryptSHA256(JSONObject paireList, String signKey, String signValue, String signName) {
        if (paireList == null || signKey == null) {
            return;
        }

        SortedMap<String, String> paireStrList = pairJsonObjectToStringMap(paireList);
        StringBuilder paramString = new StringBuilder();
        if (paireStrList != null) {
            for (Map.Entry<String, String> paire : paireStrList.entrySet()) {
                paramString.append(paire.getKey()).append("=").append(paire.getValue()).append("&");
            }
        }
        paramString.append(signKey).append("=").append(signValue);

        String stringSignTemp = paramString.toString();

        String sign = tryHashStringSha256(stringSignTemp).toLowerCase();

        LogUtil.d("SHA256_JSON_after:" + sign);

        try {
            paireList.putOpt(signName, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes a signature for a response-style object without storing it. The "data" field is
     * expected to hold a JSON string: it is parsed, stripped of its own "sign", and put back as an
     * object, so the caller's object is modified and its fields are signed under keys like
     * "data.id". If "data" is missing or not a string, the error is logged and the object is
     * signed as it is.
     */
    public static String encryptSHA256ReturnSign(JSONObject paireList, String signKey, String signValue) {
        if (paireList == null || signKey == null) {
            return "";
        }

        try {
            JSONObject object = new JSONObject(paireList.getString("data"));
            if(object.has("sign")){
                object.remove("sign");
            }

            paireList.put("data", object);

        } catch (org.json.JSONException e) {
            LogUtil.d("checkPurchasedItemsReturn_JSON_exchange_error:" + e.getMessage());
        }

        SortedMap<String, String> paireStrList = pairJsonObjectToStringMap(paireList);
        StringBuilder paramString = new StringBuilder();
        if (paireStrList != null) {
            for (Map.Entry<String, String> paire : paireStrList.entrySet()) {
                // Blank values are left out of the signed text here, while encryptSHA256 includes
                // them.
                if(StringUtil.isBlank(paire.getValue())){
                    continue;
                }
                paramString.append(paire.getKey()).append("=").append(paire.getValue()).append("&");
            }
        }
        paramString.append(signKey).append("=").append(signValue);

        String stringSignTemp = paramString.toString();

        String sign = tryHashStringSha256(stringSignTemp).toLowerCase();

        LogUtil.d("checkPurchasedItemsReturn_JSON_after:" + sign);

        return sign;
    }

    /**
     * Work list for flattening JSON: scalar values go straight into the sorted key map, while
     * nested objects and arrays wait on stacks with their key prefix until
     * pairJsonObjectToStringMap expands them.
     */
    static class JsonParseData {
        SortedMap<String, String> stringPair = new TreeMap<>(new Comparator<String>() {


            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        Stack<JsonObjStackData> jsonObjectStack = new Stack<>();
        Stack<JsonArrayStackData> jsonArrayStack = new Stack<>();

        /**
         * Null keys or values are dropped, and a repeated key replaces the earlier value.
         */
        public JsonParseData add(String key, String value) {
            if (key != null && value != null) {
                stringPair.put(key, value);
            }
            return this;
        }

        public JsonParseData add(String key, JSONObject job) {
            if (job != null) {
                jsonObjectStack.push(new JsonObjStackData(key, job));
            }
            return this;
        }

        public JsonParseData add(String key, JSONArray jar) {
            if (jar != null) {
                jsonArrayStack.push(new JsonArrayStackData(key, jar));
            }
            return this;
        }

        /**
         * Moves everything out of other: its stacks are popped empty and pushed here, which
         * reverses their order. Order does not affect the result, because every value ends up in
         * the sorted map.
         */
        public JsonParseData add(JsonParseData other) {
            if (other != null) {
                stringPair.putAll(other.stringPair);
                while (!other.jsonObjectStack.isEmpty()) {
                    JsonObjStackData jsonObjStackData = other.jsonObjectStack.pop();
                    if (jsonObjStackData != null) {
                        jsonObjectStack.push(jsonObjStackData);
                    }
                }

                while (!other.jsonArrayStack.isEmpty()) {
                    JsonArrayStackData jsonArrayStackData = other.jsonArrayStack.pop();
                    if (jsonArrayStackData != null) {
                        jsonArrayStack.push(jsonArrayStackData);
                    }
                }

            }
            return this;
        }

        public Stack<JsonArrayStackData> getJsonArrayStack() {
            return jsonArrayStack;
        }

        public Stack<JsonObjStackData> getJsonObjectStack() {
            return jsonObjectStack;
        }

        public SortedMap<String, String> getStringPair() {
            return stringPair;
        }

        static class JsonArrayStackData {
            String key;
            JSONArray jsonArray;

            public JsonArrayStackData(String key, JSONArray jsonArray) {
                // A null key becomes "" so the prefix logic in getJsonArrayPair never sees null.
                this.key = key == null ? "" : key;
                this.jsonArray = jsonArray;
            }

            public JSONArray getJsonArray() {
                return jsonArray;
            }

            public String getKey() {
                return key;
            }
        }

        static class JsonObjStackData {
            String key;
            JSONObject jsonObject;

            public JsonObjStackData(String key, JSONObject jsonObject) {
                this.key = key == null ? "" : key;
                this.jsonObject = jsonObject;
            }

            public JSONObject getJsonObject() {
                return jsonObject;
            }

            public String getKey() {
                return key;
            }
        }
    }

    /**
     * Starts from the root with an empty prefix, so top-level keys have no dot. Each pass expands
     * at most one pending object and one pending array and merges the resulting values and new
     * stacks back in. The loop ends once both stacks are empty. A null root gives a null map,
     * which callers test for.
     */
    private static SortedMap<String, String> pairJsonObjectToStringMap(
            JSONObject job) {

        JsonParseData jsonParseData = getJsonObjectPair("", job);
        boolean pairFinish = false;
        // Flatten nested objects and arrays until both stacks are drained
        do {
            if (jsonParseData == null
                    || (jsonParseData.getJsonObjectStack().isEmpty() && jsonParseData.getJsonArrayStack().isEmpty())) {
                pairFinish = true;
                continue;
            }

            if (!jsonParseData.getJsonObjectStack().isEmpty()) {
                JsonParseData.JsonObjStackData jsonObjStackData = jsonParseData.getJsonObjectStack().pop();
                if (jsonObjStackData != null) {
                    jsonParseData.add(getJsonObjectPair(jsonObjStackData.getKey(), jsonObjStackData.getJsonObject()));
                }
            }


            if (!jsonParseData.getJsonArrayStack().isEmpty()) {
                JsonParseData.JsonArrayStackData jsonArrayStackData = jsonParseData.getJsonArrayStack().pop();
                if (jsonArrayStackData != null) {
                    jsonParseData.add(getJsonArrayPair(jsonArrayStackData.getKey(), jsonArrayStackData.getJsonArray()));
                }
            }

        } while (!pairFinish);

        SortedMap<String, String> _pair = null;
        if (jsonParseData != null) {
            _pair = jsonParseData.getStringPair();
        }

        return _pair;
    }


    /**
     * Adds a dot after a non-empty prefix, so prefix "data" and key "id" give "data.id". Scalars
     * are stored via toString, while nested objects and arrays are queued under the longer key for
     * later passes.
     */
    private static JsonParseData getJsonObjectPair(String prefix, JSONObject job) {

        if (job == null) {
            return null;
        }

        if (prefix == null) {
            prefix = "";
        }
        if (prefix.length() > 0 && !prefix.endsWith(".")) {
            prefix = prefix + ".";
        }

        JsonParseData parseData = new JsonParseData();
        Iterator<String> it = job.keys();
        while (it.hasNext()) {
            String jsonKey = it.next();
            Object value = job.opt(jsonKey);
            String temPrefix = prefix + jsonKey;
            if (value == null) {
                continue;
            }

            if (value instanceof JSONObject) {
                parseData.add(temPrefix, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                parseData.add(temPrefix, (JSONArray) value);
            } else {
                try {
                    parseData.add(temPrefix, value.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        }
        return parseData;
    }

    /**
     * Strips one trailing dot so indexes attach directly: prefix "items" gives "items[0]",
     * "items[1]". An object at index 0 later yields keys like "items[0].name". Unlike object
     * fields, empty strings in arrays are skipped.
     */
    private static JsonParseData getJsonArrayPair(String prefix,
                                                  JSONArray jar) {

        if (jar == null) {
            return null;
        }

        if (prefix == null) {
            prefix = "";
        }

        if (prefix.length() > 0 && prefix.trim().endsWith(".")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }

        JsonParseData parseData = new JsonParseData();
        int length = jar.length();
        for (int i = 0; i < length; i++) {
            String temPrefix = prefix + "[" + i + "]";
            Object value = jar.opt(i);
            if (value == null) {
                continue;
            }

            if (value instanceof JSONObject) {
                parseData.add(temPrefix, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                parseData.add(temPrefix, (JSONArray) value);
            } else {
                if (value instanceof String && ((String) value).length() == 0) {
                    continue;
                }
                try {
                    parseData.add(temPrefix, value.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return parseData;
    }

    /**
     * Hashes the UTF-8 bytes of the input. Returns null if SHA-256 or UTF-8 is not available.
     */
    private static String tryHashStringSha256(String input) {
        try {

            MessageDigest hash = MessageDigest.getInstance("SHA-256");
            hash.reset();
            hash.update(input.getBytes("UTF-8"));
            byte[] hashedBytes = hash.digest();
            return bytesToHex(hashedBytes);
        } catch (NoSuchAlgorithmException nsae) {
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each byte becomes two uppercase hex digits from its high and low nibbles. Masking with 0xFF
     * turns the signed byte -1 into 255, giving "FF" rather than a negative index.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        char[] hex = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hex[j * 2] = HEX_ARRAY[v >>> 4];
            hex[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        String result = new String(hex);
        return result;
    }

    /**
     * Concatenates the parts, skipping nulls and any part equal to "null" in any case, then keeps
     * characters 8 through 23 of the 32-character lowercase MD5 hex, a 16-character token. Passing
     * "a", null, "b" hashes "ab".
     */
    public static String productSign(String... productSign) {
        StringBuilder sb = new StringBuilder();
        for (String s : productSign) {
            if (s != null && !"null".equalsIgnoreCase(s)) {
                sb.append(s);
            }
        }
        return getMD5String(sb.toString()).substring(8, 24);
    }

    /**
     * Encodes with the platform default charset, so non-ASCII input may hash differently on other
     * platforms.
     */
    private static String getMD5String(String plainText) {
        MessageDigest messageDigest = getMessageDigest();
        messageDigest.update(plainText.getBytes());
        // 获得摘要
        byte[] bytes = messageDigest.digest();
        String str = toHexString(bytes);
        return str;
    }

    private static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Lowercase digits, so getMD5String and productSign produce lowercase hex, unlike bytesToHex.
     */
    private static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexChar[(bytes[i] & 0xf0) >>> 4]); // 取字节中高 4 位的数字转换
            sb.append(hexChar[bytes[i] & 0x0f]); // 取字节中低 4 位的数字转换
        }
        return sb.toString();
    }

    /**
     * Callback pair for a request outcome: onError receives the URL, a return code and a reason,
     * and onSucceed receives the result value.
     */
    public interface ResultCallback {

        void onError(String url, int returnCode, String reason);

        void onSucceed(String value);
    }


}
