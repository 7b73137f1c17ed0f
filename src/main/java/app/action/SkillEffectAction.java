/*
 * Loads an effect description from a stream and, when executed, launches it through one of three
 * BaseActor attack calls for the resolved pair of actors or for each pair drawn from their binding
 * chains. For each pair, applyAllPasses sets equipment, scales a loaded slot value by a level
 * count, decodes a flag word into booleans and picks attackTarget, attack or attackArea. The three
 * callbacks hand the start, mid and end hits to applyToTargets, which runs the matching EffectStep
 * arrays. The Attributes getters expose pool fields that the stream carries only for a non-empty
 * area box or action flag 2.
 */
package app.action;

import game.entity.BindableActor;
import app.effect.EffectStep;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import script.Action;
import d9.HeaderBase;
import app.view.Attributes;
import app.view.BaseActor;
import app.view.Tiered;
import game.data.Equipment;
import game.data.StreamRecord;
import game.data.VariableSlot;
import java.io.DataInputStream;
import java.util.List;

public class SkillEffectAction extends Action implements StreamReadable, Attributes{

    private short actionId;

    private byte targetMode;

    private short baseSlot;

    private byte dataSourceMode;

    private short skillDataIndex;

    private short valueSlot;

    private short flagMask;

    private short actionFlags;

    private short secondaryActionId;

    private int durationValue;

    private byte flagByte;

    private HeaderBase stateData;

    private byte levelSource;

    /**
     * Stays -1 unless the pool block is read; getScore returns it as is.
     */
    private int stateValue = -1;

    private byte extraByte;

    private short primaryPoolId;

    private short secondaryPoolId;

    private short actionCode;

    private short skillIndex;

    /**
     * These are read in start, mid, end order as the last part of readFrom. Each one is run only
     * by its own callback below.
     */
    private EffectStep[] startTargets;
    private EffectStep[] midTargets;
    private EffectStep[] endTargets;

    /**
     * The Attributes getters pick from these pools at random. Each pool stays null when the pool
     * block is absent, and its getter then returns -1.
     */
    private short[] castPool;
    private short[] extraPool;
    private short[] randomPool;
    private short[] valueArray;

    /**
     * The callbacks read the step-array fields when they are invoked, not when they are created,
     * so they see whatever the fields hold at hit time.
     */
    private BaseActor.ActorCallback endCallback = new BaseActor.ActorCallback() {
        @Override
        public void invoke(BaseActor owner, Tiered tiered, BaseActor target) {
            applyToTargets(owner, tiered, target, endTargets, false);
        }
    };
    private BaseActor.ActorCallback midCallback = new BaseActor.ActorCallback() {
        @Override
        public void invoke(BaseActor owner, Tiered tiered, BaseActor target) {
            applyToTargets(owner, tiered, target, midTargets, true);
        }
    };
    /**
     * This is located only when action flag 2 is set. Otherwise it stays null and execute uses the
     * owner as the linked actor.
     */
    private BaseActor linkedEffect;
    private BaseActor.ActorCallback startCallback = new BaseActor.ActorCallback() {
        @Override
        public void invoke(BaseActor owner, Tiered tiered, BaseActor target) {
            applyToTargets(owner, tiered, target, startTargets, false);
        }
    };

    /**
     * One box is shared by every instance, and getSharedState overwrites it on each call. A box
     * returned by getEffect or getSharedState therefore holds only until the next such call on any
     * instance.
     */
    private static HeaderBase sharedState = new HeaderBase();

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Only the start and end passes (checkDistance false) link owner and target both ways
     * (BaseActor.link); the mid pass runs its steps without linking. Action flag 8 also binds the
     * target to the owner, so parts naming a bound actor reach it. A null step array skips the steps.
     */
    private void applyToTargets(BaseActor owner, Tiered tiered, BaseActor target, EffectStep[] steps, boolean checkDistance) {
        if(!checkDistance){
            owner.link(target);
        }

        if(EventOps.hasBits(actionFlags, 8)) owner.addBindingObject(target);

        if (steps != null) {
            for (int i = 0; i < steps.length; i++) {
                steps[i].apply(owner, tiered, target);
            }
        }
    }

