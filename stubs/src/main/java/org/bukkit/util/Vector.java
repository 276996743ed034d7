// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.util;

/** A mutable 3D vector; the changing methods return this vector. */
public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getZ() { return z; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public double lengthSquared() { return x * x + y * y + z * z; }

    public Vector normalize() {
        double length = Math.sqrt(lengthSquared());
        x /= length;
        y /= length;
        z /= length;
        return this;
    }

    public double dot(Vector other) { return x * other.x + y * other.y + z * other.z; }
}
