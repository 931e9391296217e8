// Stand-in for RoboPods' one-argument callback (org.robovm.pods).
package org.robovm.pods;

@FunctionalInterface
public interface Callback1<T> {
    void invoke(T value);
}
