/*
 * Holds one node and prints it as Removed[ followed by the node and ].
 */
package app.queue;

import app.queue.h_2;
import text.Strings;

public final class Removed {
   public final h_2 node;

   public Removed(h_2 node) {
      this.node = node;
   }

   public String toString() {
      return Strings.builder("Removed[").append(this.node).append(']').toString();
   }
}
