/*
 * Battle unit whose stats come from a UnitTemplate chosen by attribute 13. Loading runs the base
 * load, resets the target, action, priority and phase fields, binds the template, and then scales
 * all stats from scale value 0. Later writes to property or stat 13 re-scale the stats by the
 * difference between the old and new scale value. Stat writes are clamped to the template's
 * limits. Hit results and a zero in stat 0 move aiState between 0 and 1 unless it is 2. copyFrom
 * rebuilds a creature from another unit's arrays and then re-runs the same setup.
 */
package com.zendetix.adhesive.battle.units;

import com.zendetix.adhesive.battle.data.SkillData;
import com.zendetix.adhesive.battle.data.Stats;
import com.zendetix.adhesive.battle.data.UnitTemplate;
import com.zendetix.adhesive.battle.events.Battle;
import com.zendetix.adhesive.notify.Notifier;

public final class Creature extends UnitBase
{
    /**
     * Must be loaded before setStat, setProperty or applyStat run, since each of them reads it
     * without a null check.
     */
    private UnitTemplate template;
    /**
     * Cached copy of the template's kind, compared in sameAs; it is refreshed whenever
     * loadTemplate runs.
     */
    private byte         kind;

    public Creature(Battle instance)
    {
        super(instance);
    }

    @Override
    public final void loadState(short[] attributes, int[] locX, int[] locY) throws Exception
    {
        // setupState must come first, because applyStat reads the template and the stats array
        // that it prepares. Passing true adds each stat's full scaled value for scale value 0
        // instead of a difference.
        this.setupState(attributes, locX, locY);
        this.applyStat(0, true);
    }

    private void setupState(short[] attributes, int[] locX, int[] locY) throws Exception
    {
        super.loadState(attributes, locX, locY);
        // Attribute 13 selects the template and must be a valid index into Templates.all().
        short id = attributes[13];

        // An existing stats array is kept, so clone and copyFrom keep the stats they copied
        // instead of getting a zeroed array.
        if(this.stats == null)
            this.stats = new int[39];

        this.targetIndex = -1;
        this.actionIndex = -1;

        this.priority = 127;
        this.phase = 0;

        this.loadTemplate(id);

        super.resetFlags();
    }

    private void loadTemplate(short id)
    {
        // The cast throws ClassCastException if the entry is not a UnitTemplate, and an
        // out-of-range id throws ArrayIndexOutOfBoundsException.
        this.template = (UnitTemplate) Templates.all()[id];
        this.kind     = this.template.getKind();

        super.setBaseValue(template.getBaseValue());
    }

    @Override
    public final void updateAlive()
    {
        // Dead creatures skip the base update entirely.
        if(this.isDead() == false)
        {
            super.updateAlive();
        }
    }

    @Override
    public final byte[][] getLayers()
    {
        // Always returns four layers: the header, then three empty arrays rather than null.
        return new byte[][] { this.header, new byte[0], new byte[0], new byte[0]};
    }

    /**
     * Moves every active stat by the change in its scaled value as stats[13] goes from its old
     * value to id; with override the old contribution is not subtracted, which suits the first
     * application from loadState. For example, if Stats.scale gives 10 for the old value and 15
     * for the new one, a stat of 40 becomes 45, then is capped at effects[5].
     */
    private void applyStat(int id, boolean override)
    {
        // index 13 holds the value every other stat is scaled by
        int oldID = this.stats[13];

        this.stats[13] = id;

        for(int i = 0; i < this.stats.length; i++)
        {
            float[] effects = this.template.getStatParams(i);

            // Stats whose parameters are inactive keep their current value.
            if(Stats.isActive(effects) == false)
                continue;

            int gain =  (Stats.scale(id, effects))
                        -(override? 0 : Stats.scale(oldID, effects));

            this.stats[i] += gain;

            // Only an upper bound is applied here; effects[5] is the cap, and nothing raises a
            // stat that falls low.
            if(this.stats[i] > effects[5])
            {
                this.stats[i] = (int)effects[5];
            }
        }
        // After scaling, stat 0 is set equal to stat 1 and stat 2 equal to stat 3, in either
        // direction.
        if(this.stats[0] != this.stats[1])
        {
            this.stats[0] = this.stats[1];
        }
        if(this.stats[2] != this.stats[3])
        {
            this.stats[2] = this.stats[3];
        }
        // Runs once after all stats have changed, not once per stat.
        super.refreshStats();
    }

