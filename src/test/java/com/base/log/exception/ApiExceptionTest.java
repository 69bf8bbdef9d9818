/*
 * Checks that ApiException.getString renders a throwable as a stack trace with its cause chain,
 * and gives "null throwable" for null. getJsonException builds an exception with code 601 that
 * carries the message and the detail text it was given.
 */
package com.base.log.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiExceptionTest {

    @Test
    public void stackTextAndJsonException() {
        String text = ApiException.getString(new RuntimeException("outer", new IllegalStateException("inner")));
        assertTrue(text.startsWith("java.lang.RuntimeException: outer"));
        assertTrue(text.contains("Caused by: java.lang.IllegalStateException: inner"));
        // The trace includes this test method's own frame.
        assertTrue(text.contains("ApiExceptionTest.stackTextAndJsonException"));
        assertEquals("null throwable", ApiException.getString(null));

        ApiException e = ApiException.getJsonException("bad json", "at line 1");
        assertEquals(601, e.getCode());
        assertEquals("bad json", e.getMsg());
        assertEquals("at line 1", e.getException());
    }
}
