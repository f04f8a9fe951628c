package app.queue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

/**
 * Delivers the completion result to the stored continuation. afterResume resumes it directly;
 * afterCompletion resumes it through its dispatcher (resumeCancellableWith).
 */
public class ResumableCoroutine<T> extends AbstractCoroutine<T> {

   public final Continuation<T> continuation;

   public ResumableCoroutine(CoroutineContext context, Continuation<? super T> continuation) {
      super(context, true, true);
      this.continuation = (Continuation<T>)continuation;
   }

   @Override
   protected final boolean isScopedCoroutine() {
      return true;
   }

   @Override
   protected void afterResume(Object result) {
      Continuation<T> cont = this.continuation;
      cont.resumeWith(CompletionStateKt.recoverResult(result, cont));
   }

   @Override
   protected void afterCompletion(Object result) {
      DispatchedContinuationKt.resumeCancellableWith(
              IntrinsicsKt.intercepted(this.continuation),
              CompletionStateKt.recoverResult(result, this.continuation),
              null);
   }
}