    @Override
    public final void setBaseInfo(int id, short information)
    {
        // Only id 13 is handled here: it swaps the template, kind and base value without
        // re-scaling stats; every other id goes to the base class.
        switch(id)
        {
        case 13:
            this.loadTemplate(information);
            break;
        default:
            super.setBaseInfo(id, information);
            break;
        }
    }

    @Override
    public final void setProperty(int idOfProperty, int value)
    {
        switch(idOfProperty)
        {
        case 13:
            {
            // The value is clamped into the template's range for property 13; a negative result,
            // possible only when min is negative, is then ignored and the stats stay unchanged.
            int min = this.template.getMinValue(idOfProperty);
            int max = this.template.getMaxValue(idOfProperty);

            if(value < min)
            {
                value = min;
            }
            else if(value > max)
            {
               value = max;
            }

            if(value >= 0)
            {
                this.applyStat(value, false);
            }
            }
            break;
        default:
            super.setProperty(idOfProperty, value);
            break;
        }
    }

    @Override
    public final void setStat(int idOfStat, int value, boolean modulate, int maxValue)
    {
        // Every stat write is clamped to the template's range before dispatch, including writes to
        // stat 13.
        int min = this.template.getMinValue(idOfStat);
        int max = this.template.getMaxValue(idOfStat);

        if(value < min)
        {
            value = min;
        }
        else if(value > max)
        {
           value = max;
        }

        switch(idOfStat)
        {
        // No break: after a zero in stat 0 sets aiState to 1 (unless it is 2), control falls
        // through into default, so the base setStat still stores the value.
        case 0:
            if(value == 0 && this.aiState != 2)
            {
                this.aiState = 1;
            }

        default:
            super.setStat(idOfStat, value, modulate, maxValue);
            break;

        // Stat 13 never reaches the base setStat; it only re-scales the other stats through
        // applyStat, and negative values are dropped.
        case 13:

            if(value >= 0)
            {
                this.applyStat(value, false);
            }
            break;
        }
    }

    @Override
    public final void notifyChange(int idOfProperty)
    {
        // Sends this creature with message type 1 and the property id.
        Notifier.instance().send(this, (byte) 1, idOfProperty);
    }

    public final byte getKind()
    {
        return kind;
    }

    @Override
    public final void applyItem(int target, int cmd, int id)
    {

        // Target 0 uses skill slots 0 and 1, target 33 uses slots 6 and 7, and any other target
        // does nothing.
        switch(target)
        {
        case 0:

            // A skill is looked up only when id is not -1 and flag 64 is set; otherwise both
            // branches pass step -1 and null arrays.
            SkillData effect = (id != -1) && this.checkFlag(64)? Templates.skill(id) : null;

            // A negative cmd uses the first slot and also passes attrs[7] and the sum of attrs[8]
            // and attrs[20], cut to a short; a positive cmd uses the second slot; a cmd of zero
            // applies nothing.
            if(cmd < 0)
            {

                short     step = -1;
                short[] values = null;
                short[]   mods = null;

                if(effect != null)
                {
                    step   = effect.getStep(0).getId();
                    values = effect.getValues(0);
                    mods   = effect.getMods(0);
                }
                this.applyAttack
                (
                    cmd, step, this.attrs[7],

                    (short)(this.attrs[8] + this.attrs[20]),
                    values, mods
                );
            }
            else if(cmd > 0)
            {
                short     step = -1;
                short[] values = null;
                short[]   mods = null;

                if(effect != null)
                {
                    step   = effect.getStep(1).getId();
                    values = effect.getValues(1);
                    mods   = effect.getMods(1);
                }

                this.applyAttack(cmd, step, values, mods);
            }
            break;

        case 33:

            // Same shape as case 0, with slots 6 and 7 in place of 0 and 1.
            effect = (id != -1) && this.checkFlag(64)? Templates.skill(id) : null;
            if(cmd < 0)
            {

                short     step = -1;
                short[] values = null;
                short[]   mods = null;

                if(effect != null)
                {
                    step   = effect.getStep(6).getId();
                    values = effect.getValues(6);
                    mods   = effect.getMods(6);
                }
                this.applyAttack
                (
                    cmd, step, this.attrs[7],

                    (short)(this.attrs[8] + this.attrs[20]),
                    values, mods
                );
            }
            else if(cmd > 0)
            {
                short step      = -1;
                short[] values = null;
                short[] mods   = null;

                if(effect != null)
                {
                    step   = effect.getStep(7).getId();
                    values = effect.getValues(7);
                    mods   = effect.getMods(7);
                }

                this.applyAttack(cmd, step, values, mods);
            }

            break;
        }
    }

