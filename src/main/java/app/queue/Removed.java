package app.queue;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Wraps a node; its toString reads "Removed[" + node + "]".
 */
public final class Removed {
   public final LockFreeLinkedListNode node;

   public Removed(LockFreeLinkedListNode node) {
      this.node = node;
   }

   public String toString() {
      return new StringBuilder("Removed[").append(this.node).append(']').toString();
   }
}
