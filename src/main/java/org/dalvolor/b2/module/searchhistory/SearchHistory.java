/*
 * Holds one search entry as a LitePal-persisted record, with an id, a time value and the searched
 * text, each exposed through a plain getter and setter.
 */
package org.dalvolor.b2.module.searchhistory;

import org.litepal.crud.LitePalSupport;

public final class SearchHistory extends LitePalSupport {
   private long id;
   private long time;
   private String value;

   public final long getId() {
      return this.id;
   }

   public final long getTime() {
      return this.time;
   }

   public final String getValue() {
      return this.value;
   }

   public final void setId(long id) {
      this.id = id;
   }

   public final void setTime(long time) {
      this.time = time;
   }

   public final void setValue(String value) {
      this.value = value;
   }
}
