/*
 * Single-method callback interface; execute takes nothing and returns nothing.
 */
package com.vivo.launcher.classic;

public interface ExecutableAction {
    public abstract void execute();
}
