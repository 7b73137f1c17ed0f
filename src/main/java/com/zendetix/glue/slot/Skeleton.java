/*
 * Builds the runtime pose of a skeleton from its data: bones linked to their parents, slots on
 * their bones, and one instance per constraint, then derives a single update order. updateCache
 * walks the constraints by their order value, queues each one after the bones it reads, and
 * unmarks the descendants of constrained bones so they are queued again after it; the remaining
 * bones follow. Each bone's sorted flag is the shared state that stops a bone being queued twice
 * while sorting. setBonesToSetupPose then restores the bones in resetBones and runs every queued
 * update in order.
 */
package com.zendetix.glue.slot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zendetix.core.lifecycle.Component;
import com.zendetix.glue.slot.attachment.Attachment;
import com.zendetix.glue.slot.attachment.PathAttachment;
import java.util.Iterator;

/**
 * Stores the current pose values for a {@link SkeletonData}.
 */
public final class Skeleton implements Component
{
    final SkeletonData data;
    final Array<Bone> bones;
    final Array<SlotState> slots;
    /**
     * Not final because dispose sets it to null.
     */
    Array<SlotState> drawOrder;
    final Array<IkConstraint> ikConstraints;
    final Array<TransformConstraint> transformConstraints;
    final Array<PathConstraint> pathConstraints;
    /**
     * Bones and constraints in the order their update must run; updateCache rebuilds it.
     */
    final Array<Updatable> updatables = new Array<Updatable>();
    /**
     * Bones whose applied values setBonesToSetupPose copies back from their pose values; only
     * sortIkConstraint adds to it.
     */
    final Array<Bone> resetBones = new Array<Bone>();
    /**
     * May be null; getAttachment searches it before the data's default skin.
     */
    NamedSlot skin;
    /**
     * Starts as opaque white in the constructor.
     */
    final Color color;

    float x, y;
    float scaleX;
    boolean flipX, flipY;

    /**
     * Creates a skeleton with the specified skeleton data.
     */
    public Skeleton (SkeletonData attach)
    {
        if (attach == null)
        {
            throw new IllegalArgumentException("data cannot be null.");
        }
        data = attach;

        //
        // initialize bones
        //
        bones = new Array<Bone>(attach.boneData.size);
        // Parents are fetched by index from bones already built, so boneData must list every
        // parent before its children. Each child is linked into its parent's children as it is
        // created.
        for (BoneData bData : attach.boneData)
        {
            Bone parent = null;
            if (bData.parent != null)
            {
                parent = bones.get(bData.parent.index);
            }
            Bone bone = new Bone(bData, this, parent);
            if (parent != null)
            {
                parent.children.add(bone);
            }
            bones.add(bone);
        }

        //
        // initialize slots
        //
        slots = new Array<SlotState>(attach.slotData.size);
        // drawOrder holds the same slot objects in the same initial order, but it is a separate
        // array, so clearing it in dispose leaves slots intact.
        drawOrder = new Array<SlotState>(attach.slotData.size);
        for (SlotData slotData : attach.slotData)
        {
            Bone bone = bones.get(slotData.boneData.index);
            SlotState slot = new SlotState(slotData, bone);
            slots.add(slot);
            drawOrder.add(slot);
        }

        //
        // initialize ik constraints
        //
        ikConstraints = new Array<IkConstraint>(attach.ikConstraintData.size);
        // Inside this loop, data names each IK constraint's data and shadows the skeleton data
        // field.
        for (IkConstraintData data : attach.ikConstraintData)
        {
            ikConstraints.add(new IkConstraint(data, this));
        }

        //
        // initialize transform constraints
        //
        transformConstraints = new Array<TransformConstraint>(attach.transformConstraintData.size);
        for (TransformConstraintData data : attach.transformConstraintData)
        {
            transformConstraints.add(new TransformConstraint(data, this));
        }

        //
        // init path constraints
        //
        pathConstraints = new Array<PathConstraint>(attach.pathConstraintData.size);
        for (PathConstraintData data : attach.pathConstraintData)
            pathConstraints.add(new PathConstraint(data, this));

        //
        // setup color and cache
        //
        color = new Color(1, 1, 1, 1);
        // Runs last because it reads the bone and constraint arrays filled above.
        updateCache();
    }

    /**
     * Rebuilds the update order: constraints in their order, each after the bones
     * it depends on, followed by all remaining bones.
     */
    private void updateCache()
    {
        // Both lists are rebuilt from scratch and every bone's sorted flag is cleared, so calling
        // this again does not duplicate entries.
        updatables.clear();
        resetBones.clear();

        final Array<Bone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++)
        {
            Bone bone = bones.get(i);
            bone.sorted = false;
        }

        final Array<IkConstraint> ikConstraints = this.ikConstraints;
        final Array<TransformConstraint> transformConstraints = this.transformConstraints;
        final Array<PathConstraint> pathConstraints = this.pathConstraints;
        int ikCount = ikConstraints.size;
        int transformCount = transformConstraints.size;
        int pathCount = pathConstraints.size;
        int constraintCount = ikCount + transformCount + pathCount;


