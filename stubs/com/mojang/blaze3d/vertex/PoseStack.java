// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(poses.peek().matrix)));
    }

    public void m_85849_() {
        poses.pop();
    }

    public void m_252880_(float x, float y, float z) {
        poses.peek().matrix.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        poses.peek().matrix.scale(x, y, z);
    }

    /**
     * Holds only a position matrix; Minecraft's Pose also keeps a normal matrix that scaling
     * updates.
     */
    public static final class Pose {
        private final Matrix4f matrix;

        Pose(Matrix4f matrix) {
            this.matrix = matrix;
        }

        public Matrix4f m_252922_() {
            return matrix;
        }
    }
}
