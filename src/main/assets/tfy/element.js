/* Local stand-in for the translate element loader that the page client serves instead of the
   network copy (BrowserWebViewClient.shouldInterceptRequest): it defines the element's API so the
   page's init callback runs without errors, then calls that callback (googleTranslateElementInit). */
(function () {
  var g = window.google = window.google || {};
  var t = g.translate = g.translate || {};
  t.TranslateElement = t.TranslateElement || function (options, elementId) {
    this.options = options || {};
    this.elementId = elementId;
  };
  t.TranslateElement.InlineLayout = t.TranslateElement.InlineLayout || { SIMPLE: 0, HORIZONTAL: 1, VERTICAL: 2 };
  if (typeof window.googleTranslateElementInit === 'function') {
    window.googleTranslateElementInit();
  }
})();
