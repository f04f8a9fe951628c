package app.queue;

/**
 * Base for operations applied to a data object. toString gives the simple class name, '@', and the
 * value of y6.c_2.f.
 */
public abstract class Operation {

   public abstract Object perform(Object data);

   public String toString() {
      return this.getClass().getSimpleName() + '@' + y6.c_2.f(this);
   }
}
