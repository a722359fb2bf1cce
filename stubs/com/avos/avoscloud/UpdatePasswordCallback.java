/* Stand-in for the LeanCloud SDK's password change callback (see AVOSCloud). */
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
