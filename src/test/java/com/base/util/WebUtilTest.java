/*
 * Checks WebUtil's request signatures against digests that StubServer.hex computes from the
 * expected plain strings. This shows how parameters are sorted, flattened and joined, and which
 * values are left out before hashing.
 */
package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebUtilTest {

    @Test
    public void md5SignOfSortedPairs() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        WebUtil.encrypt(params, "key", "k1");
        // Pairs are sorted by key and joined with "&", the secret is added as key=k1, and the
        // upper-case MD5 of "a=1&b=2&key=k1" is stored under "sign".
        assertEquals(StubServer.hex("MD5", "a=1&b=2&key=k1").toUpperCase(), params.get("sign"));

        Map<String, String> unsigned = new HashMap<>();
        // With a blank secret, no sign is added.
        WebUtil.encrypt(unsigned, "key", " ");
        assertFalse(unsigned.containsKey("sign"));
    }

    @Test
    public void sha256SignOfFlattenedJson() throws Exception {
        JSONObject job = new JSONObject("{\"z\":\"9\",\"b\":{\"c\":1,\"d\":[\"x\",\"\",{\"e\":true}]},\"a\":[[1,2]]}");
        WebUtil.encryptSHA256(job, "secret", "s1", "sig");
        // Nested keys are flattened with "." for objects and [i] for arrays, the empty string at
        // d[1] is dropped, everything is sorted, and the lower-case hex is stored under "sig".
        assertEquals(StubServer.hex("SHA-256", "a[0][0]=1&a[0][1]=2&b.c=1&b.d[0]=x&b.d[2].e=true&z=9&secret=s1"),
                job.getString("sig"));

        JSONObject order = new JSONObject("{\"data\":{\"sign\":\"old\",\"x\":\"1\",\"e\":\"\"},\"t\":\"2\"}");
        // An existing "sign" entry and empty values are left out of the signed text.
        assertEquals(StubServer.hex("SHA-256", "data.x=1&t=2&key=v"), WebUtil.encryptSHA256ReturnSign(order, "key", "v"));
        // A null object gives an empty string.
        assertEquals("", WebUtil.encryptSHA256ReturnSign(null, "key", "v"));
    }

    @Test
    public void productSignSkipsNulls() throws Exception {
        // The null argument and the literal "null" are skipped and the rest are concatenated
        // ("p1100"); the result is MD5 hex characters 8 to 23, 16 in all.
        assertEquals(StubServer.hex("MD5", "p1100").substring(8, 24), WebUtil.productSign("p1", null, "null", "100"));
    }
}
