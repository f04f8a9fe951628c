/*
 * Lets a PriorityHeap store on each node its owning heap and array slot.
 */
package app.queue;

public interface HeapNode {

   void setIndex(int index);

   void setHeap(PriorityHeap<?> heap);

   PriorityHeap<?> getHeap();

   int getIndex();
}
