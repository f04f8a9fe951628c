/*
 * Bounded ring-buffer queue whose head, tail and two flag bits share one long changed by
 * compare-and-set, so adding claims a slot by moving the tail and removing takes one by moving the
 * head. next() sets the copy bit, after which adds here return 1 and removals return REMOVED, and
 * installs a copy of double capacity in _next. Slots claimed but not yet written are copied as
 * IndexMarker placeholders, which the late addLast fills by walking the _next chain. close sets
 * the closed bit, after which addLast returns 2.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class LockFreeQueue<E> {

   /**
    * Returned by removeFirstOrNull instead of an element whenever the copy bit is set.
    */
   public static final kotlinx.coroutines.internal.Symbol REMOVED = new kotlinx.coroutines.internal.Symbol("REMOVE_FROZEN");

   public static final AtomicReferenceFieldUpdater nextUpdater;
   public static final AtomicLongFieldUpdater stateUpdater;

   /**
    * The larger copy built by next(); it is written only by a compare-and-set from null, so it is
    * set at most once.
    */
   public volatile Object _next;
   // _state packs head (bits 0-29) and tail (bits 30-59); bit 60 marks the queue as being
   // copied into a larger one, bit 61 marks it as closed.
   public volatile long _state;
   public final int capacity;
   public AtomicReferenceArray array;
   public final int mask;
   public final boolean singleConsumer;

   /**
    * Placeholder put in a copy for a slot not yet written when next() copied it; index is that
    * slot's counter value, matched later against the tail in addLast.
    */
   public static final class IndexMarker {
      public final int index;

      public IndexMarker(int index) {
         this.index = index;
      }
   }

   static {
      nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
              LockFreeQueue.class,
              Object.class,
              "_next"
      );
      stateUpdater = AtomicLongFieldUpdater.newUpdater(
              LockFreeQueue.class,
              "_state"
      );
   }

   public LockFreeQueue(int capacity, boolean singleConsumer) {
      this.capacity = capacity;
      this.singleConsumer = singleConsumer;
      this.mask = capacity - 1;
      this._next = null;
      this._state = 0L;
      this.array = new AtomicReferenceArray(capacity);

      // Capacity must be a power of two whose mask fits in 30 bits.
      boolean maskInRange = false;
      boolean powerOfTwo = false;
      if (mask <= 1073741823) {
         maskInRange = true;
      }

      if (maskInRange) {
         // capacity & mask is zero only for powers of two: 8 & 7 = 0 passes, 6 & 5 = 4 fails.
         if ((capacity & mask) == 0) {
            powerOfTwo = true;
         }

         if (powerOfTwo) {
            return;
         }

         throw new IllegalStateException("Check failed.".toString());
      } else {
         throw new IllegalStateException("Check failed.".toString());
      }
   }

   /**
    * Returns 0 when the element is stored, 2 when the closed bit is set, and 1 when the copy bit
    * is set or no slot can be used.
    */
   public final int addLast(E element) {
      while (true) {
         long state = _state;
         if ((0x3000000000000000L & state) != 0) {
            return (0x2000000000000000L & state) != 0 ? 2 : 1;
         }
         int head = (int)((0x3fffffffL & state) >> 0);
         int tail = (int)((0xfffffffc0000000L & state) >> 30);

         // Two slots always stay free, so at most capacity - 2 elements fit: with capacity 8 and
         // head 0, tail 6 gives (6 + 2) & 7 = 0, equal to head, and the add is refused.
         if ((tail + 2 & mask) == (head & mask))
            return 1;

         // With several consumers a non-null tail slot can be one whose removal already moved the
         // head but not yet cleared it; queues of 1024 or more that are at most half full retry,
         // others give up with 1.
         if (!singleConsumer)
            if (array.get(tail & mask) != null) {
               if (capacity >= 1024) {
                  if (((tail - head) & 0x3fffffff) <= (capacity >> 1)) {
                     continue;
                  }
               }
               return 1;
            }
         int newTail = tail + 1 & 0x3fffffff;

         // Only the tail bits change; the flags and head are kept, and a failed compare-and-set
         // re-reads the state.
         if (stateUpdater.compareAndSet(
                 this,
                 state,
                 state & 0xf00000003fffffffL | (long) newTail << 30)
         ) {
            array.set(tail & mask, element);
            LockFreeQueue<E> cur = this;

            // Also store the element in any larger copies that replaced this queue meanwhile.
            while ((cur._state & 0x1000000000000000L) != 0) {
               // Only a marker carrying this exact tail value is overwritten; anything else ends
               // the walk.
               cur = cur.next();
               Object slot = cur.array.get(cur.mask & tail);
               if (slot instanceof IndexMarker && ((IndexMarker) slot).index == tail) {
                  cur.array.set(
                          cur.mask & tail,
                          element
                  );
               } else {
                  cur = null;
               }
               if (cur == null) {
                  break;
               }
            }

            return 0;
         }
      }
   }

   /**
    * Returns true if the closed bit is or becomes set, false without changing anything if the copy
    * bit is already set.
    */
   public final boolean close() {
      long state;
      do {
         state = _state;
         if ((state & 0x2000000000000000L) != 0) {
            return true;
         }

         if ((state & 0x1000000000000000L) != 0) {
            return false;
         }
      } while (!stateUpdater.compareAndSet(this, state, state | 0x2000000000000000L));

      return true;
   }

   public final boolean isEmpty() {
      long state = _state;
      int head = (int)((0x3fffffffL & state) >> 0);

      int tail = (int)((0xfffffffc0000000L & state) >> 30);
      return head == tail;
   }

   /**
    * Several threads may build copies at once; only the first compare-and-set into _next wins, and
    * every caller returns that winner.
    */
   public final LockFreeQueue<E> next() {
      while (true) {
         long state = _state;
         // The copy bit makes every later add or removal here fail its compare-and-set, so head
         // and tail hold still while the slots are copied.
         if ((state & 0x1000000000000000L) == 0) {
            long frozen = state | 0x1000000000000000L;
            if (!stateUpdater.compareAndSet(this, state, frozen)) {
               continue;
            }
            state = frozen;
         }

         while (true) {
            LockFreeQueue<E> existing = (LockFreeQueue<E>) _next;

            if (existing != null)
               return existing;

            LockFreeQueue<E> fresh = new LockFreeQueue<E>(capacity * 2, singleConsumer);
            int head = (int)((0x3fffffffL & state) >> 0);
            int tail = (int)((0xfffffffc0000000L & state) >> 30);

            while (true) {
               // Each slot keeps its counter position in the bigger array: old capacity 4, head 6,
               // tail 8 moves old slots 2 and 3 into new slots 6 and 7.
               int index = head & mask;
               if (index == (mask & tail)) {
                  break;
               }
               Object element = array.get(index);
               if (element == null) {
                  element = new IndexMarker(head);
               }

               fresh.array.set(fresh.mask & head, element);

               head++;
            }

            // The copy keeps head, tail and the closed bit but not the copy bit, so it accepts
            // adds and removals.
            fresh._state = state & 0xefffffffffffffffL;
            nextUpdater.compareAndSet(this, null, fresh);
         }
      }
   }

   /**
    * Returns the head element, null when empty or when the head slot is not ready, or REMOVED when
    * the copy bit is set.
    */
   public final Object removeFirstOrNull() {
      long newHead;
      Object element;
      while (true) {

         long state = _state;

         if ((state & 0x1000000000000000L) != 0) {
            return REMOVED;
         }

         int head = (int)((state & 0x3fffffffL) >> 0);

         int tail = (int)((0xfffffffc0000000L & state) >> 30);
         if ((head & mask) == (tail & mask)) {
            return null;
         }
         element = array.get(head & mask);
         // null means addLast claimed the slot but has not stored into it; several consumers spin
         // until it appears, a single consumer reports nothing.
         if (element == null) {
            if (singleConsumer) {
               return null;
            }
            continue;
         }
         if (element instanceof IndexMarker) {
            return null;
         }

         newHead = (long)((head + 1) & 0x3fffffff) << 0;

         if (stateUpdater.compareAndSet(this, state, state & ~0x3fffffffL | newHead)) {
            array.set(head & mask, null);
            return element;
         }
         // A single consumer keeps the element it read, since only flag or tail changes can have
         // failed its compare-and-set, and finishes the head move below.
         if (singleConsumer)
            break;
      }

      // The single consumer owns the head: advance it here or in the copy that replaced this queue.
      LockFreeQueue<E> cur = this;
      while (true) {
         long state = cur._state;

         int head = (int)((state & 0x3fffffffL) >> 0);

         // Once the copy bit is set, the same head move is applied in the copy, which holds the
         // element at the same counter position.
         if ((state & 0x1000000000000000L) != 0) {
            cur = cur.next();
         } else {
            if (!stateUpdater.compareAndSet(cur, state, state & ~0x3fffffffL | newHead)) {
               continue;
            }

            cur.array.set(cur.mask & head, null);
            cur = null;
         }
         if (cur == null) {
            return element;
         }
      }
   }
}
