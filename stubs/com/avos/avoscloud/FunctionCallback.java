/* Stand-in for the LeanCloud SDK's cloud function callback (see AVOSCloud). */
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