    private void applyAllPasses(BaseActor source, BaseActor targetActor){

        // With no skill data the value argument is 0; otherwise it is the source's customData at
        // valueSlot. Action flag 4 is passed as the boolean.
        Equipment gameData = getSkillData(source);

        source.setEquipment(gameData, gameData != null ? (short)source.customData[valueSlot] : 0, EventOps.hasBits(actionFlags, 0x4));

        int baseValue = source.customData[baseSlot];
        int levelValue = getLevelValue(source, targetMode);
        // For example, customData[baseSlot] of 200 and a level count of 150 give 200*150/100 =
        // 300. Integer division drops any remainder.
        int scaledValue = baseValue * levelValue / 100;
        // Target mode 2 keeps the value as computed; every other mode also passes it through
        // scaleByLevel.
        if(targetMode!=2){
            scaledValue = source.scaleByLevel(scaledValue);
        }

        short stateFlags;
        // Action flag 1 takes the state flags from the source at run time; otherwise the loaded
        // flagMask is used.
        if(EventOps.hasBits(actionFlags,0x1)){
            stateFlags = source.getStateFlags();
        }else{
            stateFlags = flagMask;
        }

        boolean flag1 = EventOps.hasBits(stateFlags, 0x1);
        // Bit 0x2 is inverted: a set bit yields false.
        boolean notFlag2 = !EventOps.hasBits(stateFlags, 0x2);
        boolean flag4 = EventOps.hasBits(stateFlags, 0x4);
        boolean flag8 = EventOps.hasBits(stateFlags, 0x8);
        boolean flag16 = EventOps.hasBits(stateFlags, 0x10);
        boolean flag32 = EventOps.hasBits(stateFlags, 0x20);
        boolean flag64 = EventOps.hasBits(stateFlags, 0x40);
        boolean flag128 = EventOps.hasBits(stateFlags, 0x80);
        boolean flag1024 = EventOps.hasBits(stateFlags, 0x400);
        boolean flag256 = EventOps.hasBits(stateFlags, 0x100);
        boolean flag2048 = EventOps.hasBits(stateFlags, 0x800);
        boolean flag4096 = EventOps.hasBits(stateFlags, 0x1000);

        source.setPendingFlags(flagByte);

        // Action flag 2 routes to attackTarget, aimed at the second actor of the pair. Otherwise
        // an empty area box picks attack, and a non-empty one picks attackArea with the source's
        // attributes 7, 8 and 14.
        if(EventOps.hasBits(actionFlags, 0x2)){
            source.attackTarget(this, targetActor, targetMode, scaledValue, baseValue, skillIndex, Short.MIN_VALUE, Short.MIN_VALUE, (short)-0x1, flag1, flag4096, notFlag2, flag4, flag8, flag16, flag32, flag64, flag128, flag256, flag1024, flag2048, startCallback, midCallback, endCallback);

        }else{
            if(stateData.isEmpty()){
                source.attack(levelSource, targetMode, scaledValue, baseValue, skillIndex, startCallback, midCallback, endCallback, flag1, flag4096, notFlag2, flag4, flag8, flag16, flag32, flag64, flag128, flag256, flag1024, flag2048, durationValue);
            }else{
                // attackArea receives flag1024 before flag256, the reverse of the other two calls,
                // plus fixed true and false arguments and a null.
                source.attackArea(this, levelSource, targetMode, scaledValue, baseValue, skillIndex, source.attributes[7], source.attributes[8], source.attributes[14], flag1, flag4096, notFlag2, flag4, flag8, flag16, flag32, flag64, flag128, flag1024, flag256, true, false, flag2048, startCallback, midCallback, endCallback, null, durationValue);
            }
        }
    }

