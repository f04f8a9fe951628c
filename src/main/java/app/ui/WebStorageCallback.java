/*
 * Receives WebStorage results for WebSitesFragment and, by kind, either asks for the storage usage
 * of each origin or adds origin names to the fragment's list.
 */
package app.ui;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class WebStorageCallback implements ValueCallback {
   public final int kind;
   public final WebSitesFragment owner;

   public void onReceiveValue(Object value) {
      switch (kind) {
         case 0: {
            // Query the storage usage of every origin in the map.
            WebSitesFragment fragment = owner;
            // With kind 0 the value is a map keyed by origin; a null map does nothing, and each
            // usage result goes to a ReceiveValueCallback built for this fragment and that origin.
            Map origins = (Map) value;
            if (origins != null) {
               Set keys = origins.keySet();
               if (keys != null) {
                  Iterator iter = keys.iterator();
                  while (iter.hasNext()) {
                     Object origin = iter.next();
                     WebStorage storage = WebStorage.getInstance();
                     ReceiveValueCallback cb = new ReceiveValueCallback(fragment, origin);
                     storage.getUsageForOrigin(
                             String.valueOf(origin),
                             (ValueCallback) cb
                     );
                  }
               }
            }
            break;
         }

         default: {
            WebSitesFragment fragment = owner;
            // Any other kind reads the value as a set of origin strings and appends each in
            // iteration order; a null set leaves the list and adapter untouched.
            Set<String> keys = (Set) value;
            if (keys != null) {
               Iterator<String> iter = keys.iterator();
               while (iter.hasNext()) {
                  String origin = iter.next();
                  fragment.websites.add(origin);
               }
               // The callback comes after the list was drawn, so the list is told of the new rows.
               fragment.adapter.notifyDataSetChanged();
            }
            break;
         }
      }
   }

   public WebStorageCallback(WebSitesFragment owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }
}
