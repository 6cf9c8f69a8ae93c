/*
 * Checks UrlUtil.Instance.getUrlParams, which turns the text after '?' (or the whole text when
 * there is none) into a map, and getHtmlData, which wraps a body in a styled page.
 */
package com.pritelor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push and web pages hand their targets over as URL parameters; AppPageDispatch and the web
 * view read them through UrlUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void readsParametersAfterTheQuestionMark() {
        // Only the query part is read, so scheme, host and path add no entries.
        Map<String, String> params = UrlUtil.Instance.getUrlParams("https://service.example/page?shopId=12&type=3");
        assertEquals("12", params.get("shopId"));
        assertEquals("3", params.get("type"));
        assertEquals(2, params.size());
    }

    @Test
    public void dropsKeysWithoutValueAndKeepsTheLastRepeat() {
        // Worked case: x=1 and then x=2 leave "2"; y= (empty value) and z (no '=') are dropped;
        // k=a=b keeps only "a". That leaves x and k.
        Map<String, String> params = UrlUtil.Instance.getUrlParams("a?x=1&y=&z&x=2&k=a=b");
        assertEquals("2", params.get("x"));
        assertEquals("a", params.get("k"));
        assertEquals(2, params.size());
    }

    @Test
    public void withoutQuestionMarkTheWholeTextIsParsed() {
        assertEquals("7", UrlUtil.Instance.getUrlParams("id=7").get("id"));
        // Empty and null input both give an empty map.
        assertTrue(UrlUtil.Instance.getUrlParams("").isEmpty());
        assertTrue(UrlUtil.Instance.getUrlParams(null).isEmpty());
    }

    @Test
    public void htmlDataWrapsTheBodyInTheStyledPage() {
        // The colour argument ends up in the body's style attribute.
        String html = UrlUtil.Instance.getHtmlData("#fff", "<p>hi</p>");
        assertTrue(html.startsWith("<?xml"));
        assertTrue(html.endsWith("<body style=\"max-width: 100%;word-break: break-all;background:#fff\"><p>hi</p></body></html>"));
    }
}
