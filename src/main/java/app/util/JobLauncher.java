package app.util;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Starts a background job written in the Java job form (a SuspendLambda that implements
 * Function2&lt;CoroutineScope, Continuation, Object&gt;, built as new XxxCoroutine(args, null)) from
 * Kotlin code: Kotlin does not take such a Java class where a suspend block is expected
 * (scope.launch(block = ..)), so Kotlin callers write JobLauncher.launch(scope, Dispatchers.IO, job).
 */
public final class JobLauncher {

    private JobLauncher() {
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> job) {
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, job);
    }
}
