/*
 * Binary min-heap in a growable array, ordered by each node's compareTo with the smallest at slot
 * 0. Moves go through swap, which rewrites both nodes' indexes, so a node's getIndex follows it
 * and can be handed to removeAt.
 */
package app.queue;

import java.util.Arrays;

import y6.d0_2;

public class PriorityHeap<T extends HeapNode & Comparable<? super T>> {
   public T[] items;

   public volatile int _size = 0;

   /**
    * Nodes must be d0_2.a_2 instances or the cast fails. Storage starts at 4 slots and doubles
    * when full, so a fifth insert copies 4 slots into 8.
    */
   public final void insert(T node) {
      d0_2.a_2 task = (d0_2.a_2) node;
      task.setHeap(this);
      HeapNode[] items = this.items;
      if (items == null) {
         items = new HeapNode[4];
         this.items = (T[]) items;
      } else if (_size >= items.length) {
         Object[] copy = Arrays.copyOf(items, _size * 2);
         z.d_2.j(copy, "java.util.Arrays.copyOf(this, newSize)");
         items = (HeapNode[]) copy;
         this.items = (T[]) items;
      }

      int index = this._size;
      this._size = index + 1;
      items[index] = node;
      task.b = index;
      this.siftUp(index);
   }

   public final T peek() {
      T[] items = this.items;
      // Returns null before the first insert, and after the heap empties because removeAt clears
      // freed slots.
      return items != null ? items[0] : null;
   }

   /**
    * index must be below the current size. Removing slot 1 of five moves the node from slot 4 into
    * it, then sifts that node up or down; the removed node ends with no heap and index -1.
    */
   public final T removeAt(int index) {
      T[] items = this.items;
      this._size--;
      // Move the removed node to the end, then restore the heap order for the node put in its place.
      if (index < this._size) {
         this.swap(index, this._size);
         int parent = (index - 1) / 2;
         if (index > 0 && ((Comparable) items[index]).compareTo(items[parent]) < 0) {
            this.swap(index, parent);
            this.siftUp(parent);
         } else {
            while (true) {
               int child = 2 * index + 1;
               if (child >= this._size)
                  break;

               T[] current = this.items;
               int right = child + 1;
               if (right < this._size && ((Comparable) current[right]).compareTo(current[child]) < 0) {
                  child = right;
               }

               if (((Comparable) current[index]).compareTo(current[child]) <= 0)
                  break;

               this.swap(index, child);
               index = child;
            }
         }
      }

      HeapNode removed = items[this._size];
      removed.setHeap(null);
      removed.setIndex(-1);
      items[this._size] = null;
      return (T) removed;
   }

   public final void siftUp(int i) {
      int parent;
      for (; i > 0; i = parent) {
         T[] items = this.items;
         parent = (i - 1) / 2;
         // Stops at the first parent no larger than the node, so equal keys do not move.
         if (((Comparable) items[parent]).compareTo(items[i]) <= 0) {
            return;
         }
         this.swap(i, parent);
      }
   }

   public final void swap(int i, int j) {
      T[] a = items;
      T first = a[j];
      T second = a[i];
      a[i] = first;
      a[j] = second;

      first.setIndex(i);
      second.setIndex(j);
   }
}
