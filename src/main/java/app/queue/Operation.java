package app.queue;

/**
 * Base for operations applied to a data object. toString gives the simple class name, '@', and the
 * object's hex address.
 */
public abstract class Operation {

   public abstract Object perform(Object data);

   public String toString() {
      return this.getClass().getSimpleName() + '@' + kotlinx.coroutines.DebugStringsKt.getHexAddress(this);
   }
}
