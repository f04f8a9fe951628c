/*
 * Builds JavaScript and runs it in a CustomWebView to highlight, or remove the highlight from, the
 * page element under the last touch. A marked element carries the attribute m_id=ad and keeps its
 * earlier opacity, background color and outline in the alpha, bg and outline attributes. Restoring
 * copies those values back and then removes the marker.
 */
package app.download;

import android.graphics.PointF;

import java.util.Locale;

import app.browser.ui.CustomWebView;

public class WebDomScripts {
    private static final String JS_RESTORE_AD_DOM = "javascript:(function(){try{var dom=document.querySelector('[m_id=ad]');if(dom){%s}}catch(e){alert(e);}})();";
    private static final String JS_SEARCH_AD_DOM = "javascript:(function(){try{ " +
        "var dom=document.querySelector('[m_id=ad]');if(dom){%s}" +
        // 滚动条偏移
        "var sx =document.documentElement.scrollLeft;" +
        "var sy =document.documentElement.scrollTop;" +
        // 触摸点下的元素
        "dom =  document.elementFromPoint(%f-sx, %f-sy);if(dom){%s}}catch(e){alert(e);}})();";

    public static void restoreAdElement(CustomWebView webView) {
        String js = String.format(JS_RESTORE_AD_DOM, "dom.removeAttribute('m_id');dom.style.opacity=dom.getAttribute('alpha');dom.style.backgroundColor=dom.getAttribute('bg');dom.style.outline=dom.getAttribute('outline');");
        webView.evaluateJavascript(js,  null);
    }

    public static void markTouchedAd(CustomWebView webView) {
        PointF point = webView.getTouchDownPoint();
        // Restores any earlier mark first, then marks the element at the touch point converted to
        // page coordinates. For example, touch x 100 with scroll 200 and scale 2 gives 150.
        // Locale.US keeps a decimal point in the numbers so the JavaScript stays valid.
        String js = String.format(Locale.US, JS_SEARCH_AD_DOM
            , "dom.removeAttribute('m_id');dom.style.opacity=dom.getAttribute('alpha');dom.style.backgroundColor=dom.getAttribute('bg');dom.style.outline=dom.getAttribute('outline');"
            , (point.x + webView.getScrollX()) /  webView.getScale()
            , (point.y + webView.getScrollY()) / webView.getScale()
            , "dom.setAttribute('m_id','ad');dom.setAttribute('bg',dom.style.backgroundColor);dom.setAttribute('alpha',dom.style.opacity);dom.setAttribute('outline',dom.style.outline); dom.style.opacity='0.5';dom.style.backgroundColor='#2196F3';dom.style.outline='3px solid red';;");
        webView.evaluateJavascript(js,  null);
    }
}