    /**
     * Maps the target mode to a count index: 0 gives 5, 1 gives 7, 2 gives 21, and 3 or 4 give 29.
     * Any other mode returns 0, which makes the base-times-level product 0.
     */
    private int getLevelValue(BaseActor actor, byte mode){
        switch (mode){
            case 0:
                return actor.getCount(5);
            case 1:
                return actor.getCount(7);
            case 2:
                return actor.getCount(21);
            case 3:
                return actor.getCount(29);
            case 4:
                return actor.getCount(29);
        }
        return 0;
    }

    /**
     * In mode 0, skillDataIndex is 1-based and 0 means no data; for example, index 3 reads entry
     * 2. In other modes it names a customData slot whose value is a 0-based index, and a value
     * outside the array gives null.
     */
    private Equipment getSkillData(BaseActor source){
        StreamRecord[] skillDatas = resources.getSkillDatas();
        Equipment skillData;
        if(dataSourceMode==0){
            if(skillDataIndex==0){
                return null;
            }
            skillData = (Equipment) skillDatas[skillDataIndex - 1];
        }else{
            int skillDataIdx = source.customData[skillDataIndex];
            if(skillDataIdx > -1 && skillDataIdx < skillDatas.length){
                skillData = (Equipment) skillDatas[skillDataIdx];
            }else{
                skillData = null;
            }
        }
        return skillData;
    }

    private short[] readShortArray(DataInputStream input) throws Exception {
        // The count is a signed byte, so at most 127 shorts follow.
        int byteCount = (int)input.readByte();
        short[] array = new short[byteCount];
        for (int i = 0; i < byteCount; i++) {
            array[i] = input.readShort();
        }
        return array;
    }

    @Override
    public short getDefense() {
        return primaryPoolId;
    }

    @Override
    public byte getKind() {
        return extraByte;
    }

    @Override
    public short getLevelRequired() {
        // Math.random() is in [0, 1), so multiplying by the length and truncating gives a uniform
        // index from 0 to length-1. The other pool getters below work the same way.
        return (extraPool==null) ? -1 : extraPool[(int)(Math.random() * extraPool.length)];
    }

    @Override
    public short getPrice() {
        return (castPool==null) ? -1 : castPool[(int)(Math.random() * castPool.length)];
    }

    @Override
    public short getAttack() {
        return actionCode;
    }

    @Override
    public byte getRarity() {
        return 1;
    }

    @Override
    public int getScore() {
        return stateValue;
    }

    @Override
    public short getSlot() {
        return secondaryPoolId;
    }

    @Override
    public short getWeight() {
        return (randomPool==null) ? -1 : randomPool[(int)(Math.random() * randomPool.length)];
    }

    @Override
    public short getDurability() {
        return (valueArray==null) ? -1 : valueArray[(int)(Math.random() * valueArray.length)];
    }

    @Override
    public void refresh(BaseActor owner) {
        super.refresh(owner);
        target = locate(owner, actionId);
        if(EventOps.hasBits(actionFlags, 0x2)){
            linkedEffect = locate(owner, secondaryActionId);
        }
    }

