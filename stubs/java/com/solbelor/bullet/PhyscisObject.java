/* Stand-in for the physics wrapper (com.solbelor.bullet): holder of one rigid body. */
package com.solbelor.bullet;

import com.solbelor.bullet.dynamics.RigidBody;

public class PhyscisObject {
    public final RigidBody body;

    public PhyscisObject(RigidBody body) {
        this.body = body;
    }
}