    @Override
    public final boolean sameAs(UnitState state)
    {
        // When the base comparison matches, state is cast to Creature and the kinds must be equal;
        // otherwise it matches only when this kind is -1 and state is a BasicUnit.
        return (super.sameAs(state)
               ? this.kind == ((Creature)state).kind
               : this.kind == -1 && (state instanceof BasicUnit));
    }

    @Override
    protected final boolean computeHit(UnitState agent, Grid area, int range, int damage, byte element, Attack slot,
                                      boolean skill, boolean physical, boolean magic, boolean primaryRanged, boolean accuracyCheck,
                                      boolean dodgeCheck, boolean counterCheck, boolean attackerIsCreature, int damageRange)
    {
        boolean hit = super.computeHit(agent, area, range, damage, element, slot, skill, physical, magic, primaryRanged, accuracyCheck, dodgeCheck, counterCheck, attackerIsCreature, damageRange);

        // aiState 2 is never changed here; otherwise a hit sets it to 0 and a miss sets it to 1.
        if(hit)
        {
           if(this.aiState != 2)
            {
                this.aiState = 0;
            }
        }
        else
        {
            if(this.aiState != 2)
                this.aiState = 1;
        }
        return hit;
    }

    @Override
    public final Object clone()
    {
        // The arrays are sized from this creature so that copyFrom's arraycopy calls, which use
        // the destination lengths, fit.
        Creature clone = new Creature(this.getBattle());

        clone.attrs  = new short[this.attrs.length];
        clone.stats  = new int[this.stats.length];

        clone.setPosition(this.getPosition());

        clone.copyFrom(this);

        return clone;
    }

    @Override
    public final void copyFrom(UnitState state)
    {
        try
        {
            // attrs and stats are copied using this object's lengths, so the source arrays must be
            // at least as long.
            super.copyFrom(state);

            //copy internal state
            System.arraycopy(state.attrs, 0, this.attrs, 0, attrs.length);
            System.arraycopy(state.stats, 0, this.stats, 0, stats.length);

            // posX is reallocated only when its size differs; posY follows the source, including
            // being null.
            if(this.posX == null || this.posX.length != state.posX.length)
            {
               this.posX  =  null;
               this.posX  =  new int[state.posX.length];
            }
            System.arraycopy(state.posX, 0, this.posX, 0, this.posX.length);

            if(state.posY != null)
            {
                if(this.posY == null || this.posY.length != state.posY.length)
                {
                   this.posY = null;
                   this.posY = new int[state.posY.length];
                }
                System.arraycopy(state.posY, 0, this.posY, 0, this.posY.length);
            }
            else this.posY = null;

            //re-init internal state
            this.setupState(this.attrs, this.posX, this.posY);
            // These flag and attribute changes run after setupState, so they apply to the freshly
            // rebuilt state.
            this.clearFlag(32);
            this.attrs[24]   = -1;
            this.setFlag(8);
            this.refresh();
            super.setDirty(false);

            // Facing is taken from the source's attrs[1] last, after setup and refresh.
            this.facing = state.attrs[1];

        }
        catch(Exception x)
        {
            // Failures are printed and swallowed, so a partly copied state can remain.
            x.printStackTrace();
        }
    }
}
