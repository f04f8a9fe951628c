/*
 * Wraps the continuation given at construction: C returns true, and R and f both convert the
 * result with y6.c_2.j against that continuation, R passing it to the continuation's a and f to
 * e_2.b.
 */
package app.queue;

import app.queue.e_2;

public class ResumableCoroutine<T> extends y6.a_2<T> implements i6.d_2 {

   public final g6.d_2<T> continuation;

   public ResumableCoroutine(g6.f_2 context, g6.d_2<? super T> continuation) {
      super(context, true);
      this.continuation = (g6.d_2<T>)continuation;
   }

   @Override
   public final boolean C() {
      return true;
   }

   @Override
   public void R(Object result) {
      g6.d_2<T> cont = this.continuation;
      cont.a(y6.c_2.j(result, cont));
   }

   @Override
   public void f(Object result) {
      e_2.b(
              f3.l_2.m(this.continuation),
              y6.c_2.j(result, this.continuation),
              null,
              2);
   }
}