    @Override
    public int execute(BaseActor owner) {
        prepare(owner);
        // A located actor is replaced by the owner's replacement for it; with nothing located, the
        // owner itself stands in.
        BaseActor resolvedTarget = (target == null? owner : owner.getReplacement(target));
        BaseActor resolvedLinked = (linkedEffect == null? owner : owner.getReplacement(linkedEffect));

        byte targetBinding = BindableActor.getBindingType(resolvedTarget);
        byte linkedBinding = BindableActor.getBindingType(resolvedLinked);

        List<BaseActor> targetChain = owner.getBindings(targetBinding);
        List<BaseActor> linkedChain = owner.getBindings(linkedBinding);

        // With neither side bound, one pass runs on the resolved pair. Otherwise an empty bound
        // chain cancels the whole action, and the loop runs to the shorter chain's size.
        if(targetBinding==-1 && linkedBinding==-1){
            applyAllPasses(resolvedTarget, resolvedLinked);
        }else{
            // For example, a bound target chain of 3 and a bound linked chain of 2 give count 2,
            // and a bound target chain of 4 alone gives 4.
            int count = 0;
            if(targetBinding!=-1){
                if(targetChain == null || targetChain.size() <= 0){
                    return 0;
                }else if(targetChain.size() > 0){
                    count = targetChain.size();
                }
            }
            if(linkedBinding!=-1){
                if(linkedChain == null || linkedChain.size() <= 0){
                    return 0;
                }else if(count == 0 || count > linkedChain.size()){
                    count = linkedChain.size();
                }
            }
            for (int i = 0; i < count; i++) {
                // count never exceeds a bound chain's size, so get(i) stays within both chains.
                applyAllPasses(targetChain!=null ? targetChain.get(i) : resolvedTarget, linkedChain!=null ? linkedChain.get(i) : resolvedLinked);
            }
        }

        return 0;
    }

    @Override
    public HeaderBase getEffect(int dx, int dy, short mode) {
        // Mirroring and positioning act on the shared copy, so the loaded box is never changed.
        HeaderBase headerBase = getSharedState();
        // Mode 3 mirrors horizontally. For example, x 5 with width 10 becomes x -15, so the box
        // spans -15..-5 instead of 5..15.
        if(mode==3) {
            // mirrored about the actor: the box's right edge becomes its left
            headerBase.x = (short) -(headerBase.x + headerBase.getWidth());
        }
        headerBase.setPosition(dx, dy);
        return headerBase;
    }

    public HeaderBase getSharedState() {
        stateData.copyTo(sharedState);
        return sharedState;
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        actionId = input.readShort();
        targetMode = input.readByte();
        baseSlot = input.readShort();
        dataSourceMode = input.readByte();
        skillDataIndex = input.readShort();
        valueSlot = input.readShort();
        flagMask = input.readShort();
        actionFlags = input.readShort();
        // Action flag 2 decides which field follows: a secondary action id or a level-source byte,
        // never both.
        if (EventOps.hasBits(actionFlags, 2)) {
            secondaryActionId = input.readShort();
        } else {
            levelSource = input.readByte();
        }
        // When bit 512 of flagMask is set, a short index into the system variables follows, and
        // that variable's value at load time becomes skillIndex. resources must therefore already
        // be usable while the action loads.
        if (EventOps.hasBits(flagMask, 512)) {
            short index = input.readShort();
            skillIndex = (short) ((VariableSlot) resources.getSystemVariables()[index]).getValue();
        } else {
            skillIndex = -1;
        }
        durationValue = input.readInt();
        flagByte = input.readByte();
        stateData = new HeaderBase();
        stateData.x = input.readShort();
        stateData.y = input.readShort();
        stateData.width = input.readShort();
        stateData.height = input.readShort();
        // The pool block is present only for a non-empty area box or action flag 2. Its absence
        // leaves the pools null and stateValue at -1.
        if (!stateData.isEmpty() || EventOps.hasBits(actionFlags, 2)) {
            primaryPoolId = input.readShort();
            secondaryPoolId = input.readShort();
            actionCode = input.readShort();
            stateValue = input.readInt();
            extraByte = input.readByte();
            castPool = readShortArray(input);
            extraPool = readShortArray(input);
            randomPool = readShortArray(input);
            valueArray = readShortArray(input);
        }
        startTargets = EffectStep.readArray(input);
        midTargets = EffectStep.readArray(input);
        endTargets = EffectStep.readArray(input);
    }

    @Override
    public void dispose() {
        // The action should not execute after this, because applyAllPasses calls
        // stateData.isEmpty() whenever action flag 2 is clear.
        super.dispose();
        stateData = null;
        castPool = null;
        extraPool = null;
        randomPool = null;
        valueArray = null;
        startTargets = null;
        endTargets = null;
        midTargets = null;
        startCallback = null;
        midCallback = null;
        endCallback = null;
    }

}
