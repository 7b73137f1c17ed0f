/*
 * Scene component that creates and owns Frame objects: createFrame builds a frame from a string
 * and keeps it in a list, and dispose disposes every kept frame before dropping the list.
 */
package com.zendetix.adhesive.animation;

import com.zendetix.adhesive.core.Node;
import com.zendetix.adhesive.scene.SceneComponent;

import java.util.ArrayList;
import java.util.List;

public final class FrameGroup extends SceneComponent {
    private List<Frame> frames = new ArrayList<>();

    public final Frame createFrame(String string) {
        Frame frame = new Frame(string);
        this.frames.add(frame);
        return frame;
    }

    @Override
    public final void attachTo(Node node) {
        super.bind((Object) this);
    }

    @Override
    public final void notifyEvent(Object object) {
    }

    @Override
    public final void dispose() {
        for (Frame frame : this.frames) {
            frame.dispose();
        }
        this.frames.clear();
        // Nulling the list means a createFrame call after dispose throws NullPointerException.
        this.frames = null;
    }
}