        // For each order value from 0 to constraintCount-1, the first constraint with that order
        // is sorted, searching IK, then transform, then path. For example, an IK constraint of
        // order 0 and a path constraint of order 1 are queued in that order.
        outer:
        for (int i = 0; i < constraintCount; i++)
        {
            for (int ii = 0; ii < ikCount; ii++)
            {
                IkConstraint ikConstraint = ikConstraints.get(ii);
                if (ikConstraint.data.order == i)
                {
                    sortIkConstraint(ikConstraint);
                    continue outer;
                }
            }
            for (int ii = 0; ii < transformCount; ii++)
            {
                TransformConstraint transformConstraint = transformConstraints.get(ii);
                if (transformConstraint.data.order == i)
                {
                    sortTransformConstraint(transformConstraint);
                    continue outer;
                }
            }
            for (int ii = 0; ii < pathCount; ii++)
            {
                PathConstraint pathConstraint = pathConstraints.get(ii);
                if (pathConstraint.data.order == i)
                {
                    sortPathConstraint(pathConstraint);
                    continue outer;
                }
            }
        }
        // Bones that no constraint reached, or that sortReset unmarked, are appended here, each
        // after its parent chain.
        for (int i = 0, n = bones.size; i < n; i++)
        {
            sortBone(bones.get(i));
        }
    }

    private void sortIkConstraint(IkConstraint constraint)
    {
        Bone target = constraint.target;
        // The target and the first constrained bone are queued before the constraint that reads
        // them.
        sortBone(target);

        Array<Bone> constrained = constraint.bones;
        Bone parent = constrained.first();
        sortBone(parent);

        // With more than one constrained bone, the last one is added to resetBones unless
        // updatables.Dv(child) is true for it.
        if (constrained.size > 1)
        {
            Bone child = constrained.peek();
            if (!updatables.Dv(child)) resetBones.add(child);
        }

        updatables.add(constraint);

        // Unmarking the parent's descendants makes the final pass in updateCache append them again
        // after this constraint. The last constrained bone is then marked sorted so that pass
        // skips it.
        sortReset(parent.children);
        constrained.peek().sorted = true;
    }

    private void sortPathConstraint(PathConstraint constraint)
    {
        SlotState slot = constraint.target;
        int slotIndex = slot.data.index;
        Bone slotBone = slot.bone;

        // Path attachments for the target slot are gathered from the current skin, from the
        // default skin when it differs, from every skin in the data, and from the slot's current
        // attachment. The bones of each one are queued before the constraint.
        if (skin != null)
            sortPathConstraintAttachment(skin, slotIndex, slotBone);
        if (data.defaultSkin != null && data.defaultSkin != skin)
            sortPathConstraintAttachment(data.defaultSkin, slotIndex, slotBone);
        for (int i = 0, n = data.skins.size; i < n; i++)
        {
            sortPathConstraintAttachment(data.skins.get(i), slotIndex, slotBone);
        }

        Attachment attachment = slot.attachment;
        if (attachment instanceof PathAttachment)
            sortPathConstraintAttachment(attachment, slotBone);

        Array<Bone> constrained = constraint.bones;
        int boneCount = constrained.size;
        for (int i = 0; i < boneCount; i++)
        {
            sortBone(constrained.get(i));
        }

        updatables.add(constraint);

        // As in sortIkConstraint, descendants of the constrained bones are unmarked so they follow
        // the constraint, while the constrained bones themselves stay marked.
        for (int i = 0; i < boneCount; i++)
            sortReset(constrained.get(i).children);
        for (int i = 0; i < boneCount; i++)
            constrained.get(i).sorted = true;
    }

    private void sortTransformConstraint(TransformConstraint constraint)
    {
        // The target is queued first, then each constrained bone, all ahead of the constraint.
        sortBone(constraint.target);

        Array<Bone> constrained = constraint.bones;
        int boneCount = constrained.size;
        for (int i = 0; i < boneCount; i++)
        {
            sortBone(constrained.get(i));
        }

        updatables.add(constraint);

        for (int i = 0; i < boneCount; i++)
            sortReset(constrained.get(i).children);
        for (int i = 0; i < boneCount; i++)
            constrained.get(i).sorted = true;
    }

    private void sortPathConstraintAttachment(NamedSlot skin, int slotIndex, Bone slotBone)
    {
        // Only entries whose key's slotIndex matches the constraint's slot are used.
        Iterator iterator = skin.values.Dv();
        while (iterator.hasNext())
        {
            ObjectMap.Entry entry = (ObjectMap.Entry) iterator.next();
            if (((NamedSlot.SlotKey) entry.key).slotIndex == slotIndex)
                sortPathConstraintAttachment((Attachment) entry.value, slotBone);
        }
    }

    private void sortPathConstraintAttachment(Attachment attachment, Bone slotBone)
    {
        if (!(attachment instanceof PathAttachment)) return;
        int[] pathBones = ((PathAttachment)attachment).getBoneIndices();
        // Without bone indices, only the slot's bone is queued.
        if (pathBones == null)
            sortBone(slotBone);
        else
        {
            Array<Bone> bones = this.bones;
            // pathBones is a run of groups, each a count followed by that many bone indices. For
            // example, {2, 5, 7, 1, 3} queues bones 5 and 7, then bone 3.
            for (int i = 0, n = pathBones.length; i < n; )
            {
                int nn = pathBones[i++];
                nn += i;
                while (i < nn)
                    sortBone(bones.get(pathBones[i++]));
            }
        }
    }

    private void sortBone(Bone bone)
    {
        // Bones already queued are skipped; otherwise the whole parent chain is queued before the
        // bone itself.
        if (bone.sorted) return;
        Bone parent = bone.parent;
        if (parent != null) sortBone(parent);
        bone.sorted = true;
        updatables.add(bone);
    }

    private void sortReset(Array<Bone> bones)
    {
        // Recursion descends only through bones still marked sorted, so the children of an
        // unmarked bone are left as they are.
        for (int i = 0, n = bones.size; i < n; i++)
        {
            Bone bone = bones.get(i);
            if (bone.sorted) sortReset(bone.children);
            bone.sorted = false;
        }
    }

    /**
     * Copies the pose values of the reset bones into their applied values, then
     * updates everything in the update order.
     */
    public final void setBonesToSetupPose()
    {
        //
        // data arrays
        //
        final Array<Bone> resets = resetBones;
        final Array<Updatable> updates = updatables;

        //
        // current data
        //
        Bone bone;
        int i, n;

        //
        // transform values
        //
        for (i = 0, n = resets.size; i < n; i++)
        {
            bone = resets.get(i);
            bone.ax = bone.x;
            bone.ay = bone.y;
            bone.arotation = bone.rotation;
            bone.ascaleX = bone.scaleX;
            bone.ascaleY = bone.scaleY;
            bone.ashearX = bone.shearX;
            bone.ashearY = bone.shearY;
            bone.appliedValid = true;
        }

        //
        // sorted updates
        //
        for (i = 0, n = updates.size; i < n; i++)
        {
            Updatable update = updates.get(i);
            update.update();
        }
    }

    /**
     * The skeleton's bones. The skeleton's root bone is {@link #bones} index 0.
     */
    public final Array<Bone> getBones()
    {
        return bones;
    }

    /**
     * The skeleton's root bone.
     */
    public final Bone getRootBone()
    {
        // Null for a skeleton with no bones.
        return bones.size == 0 ? null : bones.first();
    }

    /**
     * Finds a bone by comparing each bone's name.
     *
     * @return May be null.
     */
    public final Bone findBone(String boneName)
    {
        if (boneName == null)
        {
            throw new IllegalArgumentException("boneName cannot be null.");
        }

        final Array<Bone> bones = this.bones;

        // A linear scan; when names are duplicated, the first bone in array order is returned.
        for (int i = 0, n = bones.size; i < n; i++)
        {
            Bone bone = bones.get(i);
            if (bone.data.name.equals(boneName))
            {
                return bone;
            }
        }
        return null;
    }

    /**
     * Finds a slot by comparing each slot's name.
     *
     * @return May be null.
     */
    public final SlotState findSlot(String slotName)
    {
        if (slotName == null)
        {
            throw new IllegalArgumentException("slotName cannot be null.");
        }

        final Array<SlotState> slots = this.slots;

        // A linear scan; when names are duplicated, the first slot in array order is returned.
        for (int i = 0, n = slots.size; i < n; i++)
        {
            SlotState slot = slots.get(i);
            if (slot.data.name.equals(slotName))
            {
                return slot;
            }
        }
        return null;
    }

    /**
     * Finds an attachment by slot index and attachment name, looking in the skin first and then in the default skin.
     * Returns null if no attachment is found.
     *
     * @return May be null.
     */
    public final Attachment getAttachment (int slotIndex, String attachmentName)
    {
        if (attachmentName == null)
        {
            throw new IllegalArgumentException("attachmentName cannot be null.");
        }

        // The default skin is consulted only when there is no current skin or it has no match; if
        // both miss, the result is null.
        Attachment attachment = null;
        if (skin != null)
        {
            attachment = skin.lookup(slotIndex, attachmentName);
        }
        if (attachment != null)
        {
            return attachment;
        }
        if (data.defaultSkin != null)
        {
            attachment = data.defaultSkin.lookup(slotIndex, attachmentName);
        }
        return attachment;
    }

    public final Color getColor()
    {
        return color;
    }

    public final void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the skeleton's data name
     */
    @Override
    public final String toString()
    {
        // Falls back to Object's toString when the data has no name.
        return data.name != null ? data.name : super.toString();
    }

    @Override
    public final void dispose()
    {
        // After disposal drawOrder is null. It is emptied first, so a reference taken earlier sees
        // no slots.
        skin = null;
        drawOrder.clear();
        drawOrder = null;
    }
}
