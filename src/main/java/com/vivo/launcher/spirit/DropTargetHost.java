/*
 * Holder into which one DropTarget is installed through setDropTarget.
 */
package com.vivo.launcher.spirit;

public interface DropTargetHost {
    void setDropTarget(DropTarget dropTarget);
}
