// Stand-in for RoboPods' two-argument callback (org.robovm.pods).
package org.robovm.pods;

@FunctionalInterface
public interface Callback2<A, B> {
    void invoke(A a, B b);
}
