// Stand-in for Instance.setDepth(int), absent from javaswf 2.0.1 (which is on the classpath); lives in
// javaswf's package to reach the instance's depth.
package com.anotherbigidea.flash.movie;

/**
 * Moves a placed instance to another depth.
 */
public class Instances {

    private Instances() {
    }

    public static void setDepth(Instance instance, int depth) {
        instance.depth = depth;
    }
}
